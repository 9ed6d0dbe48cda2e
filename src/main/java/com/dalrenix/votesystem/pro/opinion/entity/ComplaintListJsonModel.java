/*
 * Holds one page of complaints: the items in data, this page's number in pageNo and the highest
 * page number in maxPageNum. Comparing the last two tells whether another page exists.
 */
package com.dalrenix.votesystem.pro.opinion.entity;

import java.util.List;

/**
 * One page of the user's complaints.
 */
public class ComplaintListJsonModel {
    private List<ComplaintListDataModel> data;
    private int pageNo;
    private int maxPageNum;

    public List<ComplaintListDataModel> getData() {
        return data;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getMaxPageNum() {
        return maxPageNum;
    }
}
