package com.dalrenix.votesystem.pro.inspection.model;

import java.util.List;

/**
 * Reply to the checklist request of one facility.
 */
public class ProblemModel {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One checklist item with the answer given on the screen.
     */
    public static class DataBean {
        /**
         * id and name have no setters, so only reflection fills them.
         */
        private String id;
        private String name;
        /**
         * Path of the first photo taken for the item; empty until one is taken.
         */
        private String imgPath = "";
        /**
         * 0 not answered, 1 passed, 2 failed.
         */
        private int selectRadio;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            // Setting null replaces the empty default, so readers then get null instead of "".
            this.imgPath = imgPath;
        }

        public int getSelectRadio() {
            return selectRadio;
        }

        public void setSelectRadio(int selectRadio) {
            // Any int is stored, and nothing here keeps the value within 0 to 2.
            this.selectRadio = selectRadio;
        }
    }
}
