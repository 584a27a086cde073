/*
 * Parcelable so slots can be passed in a Bundle; the Parcel constructor reads the six strings in
 * the order writeToParcel writes them. There is no public constructor, so slots come either from
 * Gson parsing or from a Parcel.
 */
package com.renrenix.player.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped slot of a channel's schedule (infoJson); start is "HH:mm".
 */
public class Schedule implements Parcelable {
    @SerializedName("start")
    private String mStart;
    @SerializedName("program")
    private String mProgram;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("type")
    private String mType;
    @SerializedName("image")
    private String mImage;
    @SerializedName("description")
    private String mDescription;

    /**
     * Gson does not use this constructor; when a class has no no-argument constructor, Gson
     * allocates the object without running any constructor.
     */
    protected Schedule(Parcel in) {
        mStart = in.readString();
        mProgram = in.readString();
        mTitle = in.readString();
        mType = in.readString();
        mImage = in.readString();
        mDescription = in.readString();
    }

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the reads above: start, program, title, type, image, description.
        dest.writeString(mStart);
        dest.writeString(mProgram);
        dest.writeString(mTitle);
        dest.writeString(mType);
        dest.writeString(mImage);
        dest.writeString(mDescription);
    }

    public String getStart() {
        return mStart;
    }

    public String getProgram() {
        return mProgram;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public String getImage() {
        return mImage;
    }

    public String getDescription() {
        return mDescription;
    }
}
