/*
 * Parcelable so a menu item can be passed in a Bundle; the Parcel constructor reads the four
 * strings in the same order writeToParcel writes them. Outside parcelling and Gson, fields are
 * never set, since the class has no setters.
 */
package com.renrenix.player.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped item of the home "rightmenu" list: the tab id (0 to 7), its two images and the URL of
 * the page's data.
 */
public class MenuRight implements Parcelable {
    @SerializedName("ID")
    private String mId;
    @SerializedName("image")
    private String mImage;
    @SerializedName("imageover")
    private String mImageover;
    @SerializedName("url")
    private String mUrl;

    public MenuRight() {
    }

    protected MenuRight(Parcel in) {
        mId = in.readString();
        mImage = in.readString();
        mImageover = in.readString();
        mUrl = in.readString();
    }

    /**
     * Parcelable requires this static field by name; the system uses it to rebuild the item.
     */
    public static final Creator<MenuRight> CREATOR = new Creator<MenuRight>() {
        @Override
        public MenuRight createFromParcel(Parcel in) {
            return new MenuRight(in);
        }

        @Override
        public MenuRight[] newArray(int size) {
            return new MenuRight[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: id, image, imageover, url.
        dest.writeString(mId);
        dest.writeString(mImage);
        dest.writeString(mImageover);
        dest.writeString(mUrl);
    }

    public String getId() {
        return mId;
    }

    public String getImage() {
        return mImage;
    }

    public String getImageover() {
        return mImageover;
    }

    public String getUrl() {
        return mUrl;
    }
}
