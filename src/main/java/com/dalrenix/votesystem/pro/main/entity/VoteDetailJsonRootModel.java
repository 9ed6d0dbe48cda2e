/*
 * Read-only reply to the vote detail request: a status code, a message and the
 * VoteDetailJsonDataModel that holds the vote itself.
 */
package com.dalrenix.votesystem.pro.main.entity;

/**
 * Reply to the vote detail request.
 */
public class VoteDetailJsonRootModel {
    private int code;
    private String message;
    private VoteDetailJsonDataModel data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public VoteDetailJsonDataModel getData() {
        return data;
    }
}
