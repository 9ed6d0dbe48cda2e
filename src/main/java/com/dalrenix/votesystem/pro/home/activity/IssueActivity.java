/*
 * Lists questionnaires for the user's region in a paged pull-to-refresh list and opens an
 * unanswered one for answering. onStartLoad posts the token, region code, pageNo and pageSize,
 * tagged with requestType so onDataReceived knows whether to replace the list (1) or append to it
 * (2). The page counters are taken from each parsed reply, and onRequestError steps back the page
 * of a failed load-more. After the details screen reports a submit, the list is cleared and
 * reloaded from page 1, and the back button passes that fact on to this screen's own caller.
 */
package com.dalrenix.votesystem.pro.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.dalrenix.votesystem.pro.home.dialog.IssueDialog;
import com.dalrenix.votesystem.pro.home.adapter.IssueAdapter;
import com.dalrenix.votesystem.pro.home.parser.IssueListResponse;
import com.dalrenix.votesystem.pro.home.entity.IssueItem;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.DividerListItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its adapter's item-click listener and is also the callback for every HTTP request it
 * sends.
 */
public class IssueActivity extends BaseActivity implements IssueAdapter.OnItemClickListener {
    // 公共标题栏
    private RelativeLayout titleBarLayout;
    private ImageButton leftImageButton;
    private TextView centerTitle;
    // 数据列表
    private XRecyclerView recyclerView;
    private IssueAdapter adapter;
    private List<IssueItem> issueItems = new ArrayList<>();
    private IssueDialog dialog;
    private TextView warningText;
    /**
     * Page to request next; each reply overwrites it with the server's page number.
     */
    private int pageNo = 1;

    private int pageSize = 20;

    /**
     * Last page number from the latest reply (maxPageNum); load-more stops once pageNo would pass
     * it.
     */
    private int totalPages = 1;
    //数据加载标志 1:首次加载和刷新  2：加载更多
    private int requestType = 1;

    /**
     * Whether the last visit to the details screen submitted answers: "1" (the starting value)
     * means no and "2" means yes. Every result the details screen returns overwrites it, and the
     * back button reads it.
     */
    private String refreshFlag = "1";
    @Override
    public void initView() {
        setContentView(R.layout.activity_issue);
    }

    @Override
    public void initData() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftImageButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        centerTitle = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleBarLayout.setVisibility(View.VISIBLE);
        centerTitle.setText(R.string.main_issue);

        recyclerView = (XRecyclerView) findViewById(R.id.issue_recyclerview);
        warningText = (TextView) findViewById(R.id.issue_waring);
        recyclerView.addItemDecoration(new DividerListItemDecoration(this, LinearLayoutManager
                .VERTICAL, 5, ContextCompat.getColor(this,R.color.background)));
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);
        adapter = new IssueAdapter(this, issueItems);
        recyclerView.setAdapter(adapter);
        // The first load goes out as request type 1 for page 1, so its reply replaces the list.
        showLoading();
        onStartLoad();
    }

    @Override
    public void afterInit() {
        leftImageButton.setOnClickListener(this);
        // 刷新和加载更多
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                requestType = 1;
                onStartLoad();
            }

            @Override
            public void onLoadMore() {
                // The check runs after a 2-second delay. pageNo is stepped first, so on the last
                // page (pageNo 3 of totalPages 3) it becomes 4, the toast shows and no request is
                // sent. pageNo stays past the end until a refresh resets it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        pageNo++;
                        if(pageNo>totalPages){
                            showToast("已经没有数据可以加载");
                            refreshComplete();
                        }else{
                            requestType = 2;
                            onStartLoad();
                        }
                    }
                }, 2000);
            }
        });
    }

    /**
     * Ends both the load-more footer and the refresh header, since a reply can finish either
     * gesture.
     */
    private void refreshComplete() {
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
    }

    @Override
    public void onStartLoad() {
        warningText.setVisibility(View.GONE);
        HttpRequester requester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        // The token goes in a header; region and paging go in the form body, with numbers sent as
        // decimal strings.
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("regionCode", getCountyId());
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");
        requester.postRequest(requestType, ApiUrls.questionnaireListUrl, params, this);
    }

    @Override
    public void onDataReceived(int requestCode, String result) {
        IssueListResponse response = new IssueListResponse(this);
        response.parse(result);
        // The server's page number and page count replace the local ones for both request types.
        pageNo = response.pageNo;
        totalPages = response.maxPageNum;
        switch (requestCode) {
            case 1:
                //加载完数据后，去掉标题栏的轮询指示器
                hideLoading();
                // Any reply ends a pull-to-refresh, an empty or refused one too.
                refreshComplete();
                if (response.code == 200) {
                    warningText.setVisibility(View.GONE);
                    // A 200 reply replaces the list object itself, so the adapter is rebuilt
                    // around it and the click listener is set again.
                    issueItems = response.issues;
                    adapter = new IssueAdapter(IssueActivity.this, issueItems);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(this);
                    // An empty first page shows the no-data state in the warning text.
                    if (issueItems.size() == 0) {
                        adapter.notifyDataSetChanged();
                        setStateView(noDataState, warningText);
                    }

                } else if (response.code == 201) {
                    // Code 201 keeps whatever issueItems already held, wraps it in a new adapter
                    // and still shows the no-data state.
                    adapter = new IssueAdapter(IssueActivity.this, issueItems);
                    recyclerView.setAdapter(adapter);
                    setStateView(noDataState, warningText);
                } else {
                    // Any other code shows the no-data state and leaves the list as it is.
                    setStateView(noDataState, warningText);
                }
                break;
            case 2:
                refreshComplete();
                // A load-more reply is appended without a code check, and the current adapter is
                // told to redraw.
                issueItems.addAll(response.issues);
                adapter.notifyDataSetChanged();
                adapter.setOnItemClickListener(this);
                break;
        }


    }

    @Override
    public void onRequestError(HttpException e) {
        super.onRequestError(e);
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (requestType == 2) {
            pageNo--;
        }
        refreshComplete();
        // The error state is shown whichever request failed.
        setStateView(erroState, warningText);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_issue:
                dialog.dismiss();
                break;
            case R.id.titlebar_imageText_leftimage:
                // Reports with result code 1, passing refreshFlag on as "1" or "2", whether a
                // submit happened on the last details visit.
                if ("1".equals(refreshFlag)) {
                    Intent intent = new Intent();
                    intent.putExtra("refresh", "1");
                    setResult(1, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("refresh", "2");
                    setResult(1, intent);
                    finish();
                }
                break;
        }

    }

    @Override
    public void onItemClick(View view, IssueItem item) {
        String anwsered = item.getAnswered();
        // Only unanswered issues open, and the literal text "null" counts as unanswered just like
        // an empty value. Taps on answered issues do nothing.
        if (TextUtils.isEmpty(anwsered) || "null".equals(anwsered)) {
            String id = item.getId();
            String neighbourhoodId = item.getNeighbourhoodId();
            String title = item.getIssueTile();
            Intent intent = new Intent(this, IssueDetailsActivity.class);
            Bundle bundle = new Bundle();
            // Index "2" makes the details screen answer with result code 3, which onActivityResult
            // handles.
            bundle.putString("index", "2");
            bundle.putString("issueId", id);
            bundle.putString("neighbourhoodId", neighbourhoodId);
            bundle.putString("title", title);
            intent.putExtras(bundle);
            startActivityForResult(intent, 3);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code.
        switch (resultCode) {
            case 3:
                // Taken from the returned extras; "2" after a successful submit clears the list
                // and reloads it from page 1, "1" after backing out keeps the list as shown.
                refreshFlag = data.getExtras().getString("refresh");
                if (!"1".equals(refreshFlag)) {
                    this.issueItems.clear();
                    showLoading();
                    pageNo = 1;
                    requestType = 1;
                    onStartLoad();
                }
                break;
        }
    }
}
