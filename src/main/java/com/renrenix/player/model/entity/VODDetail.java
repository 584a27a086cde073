/*
 * Parcelable so a video can be put in fragment arguments; the Parcel constructor reads seven
 * strings in the order writeToParcel writes them. With no no-argument constructor, instances come
 * from Gson parsing or from a Parcel.
 */
package com.renrenix.player.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped item of a VOD category's list; PIPFragment carries it in its arguments.
 */
public class VODDetail implements Parcelable {
    @SerializedName("ID")
    private String mId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("image")
    private String mImage;
    @SerializedName("videopath")
    private String mVideoPath;
    /**
     * Kept as the raw string from the JSON; no unit or format is enforced here.
     */
    @SerializedName("runtime")
    private String mRunTime;
    @SerializedName("category")
    private String mCategory;
    @SerializedName("description")
    private String mDescription;

    protected VODDetail(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mImage = in.readString();
        mVideoPath = in.readString();
        mRunTime = in.readString();
        mCategory = in.readString();
        mDescription = in.readString();
    }

    /**
     * Parcelable requires this exact field name; it is read reflectively to rebuild the object.
     */
    public static final Creator<VODDetail> CREATOR = new Creator<VODDetail>() {
        @Override
        public VODDetail createFromParcel(Parcel in) {
            return new VODDetail(in);
        }

        @Override
        public VODDetail[] newArray(int size) {
            return new VODDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: id, title, image, video path, runtime, category, description; the Parcel
        // constructor must match it.
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mImage);
        dest.writeString(mVideoPath);
        dest.writeString(mRunTime);
        dest.writeString(mCategory);
        dest.writeString(mDescription);
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImage() {
        return mImage;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public String getRunTime() {
        return mRunTime;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getDescription() {
        return mDescription;
    }
}
