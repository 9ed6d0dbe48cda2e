/*
 * Holds one complaint row of a list: author, integer status, update time, text, id and attached
 * file names as one string. The author is a nested AppUserBean, and every field has only a getter.
 */
package com.dalrenix.votesystem.pro.opinion.entity;

/**
 * One complaint in the list.
 */
public class ComplaintListDataModel {
    /**
     * This nested AppUserBean has the same fields as the one in ComplaintDetailDataModel but is a
     * different type, so values cannot be passed between the two models.
     */
    private AppUserBean appUser;
    private int status;
    private String updateTime;
    private String content;
    private String id;
    private String fileNames;

    public AppUserBean getAppUser() {
        return appUser;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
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
