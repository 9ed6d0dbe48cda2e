/*
 * Holds one complaint's text, author, creation time, attached file names kept as one string, and
 * an integer status. The author sits in a nested AppUserBean, and every field is exposed only
 * through a getter.
 */
package com.dalrenix.votesystem.pro.opinion.entity;

/**
 * Details of one complaint.
 */
public class ComplaintDetailDataModel {
    private String content;
    /**
     * This AppUserBean is a nested type of its own. ComplaintListDataModel declares a separate one
     * with the same fields, so the two are not interchangeable.
     */
    private AppUserBean appUser;
    private String createTime;
    private String fileNames;
    private int status;

    public String getContent() {
        return content;
    }

    public AppUserBean getAppUser() {
        return appUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFileNames() {
        return fileNames;
    }

    public int getStatus() {
        return status;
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
