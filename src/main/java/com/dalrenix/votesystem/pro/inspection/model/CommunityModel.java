/*
 * Wrapper whose nested DataBean holds one community's name; the outer class has no fields.
 */
package com.dalrenix.votesystem.pro.inspection.model;

/**
 * Community list.
 */
public class CommunityModel {

    /**
     * One community.
     */
    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
