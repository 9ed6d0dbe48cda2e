/*
 * Mutable record for one county or district, with a getter and a setter for each field. All four
 * values are Strings, including isOpen, so the open flag is held as text rather than as a boolean
 * and reads null until it is set.
 */
package com.dalrenix.votesystem.pro.home.entity;

/**
 * One county or district in the area list.
 */
public class AreaEntity {
    private String countyId;
    private String countyName;
    private String isOpen;
    private String signature;

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
