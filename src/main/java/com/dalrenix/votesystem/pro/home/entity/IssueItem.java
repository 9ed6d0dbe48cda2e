/*
 * Mutable holder for one questionnaire in a list: its status, id, title, content, icon, time,
 * answered value and neighbourhood id. The String fields stay null until their setters run.
 */
package com.dalrenix.votesystem.pro.home.entity;

/**
 * One questionnaire.
 */
public class IssueItem {
    /**
     * An int, unlike the other fields, so it reads 0 rather than null until setSatus is called.
     */
    private int satus;
    private String id;
    private String issueTile;
    private String issueContent;
    private String imageIcon;
    private String issueTime;
    private String answered;
    private String neighbourhoodId;

    public int getSatus() {
        return satus;
    }

    public void setSatus(int satus) {
        this.satus = satus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIssueTile() {
        return issueTile;
    }

    public void setIssueTile(String issueTile) {
        this.issueTile = issueTile;
    }

    public void setIssueContent(String issueContent) {
        this.issueContent = issueContent;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(String imageIcon) {
        this.imageIcon = imageIcon;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public String getAnswered() {
        return answered;
    }

    public void setAnswered(String answered) {
        this.answered = answered;
    }

    public String getNeighbourhoodId() {
        return neighbourhoodId;
    }
}
