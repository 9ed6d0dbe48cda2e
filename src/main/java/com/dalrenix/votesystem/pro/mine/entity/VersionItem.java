/*
 * Describes one app release. Every field has a setter, but only version and linkUrl have getters,
 * so those two are the only values other code can read back from an instance.
 */
package com.dalrenix.votesystem.pro.mine.entity;

/**
 * The latest app version.
 */
public class VersionItem {
    private String id;
    private String version;
    private String remark;
    private String linkUrl;
    private String createTime;

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
