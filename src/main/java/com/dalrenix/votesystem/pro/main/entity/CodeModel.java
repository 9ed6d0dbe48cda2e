package com.dalrenix.votesystem.pro.main.entity;

/**
 * Captcha result: the token and authenticate values sent with the SMS-code request.
 */
public class CodeModel {
    /**
     * There are no setters, so both values are filled only by reflection.
     */
    private String token;
    private String authenticate;

    public String getToken() {
        return token;
    }

    public String getAuthenticate() {
        return authenticate;
    }
}
