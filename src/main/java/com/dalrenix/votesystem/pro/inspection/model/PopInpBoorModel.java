package com.dalrenix.votesystem.pro.inspection.model;

import java.util.List;

/**
 * Reply to the facility/equipment list request.
 */
public class PopInpBoorModel {
    /**
     * code stays 0 when absent, and data is null when the reply has no list.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One facility or piece of equipment.
     */
    public static class DataBean {
        /**
         * id is text as sent.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
