/*
 * Gson fills the image URL from the "image" key; it stays null when that key is missing.
 */
package com.renrenix.player.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped item of the home "bgbanner" list, shown behind the player when a video ends or fails.
 */
public class Banner {
    @SerializedName("image")
    private String mImage;

    public String getImage() {
        return mImage;
    }
}
