/*
 * Shows the privacy policy by asking the server for it and loading the returned address into a
 * WebView. initData configures the WebView and starts the request, onDataReceived loads the page,
 * and the two client classes drive a progress bar that hides when loading ends. The back key steps
 * back through web history before closing the screen.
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
 * 隐私政策
 */
public class PrivacyActivity extends BaseActivity {

    private RelativeLayout titleBar;
    private ImageButton leftButton;
    private TextView centerTitle;
    private ProgressBar progressBar;
    private WebView webView;
    private WebSettings webSettings;

    @Override
    public void initView() {
        setContentView(R.layout.activity_privacy);
    }

    /**
     * Finds the title bar views and sets up the WebView and its clients before loadPrivacy runs,
     * so progress on the policy page is tracked from its start.
     */
    @Override
    public void initData() {
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        centerTitle = (TextView) findViewById(R.id.titlebar_imageText_centertext);

        titleBar.setVisibility(View.VISIBLE);
        centerTitle.setText(R.string.system_privacy);
        progressBar = (ProgressBar) findViewById(R.id.privacy_webProgress);
        progressBar.setMax(100);
        webView = (WebView) findViewById(R.id.privacy_content);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 允许JavaScript
        webSettings.setAllowFileAccess(false);// 不允许访问文件
        webSettings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageFinishClient());
        loadPrivacy();
    }

    @Override
    public void afterInit() {
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_imageText_leftimage:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts request 1 with no parameters; the spinner shown here is hidden in onDataReceived.
     */
    private void loadPrivacy(){
        showLoading();
        HttpRequester requester = new HttpRequester(this);
        requester.postRequest(1, ApiUrls.privacyPolicyUrl, null, this);
    }

    /**
     * For a 200 reply the model's message field holds the address to load; any other code leaves
     * the WebView empty, with only the raw reply logged.
     */
    @Override
    public void onDataReceived(int flag, String result) {
        hideLoading();
        PrivacyModel model = gson.fromJson(result, PrivacyModel.class);
        if (model.getCode() == 200){
            webView.loadUrl(model.getMessage());
        }
        Log.e(className, "返回的数据：" + result);
    }

    /**
     * 监听键盘上的返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when the back key stepped back in the WebView; a back key with no
        // history finishes the activity, and other keys return false.
        boolean goBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { // 表示按返回键时的操作
            webView.goBack();
            goBack = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return goBack;
    }

    /**
     * Shows the bar with the current percentage on each progress update and hides it at 100.
     */
    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Hides the bar when a page finishes loading, independent of the progress callback.
     */
    private class PageFinishClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
