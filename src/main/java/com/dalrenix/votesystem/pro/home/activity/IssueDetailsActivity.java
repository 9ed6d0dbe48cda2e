/*
 * Shows the questions of one questionnaire and submits the answers. initData reads the issueId,
 * title and index extras and loads the details as request type 1, and the reply is split into
 * choice and open questions for the adapter. When the adapter calls onSubmit, collectAnswers
 * checks the choice questions and builds one semicolon-separated string, which is sent as request
 * type 2 only if every choice question has an answer. The index extra chooses the result code sent
 * back to the caller, both on submit and on back.
 */
package com.dalrenix.votesystem.pro.home.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.home.adapter.IssueDetailsAdapter;
import com.dalrenix.votesystem.pro.home.parser.IssueDetailsListResponse;
import com.dalrenix.votesystem.pro.home.parser.BaseResponse;
import com.dalrenix.votesystem.pro.home.entity.IssueDetailsItem;
import com.dalrenix.votesystem.utils.ApiUrls;

import java.util.List;

public class IssueDetailsActivity extends BaseActivity implements IssueDetailsAdapter.OnSubmitListener {
    /**
     * Built by collectAnswers and sent by onStartLoad as the "str" body value.
     */
    String submitData;
    // 公共标题栏
    private RelativeLayout titleBarLayout;
    private ImageButton leftImageButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    private List<IssueDetailsItem> openDetails, choiceDetails;
    private IssueDetailsAdapter adapter;
    private IssueDetailsItem lastDetail;
    private String title, index;
    // 请求标志 1:加载详情  2：提交答案
    private int requestType = 1;
    String issueId = "";
    /**
     * Title of the first choice question found without an answer, used in the toast.
     */
    private String unansweredTitle = "";
    /**
     * Outcome of the latest collectAnswers run; it starts true.
     */
    private boolean allAnswered = true;

    @Override
    public void initView() {
        setContentView(R.layout.activity_issue_details);
    }

    @Override
    public void initData() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftImageButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleBarLayout.setVisibility(View.VISIBLE);
        titleText.setText(R.string.item_issue_details);
        recyclerView = (RecyclerView) findViewById(R.id.issue_details_listview);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);
        index = getIntent().getExtras().getString("index");
        issueId = getIntent().getExtras().getString("issueId");
        title = getIntent().getExtras().getString("title");
        showLoading();
        onStartLoad();
    }

    @Override
    public void onStartLoad() {
        if (requestType == 1) {
            HttpRequester requester = new HttpRequester(this);
            RequestParams params = new RequestParams();
            params.addHeader("tokenId", getUserToken());
            params.addBodyParameter("id", issueId);
            requester.postRequest(requestType, ApiUrls.questionDetailUrl, params, this);
        } else {
            // A submit shows its own loading indicator; the first load uses the one that initData
            // shows.
            showLoading();
            HttpRequester requester = new HttpRequester(this);
            RequestParams params = new RequestParams();
            params.addHeader("tokenId", getUserToken());
            params.addBodyParameter("str", submitData);
            requester.postRequest(requestType, ApiUrls.saveQuestionnaireUrl, params, this);
        }


    }

    @Override
    public void onDataReceived(int requestCode, String result) {
        switch (requestCode) {
            case 1:
                hideLoading();
                IssueDetailsListResponse response = new IssueDetailsListResponse(this);
                response.parse(result);
                lastDetail = response.currentDetail;
                openDetails = response.openDetails;
                choiceDetails = response.choiceDetails;
                // This activity is passed as the submit listener, so the adapter's submit action
                // calls onSubmit.
                adapter = new IssueDetailsAdapter(IssueDetailsActivity.this, choiceDetails, openDetails, this);
                adapter.setTitle(title);
                recyclerView.setAdapter(adapter);
                break;
            case 2:
                hideLoading();
                BaseResponse submitResponse = new BaseResponse(this);
                submitResponse.parse(result);
                // On success the caller gets refresh "2", with result code 2 when index is "1" and
                // 3 otherwise. A refused submit shows the server message and stays open.
                if (submitResponse.code == 200) {
                    if ("1".equals(index)) {
                        Intent intent = new Intent();

                        intent.putExtra("refresh", "2");
                        setResult(2, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("refresh", "2");
                        setResult(3, intent);
                        finish();
                    }

                } else {
                    showToast(submitResponse.message);
                }
                break;
        }

    }

    @Override
    public void afterInit() {
        leftImageButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_imageText_leftimage:
                // Backing out sends refresh "1", with result code 1 when index is "1" and 3
                // otherwise, so the caller knows nothing was submitted.
                if ("1".equals(index)) {
                    Intent intent = new Intent();
                    intent.putExtra("refresh", "1");
                    setResult(1, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("refresh", "1");
                    setResult(3, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onSubmit(View view, List<IssueDetailsItem> choiceItems, List<IssueDetailsItem> openitems) {
        // collectAnswers has to run first, because it sets the allAnswered and unansweredTitle
        // values tested here.
        collectAnswers(choiceItems, openitems);
        if (allAnswered) {
            // requestType stays 2 afterwards, so any later onStartLoad submits instead of
            // reloading.
            requestType = 2;
            onStartLoad();
        } else {
            showToast(unansweredTitle + "未选择，请选择后提交");
        }

    }

    /**
     * Walks the choice questions first, stopping at the first one without an answer, then the open
     * questions, whose answers are not checked. Ids and answers are comma-joined in the same order
     * and laid out as issueId;ids;answers;region code. For example, issue "7" with choice
     * questions 1 and 2 answered "A" and "B" and open question 3 answered "ok" gives
     * "7;1,2,3;A,B,ok;" followed by the county id. An empty choice list leaves allAnswered
     * unchanged.
     */
    public void collectAnswers(List<IssueDetailsItem> choiceItems, List<IssueDetailsItem> openitems) {
        String ids = "";
        String answers = "";
        for (IssueDetailsItem item : choiceItems
                ) {
            if (TextUtils.isEmpty(item.getGainAnswer())) {
                unansweredTitle = item.getTitle();
                allAnswered = false;
                // After the break the open questions are still appended, but onSubmit does not
                // send the result.
                break;
            } else {
                allAnswered = true;
            }
            // A comma goes before every id except the first; the answers follow the same rule with
            // the test reversed.
            if (!"".equals(ids)) {
                ids = ids + "," + item.getId();
            } else {
                ids = ids + item.getId();
            }
            if ("".equals(answers)) {
                answers = answers + item.getGainAnswer();
            } else {
                answers = answers + "," + item.getGainAnswer();
            }

        }
        for (IssueDetailsItem item : openitems
                ) {
            if (!"".equals(ids)) {
                ids = ids + "," + item.getId();
            } else {
                ids = ids + item.getId();
            }
            if (!"".equals(answers)) {
                answers = answers + "," + item.getGainAnswer();
            } else {
                answers = answers + item.getGainAnswer();
            }
        }
        submitData = issueId + ";" + ids + ";" + answers+";"+getCountyId();
        LogUtils.e(submitData);
    }
}
