/*
 * Shows a paged list of votes for the user's region and opens a vote's detail screen on tap. Three
 * requests go to the same list endpoint with page size 10: id 1 for the first load, 2 for
 * pull-to-refresh and 3 for the next page. onDataReceived switches on these ids to replace or
 * extend dataList and hands it to the adapter. currentPage and maxPage are taken from each
 * successful response, and loadMore uses them to decide whether to ask for another page. Returning
 * from the detail screen with a refresh flag reloads page one.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.main.activity.VoteDetailActivity;
import com.dalrenix.votesystem.pro.main.adapter.VoteListAdapter;
import com.dalrenix.votesystem.pro.main.entity.VoteListJsonDataModel;
import com.dalrenix.votesystem.pro.main.entity.VoteListJsonRootModel;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.view.TitleBarBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票列表
 *
 */
public class VoteListActivity extends BaseActivity implements VoteListAdapter.OnItemClickListener {
    private TextView warnTextView;
    VoteListAdapter adapter;
    private Context context;

    private XRecyclerView recyclerView;

    /**
     * Stays 0 until the first response sets it from the server's maximum page number.
     */
    int maxPage;//最大页数

    int currentPage;//当前页数
    Gson gson;
    /**
     * After a first load or refresh this is the same list object the response returned, so later
     * load-more pages are appended to it in place.
     */
    List<VoteListJsonDataModel> dataList;
    private List<VoteListJsonDataModel> pageData;

    private TitleBarBuilder titleBar;

    @Override
    public void initView() {
        setContentView(R.layout.activity_vote_list);
        context = VoteListActivity.this;
    }

    @Override
    public void initListener() {
        titleBar = new TitleBarBuilder(this).showTitleBar()
                .setTitle(R.string.vote_list)
                .setLeftImage(R.drawable.register_back_icon)
                .setLeftClickListener(this);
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
        pageData = new ArrayList<VoteListJsonDataModel>();
        Log.e("dataModels.first", "" + pageData);
        showLoading();
        // The first request is sent before the adapter exists; its handler uses adapter, so this
        // relies on the reply arriving after initData returns.
        onStartLoad();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with the empty pageData list until the first reply replaces its
        // items.
        adapter = new VoteListAdapter(pageData, this, false);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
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
        // Reset to 1 before sending; the response then overwrites it with the page number the
        // server reports.
        currentPage = 1;
        HttpRequester requester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("regionCode", getCountyId());
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageSize", "10");
        requester.postRequest(1, ApiUrls.votedListUrl, params, this);
    }


    /**
     * Same query as onStartLoad but with id 2 and no loading dialog; currentPage is left unchanged
     * until the reply arrives.
     */
    public void refreshData() {
        warnTextView.setVisibility(View.GONE);
        HttpRequester requester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("regionCode", getCountyId());
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageSize", "10");
        requester.postRequest(2, ApiUrls.votedListUrl, params, this);
    }

    public void loadMore() {
        warnTextView.setVisibility(View.GONE);
        warnTextView.setVisibility(View.GONE);

        // Equality is the only stop test. After page 3 of 3 no request is sent and only the
        // spinner stops; after page 2 of 3 the next request asks for pageNo 3.
        if (currentPage == maxPage) {
            recyclerView.loadMoreComplete();
        } else {
            HttpRequester requester = new HttpRequester(this);
            RequestParams params = new RequestParams();
            params.addHeader("tokenId", getUserToken());
            params.addBodyParameter("regionCode", getCountyId());
            params.addBodyParameter("pageNo", "" + (currentPage + 1));
            params.addBodyParameter("pageSize", "10");
            requester.postRequest(3, ApiUrls.votedListUrl, params, this);
        }
    }

    /**
     * Only "erro" and "nodata" change the warning view; any other string leaves it as it is.
     */
    private void showWarning(String typeInfo) {
        if (typeInfo.equals("erro")) {
            warnTextView.setVisibility(View.VISIBLE);
            warnTextView.setBackgroundResource(R.drawable.loading_erro);
        } else if (typeInfo.equals("nodata")) {
            warnTextView.setVisibility(View.VISIBLE);
            warnTextView.setBackgroundResource(R.drawable.no_data);
        }

    }

    @Override
    public void onDataReceived(int actionType, String data) {
        super.onDataReceived(actionType, data);
        VoteListJsonRootModel rootModel;
        Log.e("VoteListActivity: json", data);
        switch (actionType) {
            case 1: {
                hideLoading();
                rootModel = gson.fromJson(data, VoteListJsonRootModel.class);
                if (rootModel.getCode() == 200) {
                    pageData = rootModel.getData();
                    if (pageData.size() == 0) {
                        showWarning("nodata");
                    } else {
                        warnTextView.setVisibility(View.GONE);
                    }
                    // From here dataList aliases the list parsed from this response.
                    dataList = pageData;
                    adapter.setItems(dataList);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, rootModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Page numbers are read even when the code is not 200.
                currentPage = rootModel.getPageNo();
                maxPage = rootModel.getMaxPageNum();
                Log.e("pageno", currentPage + "   " + maxPage);
            }
            break;
            case 2: {
                rootModel = gson.fromJson(data, VoteListJsonRootModel.class);
                if (rootModel.getCode() == 200) {
                    pageData = rootModel.getData();
                    // Empties the previous list, which the adapter may still hold, before dataList
                    // is pointed at the new page.
                    dataList.clear();
                    dataList = pageData;
                    if (pageData.size() == 0) {
                        showWarning("nodata");
                    } else {
                        warnTextView.setVisibility(View.GONE);
                    }
                    adapter.setItems(dataList);
                    currentPage = rootModel.getPageNo();
                    maxPage = rootModel.getMaxPageNum();
                } else {
                    showToast(rootModel.getMessage());
                }
                // The pull-to-refresh spinner is stopped whether or not the server reported
                // success.
                recyclerView.refreshComplete();
            }
            break;
            case 3: {
                rootModel = gson.fromJson(data, VoteListJsonRootModel.class);
                if (rootModel.getCode() == 200) {
                    pageData = rootModel.getData();
                    // Appends in place to the list from the last load or refresh, then passes it
                    // to the adapter again.
                    dataList.addAll(pageData);
                    adapter.setItems(dataList);
                    currentPage = rootModel.getPageNo();
                    maxPage = rootModel.getMaxPageNum();
                } else {
                    showToast(rootModel.getMessage());
                }
                recyclerView.loadMoreComplete();
            }
            break;
        }
    }

    @Override
    public void onRequestError(HttpException error) {
        super.onRequestError(error);
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        showWarning("erro");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titlebar_left_onclic:
                this.finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("aaa");
        // Switches on the result code set by the detail screen, not on the request code.
        switch (resultCode) {
            case 1:
                // 详情页返回，需要时刷新列表
                int refresh = data.getIntExtra("refresh", 1);
                if (refresh == 2) {
                    refreshData();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, VoteListJsonDataModel item) {
        Intent intent = new Intent(context, VoteDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("voteId", item.getId());
        intent.putExtras(bundle);
        // The result comes back through onActivityResult; the vote id is the only value passed to
        // the detail screen.
        startActivityForResult(intent, 1);
    }

    /**
     * Checked-state changes from the adapter are ignored on this screen.
     */
    @Override
    public void onItemCheckedChanged(boolean isChecked, VoteListJsonDataModel item) {

    }

}
