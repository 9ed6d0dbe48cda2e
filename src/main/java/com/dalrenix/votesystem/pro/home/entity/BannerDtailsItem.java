/*
 * Mutable holder for the details of one banner: id, name, picture, content and time. Each is a
 * String filled by its own setter and null until then. The time is kept as text, not parsed into a
 * date.
 */
package com.dalrenix.votesystem.pro.home.entity;

/**
 * Details of one banner.
 */
public class BannerDtailsItem {
    private String id;
    private String name;
    private String picture;
    private String content;
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
