/*
 * Binds one news item from JSON: the upper-case ID key and the news key, both as strings, with
 * plain getters and setters.
 */
package com.renrenix.player.model.entity;

import com.google.gson.annotations.SerializedName;

public class News {
    @SerializedName("ID")
    private String mId;
    @SerializedName("news")
    private String mNews;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getNews() {
        return mNews;
    }

    public void setNews(String news) {
        mNews = news;
    }
}
