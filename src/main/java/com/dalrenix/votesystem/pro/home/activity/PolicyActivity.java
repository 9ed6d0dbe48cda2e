/*
 * Shows a paged list of either policies or business guides, chosen by the "name" extra, and opens
 * a detail screen when an item is tapped. initData sets up the list and starts the first load, and
 * afterInit wires pull-to-refresh and load-more to the same onStartLoad. The shared requestCode
 * field tells onDataReceived and onRequestError whether a reply replaces the list (1) or appends
 * to it (2). currentPage and totalPages are overwritten from every parsed reply, so the server's
 * paging wins over local counting.
 */
package com.dalrenix.votesystem.pro.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.home.adapter.PolicyAdapter;
import com.dalrenix.votesystem.pro.home.entity.PolicyItem;
import com.dalrenix.votesystem.pro.home.parser.PolicyListResponse;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.DividerListItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 政策界面
 */
public class PolicyActivity extends BaseActivity implements PolicyAdapter.PolicyItemClickListener {
    private RelativeLayout titleBar;
    private ImageButton backButton;
    private TextView titleText;
    private TextView warningText;

    private XRecyclerView recyclerView;
    private PolicyAdapter adapter;

    /**
     * 1 means first load or refresh and rebuilds the adapter; 2 means load-more and appends rows.
     * It travels with the request, but onRequestError reads this field rather than a passed code.
     */
    private int requestCode = 1;
    /**
     * Until the first reply arrives this stays 1, so a load-more before then is refused at the
     * page check.
     */
    private int totalPages = 1;
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Refresh replaces this list; load-more appends to it, and the adapter is built on the same
     * list, so notifyDataSetChanged is enough to show new rows.
     */
    private List<PolicyItem> items = new ArrayList<>();
    /**
     * "policy" selects policy titles and endpoints; any other value selects the business-guide
     * ones.
     */
    private String type;

    @Override
    public void initView() {
        setContentView(R.layout.activity_policy);
    }

    @Override
    public void initData() {
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        backButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleBar.setVisibility(View.VISIBLE);

        warningText = (TextView) findViewById(R.id.policy_waring);
        recyclerView = (XRecyclerView) findViewById(R.id.policy_recyclerview);
        recyclerView.addItemDecoration(new DividerListItemDecoration(this, LinearLayoutManager.VERTICAL, 5, ContextCompat.getColor(this, R.color.background)));
        // A one-column grid lays rows out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);

        // The launching intent must carry a "name" extra, since a null here makes every
        // type.equals call throw.
        type = getIntent().getExtras().getString("name");
        if(type.equals("policy")){
            titleText.setText(R.string.policy_name);
        }else{
            titleText.setText(R.string.guide_name);
        }
        // The loading view is hidden in onDataReceived on the first-load branch.
        showLoading();
        onStartLoad();
    }

    @Override
    public void afterInit() {
        backButton.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener(){
            @Override
            public void onRefresh() {
                // Resetting both fields makes the reply replace the list from page 1 instead of
                // appending.
                currentPage = 1;
                requestCode = 1;
                onStartLoad();
            }

            @Override
            public void onLoadMore() {
                // Example: with totalPages 3 and currentPage 3, the delayed task moves to 4, finds
                // 4 > 3, shows the toast and stops the spinner without a request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is incremented before the check, so the last page is still
                        // requested and only a page past totalPages is refused.
                        currentPage += 1;
                        if(currentPage > totalPages) {
                            showToast("已经没有数据可以加载");
                            finishLoading();
                        }
                        else {
                            requestCode = 2;
                            onStartLoad();
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Stops both spinners, because the same helper ends refresh and load-more alike.
     */
    private void finishLoading(){
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titlebar_imageText_leftimage:
                finish();
                break;
        }
    }

    @Override
    public void onStartLoad() {
        // Hides any earlier no-data or error message before each request.
        warningText.setVisibility(View.GONE);
        HttpRequester httpRequester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("regionCode", getCountyId());
        params.addBodyParameter("pageNo", ""+currentPage);
        params.addBodyParameter("pageSize", ""+pageSize);

        if(type.equals("policy")){
            httpRequester.postRequest(requestCode, ApiUrls.policyListUrl,params, this);
        }else{
            httpRequester.postRequest(requestCode, ApiUrls.businessGuideListUrl,params, this);
        }
    }

    @Override
    public void onDataReceived(int requestCode, String json) {
        PolicyListResponse response = new PolicyListResponse(this);
        response.parse(json);
        // The server's page number replaces the locally incremented one.
        currentPage = response.pageNo;
        totalPages = response.maxPageNum;

        switch (requestCode){
            case 1:
                hideLoading();
                // Any code other than 200 keeps the current adapter, ends the refresh and shows
                // the no-data state.
                if (response.code == 200) {
                    warningText.setVisibility(View.GONE);
                    hideLoading();
                    // The list is swapped for the parsed page and a new adapter is built on it,
                    // which drops any rows from earlier loads.
                    items = response.policies;
                    finishLoading();
                    hideLoading();
                    adapter = new PolicyAdapter(PolicyActivity.this, items);
                    adapter.setOnItemClickListener(this);
                    recyclerView.setAdapter(adapter);

                    // An empty first page still installs the empty adapter, clearing old rows, and
                    // then shows the no-data message.
                    if(items.size() == 0){
                        warningText.setVisibility(View.VISIBLE);
                        setStateView(noDataState,warningText);
                    }
                } else{
                    finishLoading();
                    setStateView(noDataState,warningText);
                    hideLoading();
                }
                break;
            case 2:
                finishLoading();
                // Appends to the list the current adapter holds, so the previous pages stay in
                // place.
                items.addAll(response.policies);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(View v, PolicyItem item) {
        String id = item.getId();
        Bundle bundle = new Bundle();
        bundle.putString("policyId",id);
        // The same type is passed on so the detail screen calls the matching endpoint.
        bundle.putString("name",type);
        openActivityWithExtras(PolicyDetialsActivity.class, bundle, false);
    }

    @Override
    public void onRequestError(HttpException e) {
        super.onRequestError(e);
        // Stops the spinners before the error message is shown over the list.
        finishLoading();
        // The page a failed load-more asked for is asked for again by the next one.
        if (requestCode == 2) {
            currentPage -= 1;
        }
        setStateView(erroState,warningText);
    }
}
