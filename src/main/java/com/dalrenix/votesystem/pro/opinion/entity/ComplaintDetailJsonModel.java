/*
 * Wraps the reply to a complaint detail request: a numeric code, a message and the complaint in
 * data. All are read-only, and data stays null until filled.
 */
package com.dalrenix.votesystem.pro.opinion.entity;

/**
 * Reply to the complaint detail request.
 */
public class ComplaintDetailJsonModel {
    private int code;
    private String message;
    private ComplaintDetailDataModel data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ComplaintDetailDataModel getData() {
        return data;
    }
}
