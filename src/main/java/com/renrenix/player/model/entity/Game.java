/*
 * Gson turns the "games" array into GameDetail objects through the @SerializedName keys. Values
 * only come from parsing, since there are no setters. Each game carries a category besides its
 * title, image, package id, store URL and web URL.
 */
package com.renrenix.player.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Root object of the games page's JSON: a list of games, each launched by package, store URL or
 * web page.
 */
public class Game {
    /**
     * Null, not empty, when the reply has no "games" key.
     */
    @SerializedName("games")
    private ArrayList<GameDetail> mGames;

    public ArrayList<GameDetail> getGames() {
        return mGames;
    }

    public static class GameDetail {
        @SerializedName("title")
        private String mTitle;
        @SerializedName("category")
        private String mCategory;
        @SerializedName("image")
        private String mImage;
        @SerializedName("bundleid")
        private String mBundleId;
        @SerializedName("appstoreurl")
        private String mAppStoreUrl;
        @SerializedName("url")
        private String mUrl;

        public String getTitle() {
            return mTitle;
        }

        public String getCategory() {
            return mCategory;
        }

        public String getImage() {
            return mImage;
        }

        public String getBundleId() {
            return mBundleId;
        }

        public String getAppStoreUrl() {
            return mAppStoreUrl;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
