package com.dalrenix.votesystem.pro.home.entity;

/**
 * One picture of a picture grid.
 */
public class NewsGridviewItem {
    /**
     * Holds one picture, and is null until setIamge is called.
     */
    private String iamge;

    public String getIamge() {
        return iamge;
    }

    public void setIamge(String iamge) {
        this.iamge = iamge;
    }
}
