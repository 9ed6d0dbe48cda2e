package com.dalrenix.votesystem.pro.main.entity;

/**
 * One option on the vote detail screen.
 */
public class VoteDetailJsonVictModel {
    /**
     * votes stays 0 when absent. id and item are null when absent.
     */
    private String id;
    private String item;
    private int votes;
    /**
     * "1" when the option is ticked, "0" otherwise; starts as "0" when the server leaves it out.
     */
    private String checked = "0";

    public String getId() {
        return id;
    }

    public String getItem() {
        return item;
    }

    public int getVotes() {
        return votes;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }
}
