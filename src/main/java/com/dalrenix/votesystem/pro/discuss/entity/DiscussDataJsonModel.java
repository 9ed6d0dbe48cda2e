/*
 * Read-only record of one forum post, with getters only, so nothing in the class sets its fields
 * and each stays null or 0 until filled from outside. The author's nickname and face come as a
 * nested AppUserBean rather than as flat fields.
 */
package com.dalrenix.votesystem.pro.discuss.entity;

/**
 * One post in the forum list.
 */
public class DiscussDataJsonModel {
    private String id;
    private AppUserBean appUser;
    private String createTime;
    private String content;
    /**
     * An int, so a missing value reads 0 rather than null.
     */
    private int fcNum;
    private String fileNames;

    public String getId() {
        return id;
    }

    public AppUserBean getAppUser() {
        return appUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public int getFcNum() {
        return fcNum;
    }

    public String getFileNames() {
        return fileNames;
    }

    /**
     * The user who wrote it.
     */
    public static class AppUserBean {
        private String nickname;
        private String userface;

        public String getNickname() {
            return nickname;
        }

        public String getUserface() {
            return userface;
        }
    }
}
