/*
 * Mutable holder for the lead post of a discussion, with a setter for each field, so a caller
 * fills it one field at a time. Every value, including the read count and the time, is a String,
 * so they are stored as given and never parsed here.
 */
package com.dalrenix.votesystem.pro.discuss.entity;

/**
 * The post shown at the top of the discussion details.
 */
public class DiscussDetailsModel {
    private String id;
    private String photomDatas;
    private String coutent;
    private String time;
    /**
     * Held as text, so a caller must parse it before doing any arithmetic on it.
     */
    private String readNumber;
    private String userName;
    private String userPhoto;

    public void setId(String id) {
        this.id = id;
    }

    public String getPhotomDatas() {
        return photomDatas;
    }

    public void setPhotomDatas(String photomDatas) {
        this.photomDatas = photomDatas;
    }

    public String getCoutent() {
        return coutent;
    }

    public void setCoutent(String coutent) {
        this.coutent = coutent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(String readNumber) {
        this.readNumber = readNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
