/*
 * Carries one complaint as seven plain string fields. Each getter and setter stores or returns the
 * value as given, with no checking, trimming or conversion. Nothing is set at construction, so
 * every field reads null until its setter runs. The date and status stay free-form strings rather
 * than parsed values.
 */
package com.dalrenix.votesystem.pro.mine.entity;

public class ComplaintModel
{
    private String mComplaintId;
    private String mDetail;
    private String mUserName;
    private String mUserPhoto;
    /**
     * Kept as a string; no date format is parsed or enforced here.
     */
    private String mComplaintDate;
    private String mComplaintStatus;
    private String mFileName;

    public String getFileName()
    {
        return mFileName;
    }

    public void setFileName(String fileName)
    {
        this.mFileName = fileName;
    }

    public String getComplaintId()
    {
        return mComplaintId;
    }

    public void setComplaintId(String complaintId)
    {
        this.mComplaintId = complaintId;
    }

    public String getDetail()
    {
        return mDetail;
    }

    public void setDetail(String detail)
    {
        this.mDetail = detail;
    }

    public String getUserName()
    {
        return mUserName;
    }

    public void setUserName(String userName)
    {
        this.mUserName = userName;
    }

    public String getUserPhoto()
    {
        return mUserPhoto;
    }

    public void setUserPhoto(String userPhoto)
    {
        this.mUserPhoto = userPhoto;
    }

    public String getComplaintDate()
    {
        return mComplaintDate;
    }

    public void setComplaintDate(String complaintDate)
    {
        this.mComplaintDate = complaintDate;
    }

    public String getComplaintStatus()
    {
        return mComplaintStatus;
    }

    public void setComplaintStatus(String complaintStatus)
    {
        this.mComplaintStatus = complaintStatus;
    }
}
