/*
 * Mutable holder for one advert: an id, an image path, a link url and a name. Each is a String set
 * through its own setter and null until then.
 */
package com.dalrenix.votesystem.pro.home.entity;

/**
 * One advert.
 */
public class GuangItem {
    private String id;
    private String imagePath;
    private String url;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
