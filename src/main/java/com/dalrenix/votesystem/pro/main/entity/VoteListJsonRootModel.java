/*
 * Read-only page of the vote list: a status code and message, the VoteListJsonDataModel rows, and
 * the current and last page numbers, which read 0 when never assigned.
 */
package com.dalrenix.votesystem.pro.main.entity;

import java.util.List;

/**
 * One page of the vote list.
 */
public class VoteListJsonRootModel {
    private int code;
    private String message;
    private List<VoteListJsonDataModel> data;
    private int pageNo;
    private int maxPageNum;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<VoteListJsonDataModel> getData() {
        return data;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getMaxPageNum() {
        return maxPageNum;
    }
}
