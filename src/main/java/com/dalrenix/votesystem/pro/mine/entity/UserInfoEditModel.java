/*
 * Carries the reply to a profile update as a read-only numeric code and message.
 */
package com.dalrenix.votesystem.pro.mine.entity;

/**
 * Reply to the profile update.
 */
public class UserInfoEditModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
