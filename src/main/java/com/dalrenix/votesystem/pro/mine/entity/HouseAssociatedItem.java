/*
 * Describes one house linked to an app user: its id, location, building and region codes, plus a
 * boolean check flag that marks the item as selected. Every accessor reads or writes a single
 * field directly.
 */
package com.dalrenix.votesystem.pro.mine.entity;

public class HouseAssociatedItem {

	private String houseId;
	private String location;
	/**
	 * Starts false; only setCheck changes it.
	 */
	private boolean isCheck;
	private String appUserid;
    private String buildingId;
    private String regionCode;
    
	public String getBuildingId() {
		return buildingId;
	}
	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}
	public String getRegionCode() {
		return regionCode;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public String getAppUserid() {
		return appUserid;
	}
	public void setAppUserid(String appUserid) {
		this.appUserid = appUserid;
	}
}
