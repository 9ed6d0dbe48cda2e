/*
 * Mutable holder for one policy or guide row: id, title, time, publisher and title image. Each is
 * a String set by its own setter and null until then.
 */
package com.dalrenix.votesystem.pro.home.entity;

/**
 * One policy or business guide in the list.
 */
public class PolicyItem {
    private String id;
    private String title;
    private String time;
    private String publisher;
    private String titleImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }
}
