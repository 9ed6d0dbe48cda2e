/*
 * Pages the votes for the user's region, 10 at a time, in an XRecyclerView with pull-to-refresh
 * and load-more. Three request types share voteListUrl: 1 is the initial load of page 1, 2 is a
 * refresh of page 1, and 3 fetches the next page. onDataReceived replaces or appends to dataList
 * and updates currentPage and maxPage from the response. loadMore uses these two values to stop at
 * the last page.
 */
package com.dalrenix.votesystem.pro.main.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.main.adapter.VoteListAdapter;
import com.dalrenix.votesystem.pro.main.entity.VoteListJsonDataModel;
import com.dalrenix.votesystem.pro.main.entity.VoteListJsonRootModel;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.view.TitleBarBuilder;

import java.util.ArrayList;
import java.util.List;

public class VoteListActivity extends BaseActivity {
    Gson gson;
    private Context context;
    private TitleBarBuilder titleBarBuilder;
    VoteListAdapter listAdapter;
    private XRecyclerView recyclerView;
    List<VoteListJsonDataModel> dataList;
    /**
     * Both are copied from the server's pageNo and maxPageNum; loadMore stops when they are equal.
     */
    int currentPage;
    int maxPage;
    /**
     * Handed to the adapter as an empty list, then reassigned to each response's data.
     */
    private List<VoteListJsonDataModel> voteData;

    private TextView warnTextView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_vote_list);
        context = this;
        initTitleBar();
    }

    private void initTitleBar() {
        titleBarBuilder = new TitleBarBuilder(this).setTitle(R.string.vote_list);
    }

    public void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.vote_list_recycler_view);
        warnTextView = (TextView) findViewById(R.id.warn_text_view);

    }

    @Override
    public void initData() {
        gson = new Gson();
        dataList = new ArrayList<>();
        initViews();
        /*获取资源文件*/
        getResources().getString(R.string.vote_list);
        // The adapter starts with this empty list; the type 1 response swaps in real items through
        // setItems.
        voteData = new ArrayList<>();
        Log.e("dataModels.first", "" + voteData);
        onStartLoad();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        listAdapter = new VoteListAdapter(voteData, this, false);

        recyclerView.setAdapter(listAdapter);
        //下拉刷新、上拉加载
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    @Override
    public void onStartLoad() {
        super.onStartLoad();
        // Reset before the request so loadMore counts from page 1 until the response arrives.
        currentPage = 1;
        HttpRequester httpRequester = new HttpRequester(this);
        RequestParams params=new RequestParams();
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("regionCode", getCountyId());
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageSize", "10");
        httpRequester.postRequest(1, ApiUrls.voteListUrl, params, this);
    }

    //刷新
    public void refreshList() {
        HttpRequester httpRequester = new HttpRequester(this);
        RequestParams params=new RequestParams();
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("regionCode", getCountyId());
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageSize", "10");
        httpRequester.postRequest(2, ApiUrls.voteListUrl, params, this);
    }


    //加载更多
    public void loadMore() {
        // For example, with currentPage 3 and maxPage 3 the footer just completes; with
        // currentPage 2 and maxPage 3 it requests pageNo 3.
        if (currentPage == maxPage) {
            recyclerView.loadMoreComplete();
        } else {
            HttpRequester httpRequester = new HttpRequester(this);
            RequestParams params=new RequestParams();
            params.addHeader("tokenId", getUserToken());
            params.addBodyParameter("regionCode", getCountyId());
            params.addBodyParameter("pageNo", (currentPage + 1) + "");
            params.addBodyParameter("pageSize", "10");
            httpRequester.postRequest(3, ApiUrls.voteListUrl, params, this);
        }
    }

    @Override
    public void onDataReceived(int dataType, String json) {
        super.onDataReceived(dataType, json);
        Log.e("VoteListActivity: json", json);
        switch (dataType) {
            case 1:
                VoteListJsonRootModel firstPage = gson.fromJson(json, VoteListJsonRootModel.class);
                if (firstPage.getCode() == 200) {
                    voteData = firstPage.getData();
                    // An empty page shows the warning view and any other page hides it; only this
                    // initial load toggles it.
                    if (voteData.size() == 0) {
                        warnTextView.setVisibility(View.VISIBLE);
                    } else {
                        warnTextView.setVisibility(View.GONE);
                    }
                    // dataList now refers to the same list as voteData, so later appends in case 3
                    // grow this response list.
                    dataList = voteData;

                    listAdapter.setItems(dataList);
                    listAdapter.notifyDataSetChanged();
                } else if (firstPage.getCode() == 302) {
                    logout();
                } else {
                    Toast.makeText(this.context,firstPage.getMessage(),Toast.LENGTH_SHORT).show();
                }
                // Page numbers are read after every initial response, including non-200 ones.
                currentPage = firstPage.getPageNo();
                maxPage = firstPage.getMaxPageNum();
                Log.e("pageno", currentPage + "   " + maxPage);
                break;
            case 2:
                VoteListJsonRootModel refreshedPage = gson.fromJson(json, VoteListJsonRootModel.class);
                if (refreshedPage.getCode() == 200) {
                    voteData = refreshedPage.getData();
                    // The previous rows are cleared before dataList is pointed at the fresh page
                    // 1.
                    dataList.clear();
                    dataList = voteData;
                    listAdapter.setItems(dataList);
                    currentPage = refreshedPage.getPageNo();
                    maxPage = refreshedPage.getMaxPageNum();
                } else {
                   showToast(refreshedPage.getMessage());
                }
                // Called whatever the result, so the refresh header always stops.
                recyclerView.refreshComplete();
                break;
            case 3:
                VoteListJsonRootModel nextPage = gson.fromJson(json, VoteListJsonRootModel.class);
                if (nextPage.getCode() == 200) {
                    voteData = nextPage.getData();
                    // Appends to the running list; for example, 10 loaded rows plus a full next
                    // page gives 20.
                    dataList.addAll(voteData);
                    listAdapter.setItems(dataList);
                    currentPage = nextPage.getPageNo();
                    maxPage = nextPage.getMaxPageNum();
                } else {
                    showToast(nextPage.getMessage());
                }
                // Called on success or failure so the load-more footer always resets.
                recyclerView.loadMoreComplete();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the title-bar back image is handled here; other clicks go to the base class via
            // super.onClick.
            case R.id.titlebar_imageText_leftimage:
                finish();
                break;
            default:
                break;
        }
    }
}
