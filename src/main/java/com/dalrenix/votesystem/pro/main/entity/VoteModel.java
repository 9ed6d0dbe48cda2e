/*
 * Plain holder for one vote, with its name, voter count, the user's choice, an image id and its
 * list of options, each with a getter and setter. setVictsList stores the given list reference
 * itself, so later changes by the caller show through getVictsList.
 */
package com.dalrenix.votesystem.pro.main.entity;

import java.util.List;

/**
 * 投票实体类
 */
public class VoteModel {

	private String mVoteName; // 投票名称

	private int mNumOfVote; // 投票人数

	private String mMyChoice; // 我的选择

	private int mImageId; // 图片

	private List<VoteListJsonVictsModel> mVictsList; // 投票选项

	public List<VoteListJsonVictsModel> getVictsList() {
		return mVictsList;
	}

	public void setVictsList(List<VoteListJsonVictsModel> mVictsList) {
		this.mVictsList = mVictsList;
	}

	public String getVoteName() {
		return mVoteName;
	}

	public void setVoteName(String mVoteName) {
		this.mVoteName = mVoteName;
	}

	public String getMyChoice() {
		return mMyChoice;
	}

	public void setMyChoice(String mMyChoice) {
		this.mMyChoice = mMyChoice;
	}

	public int getImageId() {
		return mImageId;
	}

	public void setImageId(int mImageId) {
		this.mImageId = mImageId;
	}

	public int getNumOfVote() {
		return mNumOfVote;
	}

	public void setNumOfVote(int mNumOfVote) {
		this.mNumOfVote = mNumOfVote;
	}

}
