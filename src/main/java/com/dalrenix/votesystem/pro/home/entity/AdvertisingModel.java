/*
 * Read-only reply that holds a status code and a list of adverts. Each DataBean pairs a display
 * name with a picture and a target url. Nothing here sets the fields, so a missing list reads
 * null, not empty.
 */
package com.dalrenix.votesystem.pro.home.entity;

import java.util.List;

/**
 * Reply to the advert list request.
 */
public class AdvertisingModel {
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
        private String name;
        private String picture;
        private String url;

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public String getUrl() {
            return url;
        }
    }
}
