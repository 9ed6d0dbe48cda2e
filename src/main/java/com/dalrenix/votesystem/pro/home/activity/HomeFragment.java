/*
 * Builds the home screen from six POST requests chained one after another: banners, notices, news,
 * policies, business guides and questionnaires. Each reply is parsed with gson and its data is
 * stored in the one HomeModel. The next request is sent only when the code is 200, so a later
 * section never loads before an earlier one. Code 302 logs the user out, and any other code shows
 * the error view. When the sixth reply arrives, a new HomeAdapter is set on the list.
 * Pull-to-refresh, results from other screens and the area button all lead back to step 1.
 */
package com.dalrenix.votesystem.pro.home.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseFragment;
import com.dalrenix.votesystem.pro.home.adapter.HomeAdapter;
import com.dalrenix.votesystem.pro.home.entity.AdvertisingModel;
import com.dalrenix.votesystem.pro.home.entity.BannerModel;
import com.dalrenix.votesystem.pro.home.entity.HomeModel;
import com.dalrenix.votesystem.pro.home.entity.IssueModel;
import com.dalrenix.votesystem.pro.home.entity.NewsModel;
import com.dalrenix.votesystem.pro.home.entity.PolicyModel;
import com.dalrenix.votesystem.pro.main.activity.LoginActivity;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.NetworkUtils;
import com.dalrenix.votesystem.view.TitleBarBuilder;


public class HomeFragment extends BaseFragment implements HomeAdapter.OnItemClickListener {

    private XRecyclerView recyclerView;
    private HomeAdapter homeAdapter;
    private TextView warningText;
    private int requestStep = 1;
    private BannerModel bannerModel;
    private AdvertisingModel advertisingModel;
    private NewsModel newsModel;
    private PolicyModel policyModel;
    private IssueModel issueModel;
    /**
     * Created once in initViews and filled section by section. A refresh overwrites each section
     * as its reply comes in.
     */
    private HomeModel homeModel;
    private String refreshFlag;
    /**
     * Kept so that onActivityResult can rebuild the title bar.
     */
    private View rootView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews(final View rootView) {
        this.rootView = rootView;
        homeModel = new HomeModel();
        Log.e("log","选择的区域："+getCountyName());
        warningText = (TextView) rootView.findViewById(R.id.home_waring);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.home_recy);
        checkLoginAndLoad();
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void bindViews(View view) {
        Drawable drawable = getResources().getDrawable(R.drawable.main_loction);
        // The left title text is the saved county name with a location icon. Tapping it comes back
        // to onClick here.
        new TitleBarBuilder(view).showLeftView().setLeftText(getCountyName(), drawable).setLeftClickListener(this);
    }

    /**
     * A missing network and an empty saved password both open the login screen. Loading starts at
     * step 1 only when both are present.
     */
    public void checkLoginAndLoad() {
        if (NetworkUtils.isNetworkConnected(getContext())) {
            if (TextUtils.isEmpty(getUserPwd())) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                showLoading();
                requestData(1);
            }
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Override
    public void initData() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads everything from step 1. The indicator stops when the
                // sixth reply or an error arrives.
                requestData(1);
            }

            @Override
            public void onLoadMore() {
                // Load-more fetches nothing and only ends both indicators.
                stopRefresh();
            }
        });
    }

    /**
     * Called whenever the chain ends, on success or on error, so neither indicator is left
     * spinning.
     */
    private void stopRefresh() {
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_onclic:
                Intent intent = new Intent(context, AreaActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flag", "1");
                intent.putExtras(bundle);
                // The picker opens a new MainActivity for the county it ends with, so this one
                // is closed rather than left under it with the old county.
                startActivityForResult(intent, 4);
                getActivity().finish();
                break;
        }
    }

    /**
     * Every step sends getUserId() as the tokenId header and getCountyId() as regionCode, so all
     * sections are for the chosen county. Steps 2 to 5 ask for the first page only: 2 items for
     * notices and 4 each for news, policies and guides. Steps 1 and 6 send no paging, and any
     * other step sends nothing.
     */
    private void requestData(int requestStep) {
        switch (requestStep) {
            case 1:
                HttpRequester bannerRequester = new HttpRequester(getContext());
                RequestParams bannerParams = new RequestParams();
                bannerParams.addHeader("tokenId", getUserId());
                bannerParams.addBodyParameter("regionCode", getCountyId());
                bannerRequester.postRequest(requestStep, ApiUrls.bannerUrl, bannerParams, this);
                break;
            case 2:
                HttpRequester advertRequester = new HttpRequester(getContext());
                RequestParams advertParams = new RequestParams();
                advertParams.addHeader("tokenId", getUserId());
                advertParams.addBodyParameter("regionCode", getCountyId());
                advertParams.addBodyParameter("pageNo", "1");
                advertParams.addBodyParameter("pageSize", "2");
                advertRequester.postRequest(requestStep, ApiUrls.noticeUrl, advertParams, this);
                break;
            case 3:
                HttpRequester newsRequester = new HttpRequester(getContext());
                RequestParams newsParams = new RequestParams();
                newsParams.addHeader("tokenId", getUserId());
                newsParams.addBodyParameter("regionCode", getCountyId());
                newsParams.addBodyParameter("pageNo", "1");
                newsParams.addBodyParameter("pageSize", "4");
                newsRequester.postRequest(requestStep, ApiUrls.newsListUrl, newsParams, this);
                break;
            case 4:
                HttpRequester policyRequester = new HttpRequester(getContext());
                RequestParams policyParams = new RequestParams();
                policyParams.addHeader("tokenId", getUserId());
                policyParams.addBodyParameter("regionCode", getCountyId());
                policyParams.addBodyParameter("pageNo", "1");
                policyParams.addBodyParameter("pageSize", "4");
                policyRequester.postRequest(requestStep, ApiUrls.policyListUrl, policyParams, this);
                break;
            case 5:
                HttpRequester guideRequester = new HttpRequester(getContext());
                RequestParams guideParams = new RequestParams();
                guideParams.addHeader("tokenId", getUserId());
                guideParams.addBodyParameter("regionCode", getCountyId());
                guideParams.addBodyParameter("pageNo", "1");
                guideParams.addBodyParameter("pageSize", "4");
                guideRequester.postRequest(requestStep, ApiUrls.businessGuideListUrl, guideParams, this);
                break;
            case 6:
                HttpRequester issueRequester = new HttpRequester(getContext());
                RequestParams issueParams = new RequestParams();
                issueParams.addHeader("tokenId", getUserId());
                issueParams.addBodyParameter("regionCode", getCountyId());
                issueRequester.postRequest(requestStep, ApiUrls.questionnaireUrl, issueParams, this);
                break;
        }
    }

    @Override
    public void onDataReceived(int requestStep, String json) {
        Log.e("log", "返回的数据" + requestStep + ":" + json);
        switch (requestStep) {
            case 1:
                bannerModel = gson.fromJson(json, BannerModel.class);
                // Any code other than 200 stops the chain here: 302 (logged out) opens the login,
                // any other code ends the loading and refresh and shows the error view, as a
                // failed request does.
                if (bannerModel.getCode() == 200) {
                    homeModel.setBannerDatas(bannerModel.getData());
                    // The next request is sent only from here, after the banner data is stored,
                    // which keeps the steps in order.
                    requestData(2);
                } else if (bannerModel.getCode() == 302) {
                    logout();
                } else {
                    onRequestError(null);
                }
                break;
            case 2:
                advertisingModel = gson.fromJson(json, AdvertisingModel.class);
                if (advertisingModel.getCode() == 200) {
                    homeModel.setGuangDatas(advertisingModel.getData());
                    requestData(3);
                } else if (advertisingModel.getCode() == 302) {
                    logout();
                } else {
                    onRequestError(null);
                }
                break;
            case 3:
                newsModel = gson.fromJson(json, NewsModel.class);
                if (newsModel.getCode() == 200) {
                    homeModel.setNewsDatas(newsModel.getData());
                    requestData(4);
                } else if (newsModel.getCode() == 302) {
                    logout();
                } else {
                    onRequestError(null);
                }
                break;
            case 4:
                policyModel = gson.fromJson(json, PolicyModel.class);
                if (policyModel.getCode() == 200) {
                    homeModel.setPolicyDatas(policyModel.getData());
                    requestData(5);
                } else if (policyModel.getCode() == 302) {
                    logout();
                } else {
                    onRequestError(null);
                }
                break;
            case 5:
                // Guide replies are parsed with the PolicyModel shape and reuse that field. The
                // policy data was already copied into homeModel at step 4, so overwriting the
                // field loses nothing.
                policyModel = gson.fromJson(json, PolicyModel.class);
                if (policyModel.getCode() == 200) {
                    homeModel.setGuideDatas(policyModel.getData());
                    requestData(6);
                } else if (policyModel.getCode() == 302) {
                    logout();
                } else {
                    onRequestError(null);
                }
                break;
            case 6:
                // The indicators stop before the code is checked, so they end on every outcome of
                // the last step.
                stopRefresh();
                hideLoading();
                issueModel = gson.fromJson(json, IssueModel.class);
                if (issueModel.getCode() == 200) {
                    warningText.setVisibility(View.GONE);
                    homeModel.setIssueDatas(issueModel);
                    // A new adapter is made on each full load, so a refresh replaces the list
                    // rather than updating it.
                    homeAdapter = new HomeAdapter(getContext(), homeModel);
                    homeAdapter.setOnItemClickListener(this);
                    recyclerView.setAdapter(homeAdapter);
                } else if (issueModel.getCode() == 302) {
                    logout();
                } else {
                    onRequestError(null);
                }
                break;
        }
    }

    /*=============== XUtils 请求失败回调 ==============*/
    @Override
    public void onRequestError(HttpException error) {
        // Also called with null from onDataReceived when a reply code is neither 200 nor 302. It
        // ends loading and refresh and shows the error state in warningText, which a successful
        // sixth step hides again.
        super.onRequestError(error);
        hideLoading();
        stopRefresh();
        setStateView(erroState, warningText);
    }


    @Override
    public void onItemClick(View view, IssueModel.DataBean entity) {
        switch (view.getId()) {
            case R.id.item_home_issus_more: //更多议题

                // The result is handled in onActivityResult by its result code, not by this
                // request code.
                startActivityForResult(new Intent(context, IssueActivity.class), 1);
                break;
            case R.id.item_home_issues_all_content:
                Intent intent = new Intent(context, IssueDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen gets index "1" along with the issue's id and title; entity is
                // read only in this branch.
                bundle.putString("index", "1");
                bundle.putString("issueId", entity.getId());
                bundle.putString("title", entity.getTitle());
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
                break;
        }
    }


    /*  从其他页面返回后按需刷新 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, so the value the other screen sets chooses the branch. A
        // missing "refresh" extra reads as null, which is not "1", so it leads to a reload.
        switch (resultCode) {
            case 1:
                refreshFlag = data.getExtras().getString("refresh");
                // For results 1 and 2 the chain restarts at step 1 unless refresh is "1". No
                // loading view is shown for this reload.
                if (!"1".equals(refreshFlag)) {
                    requestData(1);
                }
                break;
            case 2:
                refreshFlag = data.getExtras().getString("refresh");
                if (!"1".equals(refreshFlag)) {
                    requestData(1);
                }
                break;
            case 4:
                refreshFlag = data.getExtras().getString("refresh");
                if (!"1".equals(refreshFlag)) {
                    // Result 4 also rebuilds the title bar, so the county name is read again
                    // before the reload.
                    bindViews(rootView);
                    requestData(1);
                }
                break;
        }

    }


}
