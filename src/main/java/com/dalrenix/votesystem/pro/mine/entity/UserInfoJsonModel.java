/*
 * Wraps a user-info reply as an integer code beside a UserInfoDataModel payload; code reads 0 and
 * data null until set.
 */
package com.dalrenix.votesystem.pro.mine.entity;

public class UserInfoJsonModel
{
    private UserInfoDataModel data;
    private int code;

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public UserInfoDataModel getData()
    {
        return data;
    }

    public void setData(UserInfoDataModel data)
    {
        this.data = data;
    }
}
