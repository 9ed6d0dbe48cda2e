/*
 * Holds one complaint's fields as plain strings: id, text, author name, author photo path, date
 * and status. ComplaintAdapter reads all six, and setters and getters copy values with no checks.
 */
package com.dalrenix.votesystem.pro.opinion.entity;

 public class ComplaintModel {
    private String mComplaintId;  //投诉id
    private String mDetail; //投诉内容
    private String mUserName;//投诉人的名字
    /**
     * A relative path; ComplaintAdapter prefixes it with the server base URL before loading the
     * image.
     */
    private String mUserPhoto; //投诉人的头像
    private String mComplaintDate;//投诉日期
    /**
     * Shown as-is in the list, and one exact value also changes the status text color there.
     */
    private String mComplaintStatus;//投诉状态

     public String getComplaintId() {
         return mComplaintId;
     }

     public void setComplaintId(String mComplaintId) {
         this.mComplaintId = mComplaintId;
     }

     public String getDetail() {
         return mDetail;
     }

     public void setDetail(String mDetail) {
         this.mDetail = mDetail;
     }

     public String getUserName() {
         return mUserName;
     }

     public void setUserName(String mUserName) {
         this.mUserName = mUserName;
     }

     public String getUserPhoto() {
         return mUserPhoto;
     }

     public void setUserPhoto(String mUserPhoto) {
         this.mUserPhoto = mUserPhoto;
     }

     public String getComplaintDate() {
         return mComplaintDate;
     }

     public void setComplaintDate(String mComplaintDate) {
         this.mComplaintDate = mComplaintDate;
     }

     public String getComplaintStatus() {
         return mComplaintStatus;
     }

     public void setComplaintStatus(String mComplaintStatus) {
         this.mComplaintStatus = mComplaintStatus;
     }
 }
