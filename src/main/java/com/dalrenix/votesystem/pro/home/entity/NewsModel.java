/*
 * Read-only reply with a status code and a list of news entries, each DataBean giving an id, a
 * type, a title and a creation time. HomeModel holds this DataBean list as its news section.
 */
package com.dalrenix.votesystem.pro.home.entity;

import java.util.List;

/**
 * Reply to the news list request.
 */
public class NewsModel {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One entry of the list.
     */
    public static class DataBean {
        private String id;
        private String type;
        private String title;
        private String createTime;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
