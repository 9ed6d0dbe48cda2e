package com.dalrenix.votesystem.pro.mine.entity;

/**
 * One bill of a house.
 */
public class MyHouseBillJsonModel {
    /**
     * businessDate is kept as text and is not parsed here.
     */
    private String businessDate;
    private String owner;
    private String type;
    /**
     * The amount; Gson keeps a JSON number's text as it was sent.
     */
    private String accrual;

    public String getBusinessDate() {
        return businessDate;
    }

    public String getOwner() {
        return owner;
    }

    public String getType() {
        return type;
    }

    /**
     * Returned as text, so the caller parses it before doing arithmetic.
     */
    public String getAccrual() {
        return accrual;
    }
}
