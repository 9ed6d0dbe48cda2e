/*
 * Plain aggregate of the home page sections. It keeps the DataBean lists from the separate reply
 * types for banners, adverts, news, policies and guides, plus the latest questionnaire. Policy and
 * guide both use PolicyModel.DataBean, so the two lists have the same shape and are told apart
 * only by the field that holds them. Each setter stores the reference it receives, and any section
 * that is never set reads null.
 */
package com.dalrenix.votesystem.pro.home.entity;

import java.util.List;

/**
 * Holds the data of all sections of the home page.
 */
public class HomeModel {
    private List<BannerModel.DataBean> bannerDatas;
    private List<AdvertisingModel.DataBean> guangDatas;
    private List<NewsModel.DataBean> newsDatas;
    private List<PolicyModel.DataBean> policyDatas;
    private List<PolicyModel.DataBean> guideDatas;
    /**
     * The whole IssueModel is kept rather than just its data, so a reader still sees its code and
     * a null data.
     */
    private IssueModel issueDatas;

    public List<BannerModel.DataBean> getBannerDatas() {
        return bannerDatas;
    }

    public void setBannerDatas(List<BannerModel.DataBean> bannerDatas) {
        this.bannerDatas = bannerDatas;
    }

    public List<AdvertisingModel.DataBean> getGuangDatas() {
        return guangDatas;
    }

    public void setGuangDatas(List<AdvertisingModel.DataBean> guangDatas) {
        this.guangDatas = guangDatas;
    }

    public List<NewsModel.DataBean> getNewsDatas() {
        return newsDatas;
    }

    public void setNewsDatas(List<NewsModel.DataBean> newsDatas) {
        this.newsDatas = newsDatas;
    }

    public List<PolicyModel.DataBean> getPolicyDatas() {
        return policyDatas;
    }

    public void setPolicyDatas(List<PolicyModel.DataBean> policyDatas) {
        this.policyDatas = policyDatas;
    }

    public List<PolicyModel.DataBean> getGuideDatas() {
        return guideDatas;
    }

    public void setGuideDatas(List<PolicyModel.DataBean> guideDatas) {
        this.guideDatas = guideDatas;
    }

    public IssueModel getIssueDatas() {
        return issueDatas;
    }

    public void setIssueDatas(IssueModel issueDatas) {
        this.issueDatas = issueDatas;
    }
}
