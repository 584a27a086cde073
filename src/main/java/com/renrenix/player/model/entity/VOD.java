/*
 * Gson turns the "vod" array into VODCategory objects through the @SerializedName keys; nothing
 * changes them afterwards, since there are no setters.
 */
package com.renrenix.player.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Root object of the VOD page's JSON: the categories, each naming the URL of its items.
 */
public class VOD {
    @SerializedName("vod")
    private ArrayList<VODCategory> mVODs;

    public ArrayList<VODCategory> getVODs() {
        return mVODs;
    }

    public static class VODCategory {
        @SerializedName("ID")
        private String mId;
        @SerializedName("title")
        private String mTitle;
        @SerializedName("image")
        private String mImage;
        /**
         * Address of this category's own item list; fetching it is left to the caller.
         */
        @SerializedName("url")
        private String mUrl;

        public String getId() {
            return mId;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getImage() {
            return mImage;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
