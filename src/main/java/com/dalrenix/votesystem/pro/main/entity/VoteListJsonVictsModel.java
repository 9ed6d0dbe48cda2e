package com.dalrenix.votesystem.pro.main.entity;

/**
 * One option of a vote in the vote list.
 */
public class VoteListJsonVictsModel {
    /**
     * votes stays 0 when absent.
     */
    private String id;
    private String item;
    private int votes;

    public String getId() {
        return id;
    }

    public String getItem() {
        return item;
    }

    public int getVotes() {
        return votes;
    }
}
