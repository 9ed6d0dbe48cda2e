/*
 * Mutable holder for the vote shown on the home page card: status, id, file name, neighbourhood
 * name, purpose and total votes. totalVotes is kept as a String, so the count is held as text and
 * no sums are done here. satus is an int and reads 0 until set.
 */
package com.dalrenix.votesystem.pro.home.entity;

/**
 * The vote shown on the home page card.
 */
public class VoteItem {
    private int satus;
    private String id;
    private String fileName;
    private String neighbourhoodName;
    private String purpose;
    private String totalVotes;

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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setNeighbourhoodName(String neighbourhoodName) {
        this.neighbourhoodName = neighbourhoodName;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getTotalVotes() {
        return totalVotes;
    }

    public void setTotalVotes(String totalVotes) {
        this.totalVotes = totalVotes;
    }
}
