/*
 * Mutable holder for one carousel banner, with a getter and a setter for each field: an id, a
 * title and an image path, all Strings that stay null until set.
 */
package com.dalrenix.votesystem.pro.home.entity;

/**
 * One banner of the carousel.
 */
public class BannerItem {
    private String id;
    private String imageTitle;
    private String imagePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
