/*
 * Read-only and set only by Gson. The ID is kept as text exactly as it appears in the JSON, and
 * missing keys stay null.
 */
package com.renrenix.player.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped item of the home "general" and "socialmedia" lists: an icon id with its normal and
 * "over" images.
 */
public class General {
    @SerializedName("ID")
    private String mId;
    @SerializedName("image")
    private String mImage;
    @SerializedName("imageover")
    private String mImageover;

    public String getId() {
        return mId;
    }

    public String getImage() {
        return mImage;
    }

    public String getImageover() {
        return mImageover;
    }
}
