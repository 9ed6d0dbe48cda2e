/*
 * Holds one discussion entry for display, together with its nested replies, each reply being a
 * Chrildren object. DiscussListParser creates one per element of the response's data array. It
 * copies the entry's id, type, fileName, content and createTime, plus the sender's userface,
 * nickname and tel, then swaps in a reply list built from the children array. Every field is a
 * String copied as-is from JSON. Fields the parser never sets stay null, and keys missing from the
 * JSON become empty strings through optString.
 */
package com.dalrenix.votesystem.pro.discuss.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情的实体类
 */
public class DiscussDetailsItem {
    private String id ;
    /**
     * DiscussListParser stores the entry's JSON "id" here, not in id.
     */
    private String discussId;
    private String type;
    /**
     * Raw createTime string, kept exactly as sent with no parsing or reformatting.
     */
    private String time;
    private String content;
    /**
     * Filled from the entry's fileName key, so it holds the attached file's name as the server
     * sent it.
     */
    private String voiceName;
    //手机号
    private String userNameId;
    private String userName;
    private String imageIcon;
    //被回复用户的手机号
    private String tofromNameId;
    private String tofromName;
    private String sendId;
    private String sendName;
    //评论列表
    private List<Chrildren> chrildrensmDatas=new ArrayList<>();


    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getUserNameId() {
        return userNameId;
    }

    public void setUserNameId(String userNameId) {
        this.userNameId = userNameId;
    }

    public String getTofromNameId() {
        return tofromNameId;
    }

    public void setTofromNameId(String tofromNameId) {
        this.tofromNameId = tofromNameId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTofromName() {
        return tofromName;
    }

    public void setTofromName(String tofromName) {
        this.tofromName = tofromName;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(String imageIcon) {
        this.imageIcon = imageIcon;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    /**
     * Returns the live list, so adding to it changes this item. It is non-null until a setter call
     * replaces it, because the field starts as an empty ArrayList.
     */
    public List<Chrildren> getChrildrensmDatas() {
        return chrildrensmDatas;
    }

    /**
     * Stores the given list reference as is; passing null makes the getter return null.
     */
    public void setChrildrensmDatas(List<Chrildren> chrildrensmDatas) {
        this.chrildrensmDatas = chrildrensmDatas;
    }

    /**
     * One reply under an entry. DiscussListParser fills it from a children element: id, content,
     * fileName, type and createTime, plus the nickname and tel of fromAppUser and toAppUser.
     */
    public static class Chrildren {

        private String chridrenId;
        private String chrildrenContet;
        /**
         * Holds the reply's fileName value.
         */
        private String chrildrenVocie;
        private String chrilderType;
        private String chrildrencreateTime;
        //发送人信息
        private String chrildrenfromName;
        /**
         * The tel of fromAppUser; stays null when the reply has no fromAppUser object.
         */
        private String chrildrenfromNameId;
        private String chrildrenTofromName;
        /**
         * The tel of toAppUser; stays null when the reply names no target user.
         */
        private String chrildrenTofromNameId;

        public String getChrildrenfromNameId() {
            return chrildrenfromNameId;
        }

        public void setChrildrenfromNameId(String chrildrenfromNameId) {
            this.chrildrenfromNameId = chrildrenfromNameId;
        }

        public String getChrildrenTofromNameId() {
            return chrildrenTofromNameId;
        }

        public void setChrildrenTofromNameId(String chrildrenTofromNameId) {
            this.chrildrenTofromNameId = chrildrenTofromNameId;
        }

        public String getChrildrenfromName() {
            return chrildrenfromName;
        }

        public void setChrildrenfromName(String chrildrenfromName) {
            this.chrildrenfromName = chrildrenfromName;
        }

        public String getChrildrenTofromName() {
            return chrildrenTofromName;
        }

        public void setChrildrenTofromName(String chrildrenTofromName) {
            this.chrildrenTofromName = chrildrenTofromName;
        }

        public String getChrildrencreateTime() {
            return chrildrencreateTime;
        }

        public void setChrildrencreateTime(String chrildrencreateTime) {
            this.chrildrencreateTime = chrildrencreateTime;
        }

        public String getChrildrenVocie() {
            return chrildrenVocie;
        }

        public String getChrilderType() {
            return chrilderType;
        }

        public void setChrilderType(String chrilderType) {
            this.chrilderType = chrilderType;
        }

        public void setChrildrenVocie(String chrildrenVocie) {
            this.chrildrenVocie = chrildrenVocie;
        }

        public String getChridrenId() {
            return chridrenId;
        }

        public void setChridrenId(String chridrenId) {
            this.chridrenId = chridrenId;
        }

        public String getChrildrenContet() {
            return chrildrenContet;
        }

        public void setChrildrenContet(String chrildrenContet) {
            this.chrildrenContet = chrildrenContet;
        }

    }
}
