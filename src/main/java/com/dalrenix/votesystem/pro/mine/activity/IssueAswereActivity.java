/*
 * Lists, page by page, the questionnaires the user has already answered, with pull-to-refresh and
 * load-more on an XRecyclerView. onStartLoad posts the current pageNo and pageSize, using
 * requestType as the request code: 1 means a first page that replaces the list, and 2 means a
 * further page that is appended. onDataReceived copies the server's page number and page count
 * into pageNo and totalPages before it branches, and the load-more handler checks against
 * totalPages to stop. Tapping an item opens IssueAsweredDetailsActivity with the issue's id,
 * neighbourhood id and title.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.content.Intent;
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
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.home.adapter.IssueAdapter;
import com.dalrenix.votesystem.pro.home.parser.IssueListResponse;
import com.dalrenix.votesystem.pro.home.entity.IssueItem;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.DividerListItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷调查
 */
public class IssueAswereActivity extends BaseActivity implements IssueAdapter.OnItemClickListener {
    private RelativeLayout titleLayout;
    private ImageButton backButton;
    private TextView titleText;
    private XRecyclerView recyclerView;
    private TextView warningView;
    private IssueAdapter adapter;
    private List<IssueItem> issues = new ArrayList<>();

    /**
     * pageSize is fixed at 20. totalPages starts at 1, so a load-more before any reply moves
     * pageNo to 2 and stops at once.
     */
    private int pageNo = 1, pageSize = 20, totalPages = 1;  // 当前页数、每页数据、总页面
    private int requestType = 1;    // 是否获取更多数据 1不是 2是
    /**
     * Never changed in this class, so the back button always takes the "1" branch.
     */
    private String refreshFlag = "1";

    @Override
    public void initView() {
        setContentView(R.layout.activity_issue);
    }

    @Override
    public void initData() {
        titleLayout = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        backButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(R.string.main_issue);
        recyclerView = (XRecyclerView) findViewById(R.id.issue_recyclerview);
        warningView = (TextView) findViewById(R.id.issue_waring);
        recyclerView.setHasFixedSize(true); // 设置固定的大小，提高效率
        recyclerView.addItemDecoration(new DividerListItemDecoration(this, LinearLayoutManager.VERTICAL, 5, ContextCompat.getColor(this, R.color.background)));
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);
        // The full-screen loading view is shown only for the first load; refresh and load-more use
        // the list's own indicators.
        showLoading();
        onStartLoad();
    }

    @Override
    public void afterInit() {
        backButton.setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 with requestType 1, so the reply replaces the list
                // instead of appending to it.
                pageNo = 1;
                requestType = 1;
                onStartLoad();
            }

            @Override
            public void onLoadMore() {
                // new Handler() binds to the looper of the thread that creates it, and the page
                // check and request run 2000 ms later on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageNo is raised before the check: with totalPages 3 and pageNo 3 it
                        // becomes 4, which is greater than 3, so a toast is shown and no request
                        // goes out.
                        pageNo++;
                        if (pageNo > totalPages) {  // 超过总页数时停止加载
                            showToast("已经没有数据可以加载");
                            // A single helper ends both the refresh and the load-more indicators,
                            // since either one may be active.
                            finishLoading();
                        } else {
                            // requestType stays 2 until the next refresh, so this reply and later
                            // ones are appended.
                            requestType = 2;
                            onStartLoad();
                        }
                    }
                }, 2000);
            }
        });
    }

    private void finishLoading() {
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
    }

    @Override
    public void onStartLoad() {
        // Hides any earlier no-data or error message before each request.
        warningView.setVisibility(View.GONE);
        HttpRequester requester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("regionCode", getCountyId());
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");
        requester.postRequest(requestType, ApiUrls.answeredQuestionnaireUrl, params, this);
    }

    @Override
    public void onDataReceived(int requestCode, String response) {
        IssueListResponse listResponse = new IssueListResponse(this);
        listResponse.parse(response);
        // Both values come from the reply for either request code and before the result code is
        // checked, so they overwrite the local increment made in onLoadMore.
        pageNo = listResponse.pageNo;
        totalPages = listResponse.maxPageNum;
        switch (requestCode) {
            case 1: // 获取数据
                hideLoading();
                if (listResponse.code == 200) {
                    warningView.setVisibility(View.GONE);
                    finishLoading();
                    // The list is replaced by the parsed one, and later load-more replies append
                    // to this same list object.
                    issues = listResponse.issues;
                    adapter = new IssueAdapter(this, issues);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(this);
                    // A 200 reply with no issues still shows the no-data state over the empty
                    // list.
                    if (issues.size() == 0) {
                        setStateView(noDataState, warningView);
                    }
                } else {
                    setStateView(noDataState, warningView);
                }
                break;
            case 2: // 获取更多的数据
                // The append path doesn't check the result code; whatever issues were parsed are
                // added.
                finishLoading();
                issues.addAll(listResponse.issues);
                adapter.notifyDataSetChanged();
                adapter.setOnItemClickListener(this);
                break;
        }
    }

    @Override
    public void onRequestError(HttpException error) {
        super.onRequestError(error);
        // On error the adapter is rebuilt from the current list, which is still empty if no page
        // has loaded yet.
        adapter = new IssueAdapter(this, issues);
        recyclerView.setAdapter(adapter);
        setStateView(erroState, warningView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_imageText_leftimage:
                // Both branches return result code 0x001 and finish; they differ only in the
                // "refresh" extra, which is "2" when refreshFlag is not "1".
                if (!"1".equals(refreshFlag)) {
                    Intent intent = new Intent();
                    intent.putExtra("refresh", "2");   // 有数据刷新
                    setResult(0x001, intent);
                    finish();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("refresh", "1");   // 无数据刷新
                    setResult(0x001, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, IssueItem item) {
        String issueId = item.getId();
        String neighbourhoodId = item.getNeighbourhoodId();
        String issueTile = item.getIssueTile();
        Intent intent = new Intent(this, IssueAsweredDetailsActivity.class);
        Bundle bundle = new Bundle();
        // "2" in "index" marks the questionnaire as already answered; the issue id and title
        // travel with it.
        bundle.putString("index", "2");    // 表示已回答问卷
        bundle.putString("issueId", issueId);
        bundle.putString("neighbourhoodId", neighbourhoodId);
        bundle.putString("title", issueTile);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
