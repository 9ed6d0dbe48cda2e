/*
 * Holds one house's details and its bills, read-only through getters. Every field stays null until
 * filled, and getBills hands out the held list itself, so changes to it show in this model.
 */
package com.dalrenix.votesystem.pro.mine.entity;

import java.util.List;

/**
 * Details of one house with its bills.
 */
public class MyHouseJsonDetailModel {
    private String id;
    private String owner;
    private String buildArea;
    private String jcbz;
    private String location;
    private List<MyHouseBillJsonModel> bills;

    public String getId() {
        return id;
    }

    public String getOwner() {
        return owner;
    }

    public String getBuildArea() {
        return buildArea;
    }

    public String getJcbz() {
        return jcbz;
    }

    public String getLocation() {
        return location;
    }

    public List<MyHouseBillJsonModel> getBills() {
        return bills;
    }
}
