/*
 * Lists news items for the user's region in a paged pull-to-refresh list, and a tapped item opens
 * in NewsDetailsActivity by its id. onStartLoad posts the paging values tagged with requestType.
 * onDataReceived takes pageNo and totalPages from the reply and either replaces the list (type 1)
 * or appends to it (type 2), and onRequestError steps back the page of a failed load-more.
 */
package com.dalrenix.votesystem.pro.home.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.dalrenix.votesystem.pro.home.adapter.NewAdapter;
import com.dalrenix.votesystem.pro.home.parser.NewsPagedResponse;
import com.dalrenix.votesystem.pro.home.entity.NewsItem;
import com.dalrenix.votesystem.utils.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity implements NewAdapter.OnItemClickListener {
    private RelativeLayout titleBarLayout;
    private ImageButton leftImageButton;
    private TextView centerTitle;



    private XRecyclerView recyclerView;
    private TextView warningText;


    private NewAdapter adapter;

    private List<NewsItem> newsItems = new ArrayList<>();
    // 数据加载标志 1:首次加载和刷新  2：加载更多
    private int requestType = 1;
    private int totalPages = 1;
    /**
     * Page to request next; each reply overwrites it with the server's page number.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    @Override
    public void initView() {
        setContentView(R.layout.activity_news);
    }

    @Override
    public void initData() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftImageButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        centerTitle = (TextView) findViewById(R.id.titlebar_imageText_centertext);

        titleBarLayout.setVisibility(View.VISIBLE);
        centerTitle.setText(R.string.news_name);


        recyclerView = (XRecyclerView) findViewById(R.id.news_recyclerview);
        warningText = (TextView) findViewById(R.id.news_waring);

        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);
        adapter = new NewAdapter(NewsActivity.this, newsItems);
        adapter.setOnItemClickListener(NewsActivity.this);
        recyclerView.setAdapter(adapter);
        // Listeners are attached here, before the first load is sent.
        afterInit();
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
                // The page is stepped and checked at once, with no delay: with totalPages 2, a
                // load-more from page 2 makes pageNo 3, shows the toast and sends nothing.
                pageNo++;
                requestType = 2;
                if (pageNo > totalPages) {
                    refreshComplete();
                    showToast("已经没有数据可以加载");
                } else {
                    requestType = 2;
                    onStartLoad();
                }
            }
        });
    }

    private void refreshComplete() {
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
    }

    @Override
    public void onItemClick(View view, NewsItem item) {
        String id = item.getId();
        Bundle bundle = new Bundle();
        bundle.putString("newsId", id);
        // Only the id is passed; the details screen loads the rest of the article itself.
        openActivityWithExtras(NewsDetailsActivity.class, bundle, false);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.titlebar_imageText_leftimage:
                finish();
                break;

        }

    }

    @Override
    public void onStartLoad() {
        warningText.setVisibility(View.GONE);
        HttpRequester requester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("regionCode", getCountyId());
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");
        requester.postRequest(requestType, ApiUrls.newsListUrl, params, this);
    }

    @Override
    public void onDataReceived(int requestCode, String result) {
        NewsPagedResponse response = new NewsPagedResponse(this);
        response.parse(result);
        // Page counters come from the reply for both request types.
        pageNo = response.pageNo;
        totalPages = response.maxPageNum;
        switch (requestCode) {
            case 1:
                // A 200 reply replaces the list object, so a new adapter is built around it and
                // the click listener is set again.
                if (response.code == 200) {
                    newsItems = response.newsList;
                    recyclerView.refreshComplete();
                    hideLoading();//隐藏第一次加载的标题栏轮询指示器
                    adapter = new NewAdapter(NewsActivity.this, newsItems);
                    adapter.setOnItemClickListener(NewsActivity.this);
                    recyclerView.setAdapter(adapter);
                    // An empty first page shows the no-data state and makes the warning text
                    // visible.
                    if (newsItems.size() == 0) {
                        setStateView(noDataState, warningText);
                        warningText.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Any other code also ends the refresh and shows the no-data state, leaving
                    // the current list in place.
                    recyclerView.refreshComplete();
                    setStateView(noDataState, warningText);
                    warningText.setVisibility(View.VISIBLE);
                    //加载完数据后，去掉标题栏的轮询指示器
                    hideLoading();
                }
                break;
            case 2:
                refreshComplete();
                // Load-more replies are appended without a code check, and the current adapter
                // redraws.
                newsItems.addAll(response.newsList);
                adapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    public void onRequestError(HttpException e) {
        super.onRequestError(e);
        refreshComplete();
        // The page a failed load-more asked for is asked for again by the next one.
        if (requestType == 2) {
            pageNo--;
        }
        // The error state is shown whichever request failed.
        setStateView(erroState, warningText);
    }

}
