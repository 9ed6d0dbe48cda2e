/*
 * Holds the user's profile as read-only strings plus sex as an int, which reads 0 until filled.
 * The field named getNotice makes its getter getGetNotice, a doubled prefix that any rename must
 * keep in step with the reply's field name.
 */
package com.dalrenix.votesystem.pro.mine.entity;

/**
 * The user's profile as the server sends it.
 */
public class UserInfoDataModel {
    private String getNotice;
    private String nickname;
    private String tel;
    private String idcard;
    private int sex;
    private String userface;
    private String userid;

    public String getGetNotice() {
        return getNotice;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTel() {
        return tel;
    }

    public String getIdcard() {
        return idcard;
    }

    public int getSex() {
        return sex;
    }

    public String getUserface() {
        return userface;
    }

    public String getUserid() {
        return userid;
    }
}
