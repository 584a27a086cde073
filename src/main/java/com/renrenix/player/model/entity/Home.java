/*
 * Holds a JSON object that Gson maps into seven lists. Each field is filled from the key in its
 * @SerializedName, so the Java field names may change freely while the keys must match the JSON
 * exactly.
 */
package com.renrenix.player.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Home {

    @SerializedName("bgbanner")
    private ArrayList<Banner> mBanner;
    @SerializedName("cube")
    private ArrayList<Cube> mCube;
    @SerializedName("news")
    private ArrayList<News> mNews;
    @SerializedName("live")
    private ArrayList<Live> mLive;
    @SerializedName("general")
    private ArrayList<General> mGeneral;
    /**
     * The general and socialmedia keys both map to General lists, so the two arrays must share one
     * element shape.
     */
    @SerializedName("socialmedia")
    private ArrayList<General> mSocialMedia;
    @SerializedName("rightmenu")
    private ArrayList<MenuRight> mRightmenu;

    /**
     * Getters return the stored list itself, so changes a caller makes show up in this object; a
     * key absent from the JSON leaves its getter returning null.
     */
    public ArrayList<MenuRight> getRightmenu() {
        return mRightmenu;
    }

    public void setRightmenu(ArrayList<MenuRight> rightmenu) {
        mRightmenu = rightmenu;
    }

    public ArrayList<Cube> getCube() {
        return mCube;
    }

    public void setCube(ArrayList<Cube> cube) {
        mCube = cube;
    }

    public ArrayList<Banner> getBanner() {
        return mBanner;
    }

    public void setBanner(ArrayList<Banner> banner) {
        mBanner = banner;
    }

    public ArrayList<News> getNews() {
        return mNews;
    }

    public void setNews(ArrayList<News> news) {
        mNews = news;
    }

    public ArrayList<Live> getLive() {
        return mLive;
    }

    public void setLive(ArrayList<Live> live) {
        mLive = live;
    }

    public ArrayList<General> getSocialMedia() {
        return mSocialMedia;
    }

    public void setSocialMedia(ArrayList<General> socialMedia) {
        mSocialMedia = socialMedia;
    }

    public ArrayList<General> getGeneral() {
        return mGeneral;
    }

    public void setGeneral(ArrayList<General> general) {
        mGeneral = general;
    }
}
