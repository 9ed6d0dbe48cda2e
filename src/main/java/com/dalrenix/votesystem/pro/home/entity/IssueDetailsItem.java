/*
 * Mutable state of one questionnaire question: its type, id and title, the option texts, an
 * answered value and a checked flag, together with the answer the user picks. Every field has a
 * setter, while the type and the checked flag have no getter in this class.
 */
package com.dalrenix.votesystem.pro.home.entity;

/**
 * One question of a questionnaire, with the answer the user gives.
 */
public class IssueDetailsItem {
    private String type;
    private String id;
    private String title;
    private String answered;
    /**
     * setOptions stores the array reference it is given, so later changes to that array show
     * through getOptions.
     */
    private String[] options;
    private boolean ischeck;
    /**
     * The user's answer; empty until one is given.
     */
    private String gainAnswer = "";

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswered() {
        return answered;
    }

    public void setAnswered(String answered) {
        this.answered = answered;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public String getGainAnswer() {
        return gainAnswer;
    }

    public void setGainAnswer(String gainAnswer) {
        this.gainAnswer = gainAnswer;
    }
}
