/*
 * Has no Gson annotations, so it is filled through setters rather than parsed. Every field starts
 * null and stays null until its setter runs.
 */
package com.renrenix.player.model.entity;

/**
 * The signed-in user kept on WOWTVApplication.
 */
public class User {
    private String mId;
    private String mUserName;
    private String mName;
    private String mEmail;
    private String mPassword;
    private String mLocation;
    private String mIp;
    private String mUrl;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
