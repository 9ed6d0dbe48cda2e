/*
 * Carries the reply to a complaint submission as a read-only numeric code and message.
 */
package com.dalrenix.votesystem.pro.opinion.entity;

/**
 * Reply to a complaint submission.
 */
public class SubmitComplaintJsonModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
