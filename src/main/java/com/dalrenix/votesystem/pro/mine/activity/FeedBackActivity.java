/*
 * Sends free-text feedback. initData binds the title bar, input and button, and afterInit wires
 * the clicks. Submitting stores the text in feedbackContent, shows loading and posts it through
 * HttpRequester as request type 1. onDataReceived hides loading, parses a BaseResponse, and on
 * code 200 clears the input and stays on screen; otherwise it shows the server's message.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.home.parser.BaseResponse;
import com.dalrenix.votesystem.utils.ApiUrls;

public class FeedBackActivity extends BaseActivity {

    private RelativeLayout titleBar;
    private ImageButton leftImageButton;
    private TextView titleText;
    private EditText feedbackEditText;
    private Button submitButton;
    /**
     * Set in onClick just before onStartLoad reads it, so the request always carries the text from
     * that click.
     */
    private String feedbackContent;

    @Override
    public void initView() {
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    public void initData() {
        // 标题栏
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftImageButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleBar.setVisibility(View.VISIBLE);
        titleText.setText(R.string.feed_back);
        // 反馈
        feedbackEditText = (EditText) findViewById(R.id.feed_back_text);
        submitButton = (Button) findViewById(R.id.feed_back_button);
    }

    @Override
    public void afterInit() {
        leftImageButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_imageText_leftimage:
                this.finish();
                break;
            case R.id.feed_back_button:
                feedbackContent = feedbackEditText.getText().toString();
                // Only a zero-length string is rejected; the text is not trimmed.
                if (TextUtils.isEmpty(feedbackContent)){
                    showToast("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
                showLoading();
                onStartLoad();
                break;
        }
    }
    // 开始请求
    @Override
    public void onStartLoad() {
        HttpRequester httpRequester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId",getUserToken());//token
        params.addBodyParameter("content",feedbackContent);
        httpRequester.postRequest(1,ApiUrls.suggestSaveUrl,params,this);
    }
    @Override
    public void onDataReceived(int requestType, String result) {
        // requestType is not checked, because only request type 1 is ever sent from this screen.
        hideLoading();
        BaseResponse response = new BaseResponse(this);
        response.parse(result);
        if (response.code == 200) {
            //提交成功
            feedbackEditText.setText("");
            showToast("\u63d0\u4ea4\u6210\u529f");
            return;
        }
        showToast(response.message);
    }
}
