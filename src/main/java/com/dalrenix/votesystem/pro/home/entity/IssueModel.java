/*
 * Read-only reply for the latest questionnaire: a status code and a single DataBean with the id,
 * title, creation time and title image. HomeModel stores this whole reply as its questionnaire
 * section.
 */
package com.dalrenix.votesystem.pro.home.entity;

/**
 * Reply to the latest-questionnaire request; data is null when there is none.
 */
public class IssueModel {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The latest questionnaire.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String createtime;
        private String titleImg;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getTitleImg() {
            return titleImg;
        }
    }
}
