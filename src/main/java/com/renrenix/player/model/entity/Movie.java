/*
 * A plain mutable holder with no JSON mapping or parcelling. Fields stay 0 or null until their
 * setters run; mIdRes holds a resource id as an int.
 */
package com.renrenix.player.model.entity;

/**
 * One sample video of DataTemp: a drawable, a title and a stream URL.
 */
public class Movie {
    private int mIdRes;
    private String mTitle;
    private String mUrl;

    public int getIdRes() {
        return mIdRes;
    }

    public void setIdRes(int idRes) {
        mIdRes = idRes;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
