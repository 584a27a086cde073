/*
 * A mutable holder with no parsing or parcelling, so values come in only through the setters. The
 * strings start null, and the one int starts at 0.
 */
package com.renrenix.player.model.entity;

/**
 * The video in the main player: ids for tracking, likes and the schedule, and the texts shared.
 */
public class VideoPlaying {
    /**
     * Separate from mIdSchedule; each id is set on its own.
     */
    private String mId;
    private String mIdSchedule;
    private String mImg;
    private String mLink;
    private String mModeSchedule;
    private String mSubject;
    private String mTitle;
    /**
     * As an int, it reads 0 rather than null until it is set.
     */
    private int mTypeSchedule;
    private String mContent;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getIdSchedule() {
        return mIdSchedule;
    }

    public void setIdSchedule(String idSchedule) {
        mIdSchedule = idSchedule;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public String getModeSchedule() {
        return mModeSchedule;
    }

    public void setModeSchedule(String modeSchedule) {
        mModeSchedule = modeSchedule;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getTypeSchedule() {
        return mTypeSchedule;
    }

    public void setTypeSchedule(int typeSchedule) {
        mTypeSchedule = typeSchedule;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
