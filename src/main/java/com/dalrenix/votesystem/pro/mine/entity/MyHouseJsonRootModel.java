/*
 * Wraps the reply to a house detail request: a numeric code, a message and the house in data. All
 * three are read-only, and data stays null until filled.
 */
package com.dalrenix.votesystem.pro.mine.entity;

/**
 * Reply to the house detail request.
 */
public class MyHouseJsonRootModel {
    private int code;
    private String message;
    private MyHouseJsonDetailModel data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MyHouseJsonDetailModel getData() {
        return data;
    }
}
