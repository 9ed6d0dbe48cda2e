package com.dalrenix.votesystem.pro.mine.entity;

/**
 * Reply to the privacy policy / user agreement request; message is the page's URL.
 */
public class PrivacyModel {
    private int code;
    /**
     * For this reply it is the page's URL, not an error text.
     */
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
