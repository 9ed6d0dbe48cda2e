/*
 * Read-only reply with a status code and a list of banners, each DataBean giving the id, name and
 * picture of one banner. HomeModel keeps this DataBean list as its banner section. Nothing in this
 * class assigns the fields.
 */
package com.dalrenix.votesystem.pro.home.entity;

import java.util.List;

/**
 * Reply to the banner list request.
 */
public class BannerModel {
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
        private String name;
        private String picture;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }
    }
}
