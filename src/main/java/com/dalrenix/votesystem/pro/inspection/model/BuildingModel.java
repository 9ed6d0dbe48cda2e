/*
 * Wrapper whose nested DataBean holds one building's name; the outer class has no fields.
 */
package com.dalrenix.votesystem.pro.inspection.model;

/**
 * Building list.
 */
public class BuildingModel {

    /**
     * One building.
     */
    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
