/*
 * Shows a paged list of votes for the user's region and lets the user tick some and cast one
 * choice on them. Every server call goes through HttpRequester with a numeric request type, and
 * onDataReceived switches on it: 1 is the first load, 2 a pull-down refresh, 3 the next page, 4 a
 * vote submission. currentPage and maxPage come from list replies and gate loadNextPage, while
 * dataList is the list handed to the adapter. Ticked ids collect in selectedIds and become the
 * JSON string selectedJson when the right title button opens the vote dialog. That string is sent
 * at once or through the signature screen, and a successful vote refreshes the list.
 */
package com.dalrenix.votesystem.pro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseFragment;
import com.dalrenix.votesystem.pro.home.activity.SignsActivity;
import com.dalrenix.votesystem.pro.main.dialog.VoteDialog;
import com.dalrenix.votesystem.pro.main.adapter.VoteListAdapter;
import com.dalrenix.votesystem.pro.main.entity.SubmitVoteJson;
import com.dalrenix.votesystem.pro.main.entity.VoteListJsonDataModel;
import com.dalrenix.votesystem.pro.main.entity.VoteListJsonRootModel;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.view.TitleBarBuilder;

import java.util.ArrayList;
import java.util.List;

public class VoteListFragment extends BaseFragment implements VoteListAdapter.OnItemClickListener {
    private XRecyclerView recyclerView;
    private TextView warnText;
    /**
     * Page number of the last list reply handled; set to 1 when the first load is sent and then
     * replaced by each reply's pageNo.
     */
    int currentPage;
    /**
     * Last page number the server reports; loadNextPage stops asking once currentPage reaches it,
     * and it stays 0 until a list reply sets it.
     */
    int maxPage;
    VoteListAdapter adapter;
    /**
     * Never read or written; paging is guarded by currentPage and maxPage
     * instead.
     */
    boolean loading = false;
    private List<VoteListJsonDataModel> dataModels;
    private TitleBarBuilder titleBar;
    private VoteDialog voteDialog;
    /**
     * JSON array built from selectedIds when the vote dialog opens; sent as voteId by submitVote
     * or handed to the signature screen as voteJson.
     */
    private String selectedJson;
    /**
     * Ids ticked through onItemCheckedChanged or by select-all; the right title button refuses to
     * open the vote dialog while this is empty.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * True while the left title button has ticked every row; each press of that button flips it.
     */
    private boolean selectMode;
    Gson gson;
    /**
     * Choice from the vote dialog: null until a radio button is checked, then "0" agree, "1"
     * disagree or "2" neutral; sent as voteCtId.
     */
    private String voteChoice;
    /**
     * The list the adapter shows and that select-all walks; replaced by first-load and refresh
     * replies and grown by next-page replies, while dataModels holds only the latest reply's rows.
     */
    List<VoteListJsonDataModel> dataList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vote_list;
    }

    @Override
    public void initViews(View view) {
        gson = new Gson();
        dataList = new ArrayList<>();
        // Views must be bound before onLoadComplete below, which hides warnText.
        bindListViews(view);

        getResources().getString(R.string.vote_list);
        dataModels = new ArrayList<>();

        Log.e("dataModels.first", "" + dataModels);


        // showLoading pairs with hideLoading in the type 1 reply; onLoadComplete sends that
        // first-page request, and onActivityCreated later sends a type 2 request for the same
        // page.
        showLoading();
        onLoadComplete();


        Log.e("onCreateView", "initdata");
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts on an empty list without checkboxes; list replies fill it through
        // setItems.
        adapter = new VoteListAdapter(dataModels, getActivity(), false);

        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Pulling down restarts at page 1; pulling up asks for the page after currentPage.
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
    }

    @Override
    public void bindViews(View view) {
        titleBar = new TitleBarBuilder(view)
                .showLeftView()
                .showRightView()
                .setTitle(R.string.vote_list)
                .setLeftText(R.string.house_associated_all)
                .setRightText(R.string.sure)
                .setLeftClickListener(this).setRightClickListener(this);
        // Gray left text marks select mode as off; the left click handler switches it to
        // title_text_color when select mode turns on.
        titleBar.leftText.setTextColor(getResources().getColor(R.color.gray_666));
        // Title buttons stay hidden until a reply arrives; onDataReceived shows them.
        hideButtons();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshList();
    }

    public void bindListViews(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.vote_list_recycler_view);
        warnText = (TextView) view.findViewById(R.id.warn_text_view);
    }

    @Override
    public void onLoadComplete() {
        super.onLoadComplete();
        warnText.setVisibility(View.GONE);
        currentPage = 1;
        HttpRequester requester = new HttpRequester(context);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserId());
        params.addBodyParameter("regionCode", getCountyId());
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageSize", "10");
        requester.postRequest(1, ApiUrls.voteListUrl, params, VoteListFragment.this);
    }

    /**
     * Asks for page 1 again; its reply (case 2) resets currentPage and maxPage, as a first load's
     * does, so paging starts over after a pull-down refresh.
     */
    public void refreshList() {
        warnText.setVisibility(View.GONE);
        HttpRequester requester = new HttpRequester(context);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserId());
        params.addBodyParameter("regionCode", getCountyId());
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageSize", "10");
        requester.postRequest(2, ApiUrls.voteListUrl, params, VoteListFragment.this);
    }

    /**
     * Asks for page currentPage + 1 as a type 3 request, or, once currentPage equals maxPage, only
     * stops the load-more spinner. Example: currentPage 2 and maxPage 5 send pageNo "3";
     * currentPage 5 sends nothing.
     */
    public void loadNextPage() {
        warnText.setVisibility(View.GONE);
        if (currentPage == maxPage) {
            recyclerView.loadMoreComplete();
        } else {
            HttpRequester requester = new HttpRequester(context);
            RequestParams params = new RequestParams();
            params.addHeader("tokenId", getUserId());
            params.addBodyParameter("regionCode", getCountyId());

            params.addBodyParameter("pageNo", "" + (currentPage + 1));
            params.addBodyParameter("pageSize", "10");
            requester.postRequest(3, ApiUrls.voteListUrl, params, VoteListFragment.this);
        }
    }

    /**
     * Code 200 means success, 302 logs the user out, and other codes show the server's message.
     * Buttons are shown first and hidden again only when a first-load or refresh reply is empty.
     */
    @Override
    public void onDataReceived(int requestType, String result) {
        super.onDataReceived(requestType, result);
        showButtons();
        switch (requestType) {
            case 1:
                hideLoading();
                VoteListJsonRootModel rootModel = gson.fromJson(result, VoteListJsonRootModel.class);
                if (rootModel.getCode() == 200) {
                    //处理业务数据
                    dataModels = rootModel.getData();
                    if (dataModels.size() == 0) {
                        hideButtons();
                        setStateView("nodata", warnText);
                    } else {
                        warnText.setVisibility(View.GONE);
                    }
                    // dataList now is the reply's own list, so later next-page replies append to
                    // it.
                    dataList = dataModels;

                    adapter.setItems(dataList);
                    adapter.setOnItemClickListener(this);
                    adapter.notifyDataSetChanged();
                } else if (rootModel.getCode() == 302) {
                    logout();
                } else {
                    Toast.makeText(context, rootModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
                //处理上拉下拉所用到的数据
                currentPage = rootModel.getPageNo();
                // Read, with currentPage above, from the reply whatever its code; cases 2 and 3
                // set the counters only on a 200 reply.
                maxPage = rootModel.getMaxPageNum();
                Log.e("pageno", currentPage + "   " + maxPage);
                break;
            case 2:
                rootModel = gson.fromJson(result, VoteListJsonRootModel.class);
                if (rootModel.getCode() == 200) {
                    //处理业务数据
                    dataModels = rootModel.getData();
                    if (dataModels.size() == 0) {
                        hideButtons();
                        setStateView("nodata", warnText);
                    } else {
                        warnText.setVisibility(View.GONE);
                    }
                    // Clears the old list before dataList is pointed at the new one, so any other
                    // holder of the old list also sees it emptied. The new rows come unticked, so
                    // nothing stays selected (a vote's ids are not sent again).
                    dataList.clear();
                    dataList = dataModels;
                    selectedIds.clear();
                    adapter.setItems(dataList);
                    currentPage = rootModel.getPageNo();
                    maxPage = rootModel.getMaxPageNum();
                } else if (rootModel.getCode() == 302) {
                    logout();
                } else {
                    showToast(rootModel.getMessage());
                }
                // The refresh spinner stops on every outcome, including logout and error codes.
                recyclerView.refreshComplete();
                break;
            case 3:
                rootModel = gson.fromJson(result, VoteListJsonRootModel.class);
                if (rootModel.getCode() == 200) {
                    //处理业务数据
                    dataModels = rootModel.getData();
                    // Appends the new page after the rows already shown, so earlier pages stay in
                    // the list.
                    dataList.addAll(dataModels);

                    adapter.setItems(dataList);

                    //处理上拉下拉所用到的数据
                    currentPage = rootModel.getPageNo();
                    maxPage = rootModel.getMaxPageNum();
                } else if (rootModel.getCode() == 302) {
                    logout();
                } else {
                    showToast(rootModel.getMessage());
                }
                // As in case 2, the load-more spinner stops whatever the reply code.
                recyclerView.loadMoreComplete();
                break;
            case 4:
                hideLoading();
                SubmitVoteJson submitResponse = gson.fromJson(result, SubmitVoteJson.class);
                // A successful vote reloads page 1 so the list shows the new state; a code other
                // than 200 or 302 only hides the loading view.
                if (submitResponse.getCode() == 200)
                    refreshList();
                else if (submitResponse.getCode() == 302)
                    logout();
                break;
        }
    }


    @Override
    public void onRequestError(HttpException error) {
        super.onRequestError(error);
        // The failed request's type is not known here, so both spinners are stopped before the
        // list area shows the error state.
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        hideButtons();
        setStateView("erro", warnText);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.vote_cancel:
                voteDialog.dismiss();
                break;
            case R.id.vote_sure:
                // Pressing confirm with no choice keeps the dialog open and only shows a toast.
                if (voteChoice == null) {
                    showToast("您还未投票");
                    break;
                }
                voteDialog.dismiss();
                // Only an agree vote by a user whose signature flag is "1" goes through
                // SignsActivity, which receives the selected ids as voteJson and reports back
                // through onActivityResult; every other case submits at once.
                if ("0".equals(voteChoice)) {
                    if ("1".equals(getSignature())) {
                        Intent intent = new Intent(context, SignsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("voteJson", selectedJson);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    } else {
                        showLoading();
                        submitVote();
                    }
                } else {
                    showLoading();
                    submitVote();
                }
                break;
            case R.id.titlebar_left_onclic:
                Log.e("log", "llll" + selectMode);
                if (selectMode) {
                    selectMode = false;
                    titleBar.leftText.setTextColor(getResources().getColor(R.color.gray_666));
                    // Toggling rebuilds the adapter with the new select-mode flag and ticks or
                    // unticks every row, and fills or empties selectedIds to match; the adapter's
                    // checked callbacks report only the user's own ticks.
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setCheck(false);

                    }
                    selectedIds.clear();
                    adapter = new VoteListAdapter(dataList, getActivity(), false);
                    adapter.setOnItemClickListener(this);
                    recyclerView.setAdapter(adapter);
                } else {
                    selectMode = true;
                    titleBar.leftText.setTextColor(getResources().getColor(R.color.title_text_color));
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setCheck(true);
                        selectedIds.add(dataList.get(i).getId());

                    }
                    adapter = new VoteListAdapter(dataList, getActivity(), true);

                    adapter.setOnItemClickListener(this);
                    recyclerView.setAdapter(adapter);
                }
                break;
            case R.id.titlebar_right_onclic:
                // Voting needs at least one ticked id, so the dialog is not opened with an empty
                // selection.
                if (selectedIds.size() == 0) {
                    showToast("请先选择");
                    return;
                } else {

                    showVoteDialog();
                    // Built right after the dialog is shown and before its confirm button can be
                    // pressed. Example: ticked ids a and b give ["a","b"].
                    selectedJson = gson.toJson(selectedIds);
                }
                break;
        }

    }

    private void showVoteDialog() {

        // Clears the previous choice so confirm refuses until a radio button is checked in this
        // dialog.
        voteChoice = null;
        voteDialog = new VoteDialog(getActivity(), this);
        voteDialog.voteGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Both branches of the signature check set "0", so agree maps to "0" for every
                // user.
                switch (checkedId) {
                    case R.id.vote_agree:
                        Log.e("log", "同意");
                        if ("1".equals(getSignature())) {
                            voteChoice = "0";
                        } else {
                            voteChoice = "0";
                        }
                        voteChoice = "0";
                        break;
                    case R.id.vote_unagree:
                        voteChoice = "1";
                        Log.e("log", "不同意");
                        break;
                    case R.id.vote_neutral:
                        voteChoice = "2";
                        Log.e("log", "中立");
                        break;
                }
            }
        });
        voteDialog.show();
    }

    /**
     * Posts the vote as request type 4: the selected ids' JSON as voteId, the choice as voteCtId,
     * and the user's region code.
     */
    private void submitVote() {
        HttpRequester requester = new HttpRequester(getActivity());
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserId());
        params.addBodyParameter("voteId", selectedJson);
        params.addBodyParameter("voteCtId", voteChoice);
        params.addBodyParameter("regionCode", getCountyId());
        requester.postRequest(4, ApiUrls.voteUrl, params, this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("aaa");
        // Switches on resultCode, not requestCode, so both the detail screen and the signature
        // screen can ask for a reload by returning code 1 with the extra refresh set to 2; a
        // missing extra defaults to 1 and changes nothing.
        switch (resultCode) {
            case 1:
                int refresh = data.getIntExtra("refresh", 1);
                if (refresh == 2) {
                    refreshList();
                }
                break;
        }
    }


    /**
     * Opens the detail screen for the tapped vote with request code 1; its result comes back to
     * onActivityResult.
     */
    @Override
    public void onItemClick(View view, VoteListJsonDataModel itemData) {
        Intent intent = new Intent(context, VoteDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("voteId", itemData.getId());
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);

    }

    /**
     * Keeps selectedIds in step with the user's own ticks: a tick appends the id, and an untick
     * removes entries equal to it.
     */
    @Override
    public void onItemCheckedChanged(boolean checked, VoteListJsonDataModel itemData) {
        if (checked) {
            selectedIds.add(itemData.getId());
        } else {
            for (int i = 0; i < selectedIds.size(); i++) {
                if (selectedIds.get(i).equals(itemData.getId())) {
                    selectedIds.remove(i);
                }
            }
        }
    }

    private void hideButtons() {
        titleBar.setRightVisibility(View.GONE);
        titleBar.setLeftVisibility(View.GONE);
    }

    /**
     * Runs at the start of every reply, so the title buttons come back after an earlier empty or
     * failed load.
     */
    private void showButtons() {
        titleBar.setRightVisibility(View.VISIBLE);
        titleBar.setLeftVisibility(View.VISIBLE);
    }
}
