/*
 * Mutable holder for one news entry, with a getter and a setter per field: id, type, content,
 * title, time, title image and publisher, all Strings that stay null until set.
 */
package com.dalrenix.votesystem.pro.home.entity;

/**
 * One news item (also used for a policy or guide detail).
 */
public class NewsItem {
    private String id;
    /**
     * A String, so the type is stored as text rather than as a number.
     */
    private String newsType;
    private String content;
    private String title;
    /**
     * Held as display text and not parsed into a date here.
     */
    private String time;
    private String titleImage;
    private String publisher;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
}
