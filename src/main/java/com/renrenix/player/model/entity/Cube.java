/*
 * Gson sets the image URL from the "image" key; a missing key leaves it null.
 */
package com.renrenix.player.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped item of the home "cube" list; a GIF or a still image.
 */
public class Cube {
    @SerializedName("image")
    private String mImage;

    public String getImage() {
        return mImage;
    }
}
