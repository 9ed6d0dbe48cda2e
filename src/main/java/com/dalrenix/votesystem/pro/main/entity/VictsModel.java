/*
 * Plain holder for one vote option, with its name, a number and a vote count, each read and
 * written through a getter and setter.
 */
package com.dalrenix.votesystem.pro.main.entity;

/**
 * 投票选项信息
 */
public class VictsModel {

	private String mVictName;

	private int mNum;

	private int mNumOfVote;

	public String getVictName() {
		return mVictName;
	}

	public void setVictName(String mVictName) {
		this.mVictName = mVictName;
	}

	public int getNum() {
		return mNum;
	}

	public void setNum(int mNum) {
		this.mNum = mNum;
	}

	public int getNumOfVote() {
		return mNumOfVote;
	}

	public void setNumOfVote(int mNumOfVote) {
		this.mNumOfVote = mNumOfVote;
	}

}
