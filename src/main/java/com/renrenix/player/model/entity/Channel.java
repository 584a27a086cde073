/*
 * Parcelable so a channel can travel in an Intent or Bundle. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them: six strings, then the int flag. Unlike
 * the read-only entities, it has setters, so code can build a channel or change one, such as its
 * flag.
 */
package com.renrenix.player.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped item of a live tab's channel list. The flag is 1 when the channel is among the
 * favourites; RenrenixServices stores favourites under its own "m"-prefixed keys.
 */
public class Channel implements Parcelable {
    @SerializedName("ID")
    private String mId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("image")
    private String mImage;
    @SerializedName("mode")
    private String mMode;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("flag")
    private int mFlag;

    /**
     * Lets code build a channel by hand and fill it through the setters.
     */
    public Channel() {
    }

    protected Channel(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mImage = in.readString();
        mMode = in.readString();
        mUrl = in.readString();
        mFlag = in.readInt();
    }

    /**
     * Parcelable requires a public static field with exactly this name; without it, unparcelling
     * fails at runtime.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mImage);
        dest.writeString(mMode);
        dest.writeString(mUrl);
        // Written last, to match the read in the Parcel constructor; a new field has to be added
        // at the same position in both.
        dest.writeInt(mFlag);
    }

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

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }
}
