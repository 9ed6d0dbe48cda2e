/*
 * Shows the user agreement in a WebView. loadAgreement posts to the agreement endpoint, and
 * onDataReceived parses the reply as PrivacyModel. When the code is 200, it loads the URL carried
 * in the message field. Two inner clients drive the progress bar while the page loads, and the
 * back key walks the WebView history before closing the screen.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.mine.entity.PrivacyModel;
import com.dalrenix.votesystem.utils.ApiUrls;

/**
 * 类描述：    用户协议
 */
public class UserAgreementActivity extends BaseActivity {

    private ImageButton leftButton;
    private RelativeLayout titleBarLayout;
    private TextView titleText;
    private WebView contentWebView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    @Override
    public void initView() {
        setContentView(R.layout.activity_user_agreement);
    }

    @Override
    public void initData() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleBarLayout.setVisibility(View.VISIBLE);
        titleText.setText(R.string.user_agreement);
        progressBar = (ProgressBar) findViewById(R.id.user_webProgress);
        // Progress values from ProgressChromeClient arrive on a 0–100 scale, matching this
        // maximum.
        progressBar.setMax(100);
        contentWebView = (WebView) findViewById(R.id.user_content);
        webSettings = contentWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        contentWebView.setWebChromeClient(new ProgressChromeClient());
        contentWebView.setWebViewClient(new PageFinishedClient());
        // Called after both clients are attached, so progress and finish callbacks for the loaded
        // page reach the bar.
        loadAgreement();
    }

    @Override
    public void afterInit() {
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titlebar_imageText_leftimage:{
                Log.e(className,"点击");
                finish();
            }
            break;
        }
    }
    
    private void loadAgreement() {
        showLoading();
        HttpRequester requester = new HttpRequester(this);
        // Uses request id 1 with no parameters; onDataReceived here ignores the id, since this is
        // the only request.
        requester.postRequest(1, ApiUrls.userAgreementUrl, null, this);
    }

    @Override
    public void onDataReceived(int actionType, String data) {
        // Loading is hidden before parsing, so it closes even when the code is not 200; in that
        // case the WebView stays empty and the reply is only logged.
        hideLoading();
        PrivacyModel model = gson.fromJson(data, PrivacyModel.class);
        if(model.getCode() == 200) {
            contentWebView.loadUrl(model.getMessage());
        }
        Log.e(className,"返回的数据："+data);
    }
    /**
     * Hides the bar when a page finishes, alongside the 100-percent check in ProgressChromeClient.
     */
    private class PageFinishedClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            if(progressBar!=null) {
                progressBar.setVisibility(View.GONE);
            }
        }

    }
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each update shows the bar again and sets its value; at 100 it is hidden, so the bar
            // only appears while loading.
            if(progressBar!=null)
            {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            if(newProgress==100)
            {
                progressBar.setVisibility(View.GONE);
            }
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * 改写物理按键——返回的逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with WebView history moves back one page and consumes the key; without history the
        // screen finishes and false is returned. Other keys also return false without reaching the
        // superclass handler.
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            if(contentWebView.canGoBack()){
                contentWebView.goBack();//返回上一页面
                return true;
            }

            else{
                finish();
            }
        }
        return false;
    }
}
