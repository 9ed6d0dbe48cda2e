/*
 * Read-only details of one vote, carried inside VoteDetailJsonRootModel: the option list, the id
 * of the user's selected option, the creator, the creation time, purpose, file name, counts and a
 * signature path. The options are VoteDetailJsonVictModel objects, whose checked flag a caller can
 * change, while this class offers getters only. The creator's nickname and face come as a nested
 * CreatorUserBean.
 */
package com.dalrenix.votesystem.pro.main.entity;

import java.util.List;

/**
 * Details of one vote.
 */
public class VoteDetailJsonDataModel {
    private List<VoteDetailJsonVictModel> victs;
    /**
     * Id of the user's option; "" (not voted yet) when the server leaves it out.
     */
    private String selectedVctId = "";
    private CreatorUserBean creatorUser;
    /**
     * Kept as text and not parsed into a date here.
     */
    private String createTime;
    private String purpose;
    private String fileName;
    private String applyId;
    /**
     * An int, so a missing value reads 0, not null.
     */
    private int totalVotes;
    private int shouldVoteNumByBusiness;
    private String signaturePath;

    public List<VoteDetailJsonVictModel> getVicts() {
        return victs;
    }

    public String getSelectedVctId() {
        return selectedVctId;
    }

    public CreatorUserBean getCreatorUser() {
        return creatorUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getFileName() {
        return fileName;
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

    public String getSignaturePath() {
        return signaturePath;
    }

    /**
     * The user who created the vote.
     */
    public static class CreatorUserBean {
        private String nickname;
        private String userface;

        public String getNickname() {
            return nickname;
        }

        public String getUserface() {
            return userface;
        }
    }
}
