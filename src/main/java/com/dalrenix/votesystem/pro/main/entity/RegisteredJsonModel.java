/*
 * Read-only reply that gives a status code and a message; nothing in this class assigns either
 * field.
 */
package com.dalrenix.votesystem.pro.main.entity;

/**
 * Reply to the register request.
 */
public class RegisteredJsonModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
