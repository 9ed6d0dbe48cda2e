/*
 * Holds the details of one house as seven strings: the house, building, neighbourhood, region,
 * use-unit and app-user ids plus a location. Each getter and setter touches one field with no
 * validation, so any field not set stays null. The house id, building id, region code, location
 * and app user id fields also appear on HouseAssociatedItem, which has no neighbourhood or
 * use-unit field.
 */
package com.dalrenix.votesystem.pro.mine.entity;

public class HouseJsonDetailModel
{
    private String houseId;
    private String buildingId;
    private String  neighbourhoodId;
    private String  regionCode;
    private String  useunitId;
    private String  location;
    private String  appUserid;


    public String getHouseId()
    {
        return houseId;
    }

    public void setHouseId(String houseId)
    {
        this.houseId = houseId;
    }

    public String getBuildingId()
    {
        return buildingId;
    }

    public void setBuildingId(String buildingId)
    {
        this.buildingId = buildingId;
    }

    public String getNeighbourhoodId()
    {
        return neighbourhoodId;
    }

    public void setNeighbourhoodId(String neighbourhoodId)
    {
        this.neighbourhoodId = neighbourhoodId;
    }

    public String getRegionCode()
    {
        return regionCode;
    }

    public void setRegionCode(String regionCode)
    {
        this.regionCode = regionCode;
    }

    public String getUseunitId()
    {
        return useunitId;
    }

    public void setUseunitId(String useunitId)
    {
        this.useunitId = useunitId;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getAppUserid()
    {
        return appUserid;
    }

    public void setAppUserid(String appUserid)
    {
        this.appUserid = appUserid;
    }
}
