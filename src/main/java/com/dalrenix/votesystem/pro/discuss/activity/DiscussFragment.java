/*
 * Shows a paged list of discussion posts for the user's county, with pull-to-refresh, load-more,
 * and a title-bar button that opens the post-submit screen. Three request codes hit the same forum
 * list endpoint: 1 for the first load (builds the adapter and installs the loading listener), 2
 * for refresh (replaces the list) and 3 for the next page (appends to it). maxPage and
 * currentPage, taken from responses, decide when load-more stops requesting. A return from the
 * submit screen with result code 1 triggers a refresh.
 */
package com.dalrenix.votesystem.pro.discuss.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseFragment;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.discuss.adapter.DiscussListAdapter;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussDataJsonModel;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussRootJsonModel;
import com.dalrenix.votesystem.utils.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class DiscussFragment extends BaseFragment {


    private DiscussListAdapter adapter;
    private List<DiscussDataJsonModel> items;
    private XRecyclerView recyclerView;
    private RelativeLayout titleRightLayout;
    private TextView titleText;
    private ImageButton rightImageButton;
    private TextView tipView;
    LinearLayoutManager layoutManager;

    /**
     * Parses each forum list response into DiscussRootJsonModel.
     */
    private Gson gson;
    /**
     * Both are set by the first load's and each refresh's response; before that maxPage is 0.
     */
    private int maxPage, currentPage;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discuss;
    }

    @Override
    public void initViews(View parentView) {
        gson = new Gson();
        // The adapter starts on this empty list until the first response replaces it.
        items = new ArrayList<>();
        recyclerView = (XRecyclerView) parentView.findViewById(R.id.discuss_list_recycler_view);
        titleText = (TextView) parentView.findViewById(R.id.titlbar_textfiveright_centertext);
        titleRightLayout = (RelativeLayout) parentView.findViewById(R.id.titlbar_textfive_right);
        rightImageButton = (ImageButton) parentView.findViewById(R.id.titlbar_textfiveright_right_image);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleText.setText("讨论区");
        rightImageButton.setImageResource(R.drawable.discuss_icon);
        tipView = (TextView) parentView.findViewById(R.id.tv_remind);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiscussListAdapter(context, items);
        recyclerView.setAdapter(adapter);

        showLoading();
        // Used here as the entry point for the first page load.
        onLoadComplete();
    }

    @Override
    public void onLoadComplete() {
        super.onLoadComplete();
        tipView.setVisibility(View.GONE);
        currentPage = 1;
        HttpRequester httpRequester = new HttpRequester(context);
        RequestParams params = new RequestParams();
        // The tokenId header is filled from getUserId here.
        params.addHeader("tokenId", getUserId());
        params.addBodyParameter("regionCode", getCountyId());
        params.addBodyParameter("pageNo", "1");
        // Pages hold 10 posts; every request in this class uses the same size.
        params.addBodyParameter("pageSize", "10");
        httpRequester.postRequest(1, ApiUrls.forumListUrl, params, this);
    }

    public void refreshList() {
        tipView.setVisibility(View.GONE);
        currentPage = 1;
        HttpRequester httpRequester = new HttpRequester(context);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserId());
        params.addBodyParameter("regionCode", getCountyId());
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageSize", "10");
        // Same request as the first load, but code 2 makes the response replace the list instead
        // of rebuilding the adapter.
        httpRequester.postRequest(2, ApiUrls.forumListUrl, params, this);
    }

    public void loadNextPage() {
        // With maxPage 3 and currentPage 3 nothing is requested; with currentPage 2 it becomes 3
        // and pageNo "3" is sent. Before the first response maxPage is 0, so nothing loads.
        if (currentPage >= maxPage) {//加载完成
            recyclerView.loadMoreComplete();
        } else {
            // currentPage advances before the response arrives.
            currentPage++;
            HttpRequester httpRequester = new HttpRequester(context);
            RequestParams params = new RequestParams();
            params.addHeader("tokenId", getUserId());
            params.addBodyParameter("regionCode", getCountyId());
            params.addBodyParameter("pageNo", "" + currentPage);
            params.addBodyParameter("pageSize", "10");
            httpRequester.postRequest(3, ApiUrls.forumListUrl, params, this);
        }
    }

    @Override
    public void onDataReceived(int requestCode, String data) {
        super.onDataReceived(requestCode, data);

        switch (requestCode) {
            case 1:
                DiscussRootJsonModel model = gson.fromJson(data, DiscussRootJsonModel.class);
                if (model.getCode() == 200) {
                    // The list from initViews is dropped; the response list becomes the items and
                    // a new adapter is built on it.
                    items = model.getData();
                    layoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new DiscussListAdapter(context, items);
                    recyclerView.setAdapter(adapter);
                    // The refresh and load-more listener is installed only after a successful
                    // first load, so neither works before that.
                    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                        @Override
                        public void onRefresh() {
                            refreshList();
                        }

                        @Override
                        public void onLoadMore() {
                            loadNextPage();
                        }
                    });
                    hideLoading();
                    maxPage = model.getMaxPageNum();
                    // The page number from the server replaces the local counter.
                    currentPage = model.getPageNo();
                    // An empty first page shows the no-data state instead of the list.
                    if (items.size() == 0)
                        setStateView(noDataState, tipView);
                    else tipView.setVisibility(View.GONE);
                } else {
                    hideLoading();
                    // A failed first load shows the same no-data state as an empty one.
                    setStateView(noDataState, tipView);
                }
                break;
            case 2://更新数据
                model = gson.fromJson(data, DiscussRootJsonModel.class);
                if (model.getCode() == 200) {
                    List<DiscussDataJsonModel> models = model.getData();
                    // The old list is cleared before the field points at the new response list.
                    items.clear();
                    items = models;
                    adapter.setItems(items);
                    maxPage = model.getMaxPageNum();
                    currentPage = model.getPageNo();
                } else showToast(model.getMessage());
                // The refresh indicator stops whether or not the response succeeded.
                recyclerView.refreshComplete();
                hideLoading();
                break;
            case 3://加载更多
                model = gson.fromJson(data, DiscussRootJsonModel.class);
                if (model.getCode() == 200) {
                    List<DiscussDataJsonModel> models = model.getData();
                    // The next page is appended to the current list, which the adapter is then
                    // given again.
                    items.addAll(models);
                    adapter.setItems(items);
                    recyclerView.refreshComplete();
                } else {
                    showToast(model.getMessage());
                }
                // Load-more completes in both branches so the footer never stays spinning.
                recyclerView.loadMoreComplete();
                break;
            case 20:
                model = gson.fromJson(data, DiscussRootJsonModel.class);
                break;
        }
    }

    @Override
    public void onRequestError(HttpException error) {
        super.onRequestError(error);
        // Any request error shows the error state in the tip view.
        setStateView(erroState, tipView);
    }

    @Override
    public void initData() {
        super.initData();
        rightImageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titlbar_textfiveright_right_image:
                Intent discussSubmitIntent = new Intent(context, DiscussSubmitActivity.class);
                // Request code 1 is used when opening the submit screen.
                startActivityForResult(discussSubmitIntent, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code, so any result of 1 refreshes the list.
        switch (resultCode) {
            case 1:
                refreshList();
                showLoading();
                break;
        }
    }
}
