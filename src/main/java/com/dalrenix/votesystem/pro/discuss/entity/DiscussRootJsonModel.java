/*
 * Read-only page of forum posts: a status code and message, the post list, and the current and
 * last page numbers. If nothing fills them, the list reads null and the numbers read 0.
 */
package com.dalrenix.votesystem.pro.discuss.entity;

import java.util.List;

/**
 * One page of the forum list.
 */
public class DiscussRootJsonModel {
    private int code;
    private String message;
    private List<DiscussDataJsonModel> data;
    private int maxPageNum;
    private int pageNo;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DiscussDataJsonModel> getData() {
        return data;
    }

    public int getMaxPageNum() {
        return maxPageNum;
    }

    public int getPageNo() {
        return pageNo;
    }
}
