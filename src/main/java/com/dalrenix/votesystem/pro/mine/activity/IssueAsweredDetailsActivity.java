/*
 * Shows the stored answers of one answered questionnaire. initData reads the "index", "issueId"
 * and "title" extras and calls onStartLoad, which posts the issue id with the token, using page as
 * the request code so that the reply lands in case 1. onDataReceived splits the parsed reply into
 * choice items and open-question items and hands both, together with the title, to
 * IssueAsweredDetailsAdapter.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.home.parser.IssueDetailsListResponse;
import com.dalrenix.votesystem.pro.home.entity.IssueDetailsItem;
import com.dalrenix.votesystem.pro.mine.adapter.IssueAsweredDetailsAdapter;
import com.dalrenix.votesystem.utils.ApiUrls;

import java.util.List;

/**
 * 问卷详情
 */
public class IssueAsweredDetailsActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private ImageButton backButton;
    private TextView titleText;
    private RecyclerView detailsList;

    private List<IssueDetailsItem> detailItems;
    private IssueDetailsItem detailsItem;   // 问卷主体
    private List<IssueDetailsItem> extraItems;  // 开放问题。
    private IssueAsweredDetailsAdapter detailsAdapter;

    /**
     * Read but never changed in this class, so it stays 1 and serves as the request code.
     */
    private int page = 1;   // 请求的页数
    String issueId = "";
    private String title, index;

    private String emptyText = "";

    private boolean firstLoad = true;

    @Override
    public void initView() {
        setContentView(R.layout.activity_issue_details);
    }

    @Override
    public void initData() {
        titleLayout = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        backButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(R.string.item_issue_details);
        detailsList = (RecyclerView) findViewById(R.id.issue_details_listview);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        detailsList.setLayoutManager(manager);
        // index, issueId and title all come from the Bundle built by the list screen that opens
        // this one.
        index = getIntent().getExtras().getString("index");
        issueId = getIntent().getExtras().getString("issueId");
        title = getIntent().getExtras().getString("title");
        showLoading();
        onStartLoad();
    }

    @Override
    public void onStartLoad() {
        // The request is sent only while page is 1; any other value sends nothing.
        if (page == 1) {
            HttpRequester requester = new HttpRequester(this);
            RequestParams params = new RequestParams();
            params.addHeader("tokenId", getUserToken());
            params.addBodyParameter("id", issueId);
            // page doubles as the request code, which routes the reply to case 1.
            requester.postRequest(page, ApiUrls.questionAnsweredUrl, params, this);
        }
    }

    @Override
    public void onDataReceived(int requestCode, String response) {
        switch (requestCode) {
            case 1:
                // Pairs with the showLoading call in initData.
                hideLoading();
                IssueDetailsListResponse detailsResponse = new IssueDetailsListResponse(this);
                detailsResponse.parse(response);
                detailsItem = detailsResponse.currentDetail;
                extraItems = detailsResponse.openDetails;
                detailItems = detailsResponse.choiceDetails;
                // Choice items and open items go to the adapter as separate lists, and the title
                // is set before the adapter is attached.
                detailsAdapter = new IssueAsweredDetailsAdapter(this, detailItems, extraItems);
                detailsAdapter.setTitle(title);
                detailsList.setAdapter(detailsAdapter);
                break;
        }
    }


    @Override
    public void afterInit() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_imageText_leftimage:
                // Back finishes and returns to the questionnaire list.
                finish();
                break;
        }
    }
}
