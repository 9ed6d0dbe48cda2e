/*
 * Read-only row of the vote list: id, purpose, file name, the id of the user's selected option,
 * apply id, vote counts and its options. The check flag is the only field with a setter and starts
 * false, so every row begins unchecked. Unlike VoteDetailJsonDataModel, selectedVctId has no
 * starting value here and reads null when it is never assigned.
 */
package com.dalrenix.votesystem.pro.main.entity;

import java.util.List;

/**
 * One vote in the vote list.
 */
public class VoteListJsonDataModel {
    private String id;
    private String purpose;
    private String fileName;
    private String selectedVctId;
    private String applyId;
    private int totalVotes;
    private int shouldVoteNumByBusiness;
    private List<VoteListJsonVictsModel> victs;
    /**
     * Checkbox state of the row in batch-vote mode; not sent by the server.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSelectedVctId() {
        return selectedVctId;
    }

    public String getApplyId() {
        return applyId;
    }

    public int getTotalVotes() {
        return totalVotes;
    }

    public int getShouldVoteNumByBusiness() {
        return shouldVoteNumByBusiness;
    }

    public List<VoteListJsonVictsModel> getVicts() {
        return victs;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
