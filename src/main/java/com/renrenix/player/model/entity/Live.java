/*
 * Carries one item of the live list from JSON: five string fields bound by @SerializedName keys
 * and read through plain getters and setters.
 */
package com.renrenix.player.model.entity;

import com.google.gson.annotations.SerializedName;

public class Live {
    /**
     * Gson matches keys case-sensitively, so the JSON must spell this key as upper-case ID, unlike
     * the lower-case keys below.
     */
    @SerializedName("ID")
    private String mId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("nextpage")
    private String mNextpage;
    @SerializedName("image")
    private String mImage;
    /**
     * As with every field here, a key absent from the JSON leaves this null.
     */
    @SerializedName("imageover")
    private String mImageover;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getNextpage() {
        return mNextpage;
    }

    public void setNextpage(String nextpage) {
        mNextpage = nextpage;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getImageover() {
        return mImageover;
    }

    public void setImageover(String imageover) {
        mImageover = imageover;
    }
}
