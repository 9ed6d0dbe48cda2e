/*
 * Read-only reply with a status code and a message, exposed through getters only.
 */
package com.dalrenix.votesystem.pro.main.entity;

/**
 * Reply to a vote submission.
 */
public class SubmitVoteJson {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
