/*
 * Gson turns the "appstore" array into a list of AppStoreCategory through the @SerializedName
 * keys. There are no setters, so values only come from parsing. A key missing from the JSON leaves
 * its field null, and a missing "appstore" key leaves the whole list null.
 */
package com.renrenix.player.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Root object of the app store page's JSON: a list of apps, each launched by package, store URL or
 * web page.
 */
public class AppStore {
    @SerializedName("appstore")
    private ArrayList<AppStoreCategory> mAppStores;

    public ArrayList<AppStoreCategory> getAppStores() {
        return mAppStores;
    }

    public static class AppStoreCategory {
        @SerializedName("title")
        private String mTitle;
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
