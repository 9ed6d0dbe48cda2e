/*
 * Shows a web page in a WebView. The address comes from the "id" extra and the title bar text from
 * the "name" extra. Two callbacks drive a progress bar during loading: one updates it as progress
 * rises and the other hides it when the page finishes. The back key steps through the page's
 * history before it closes the screen.
 */
package com.dalrenix.votesystem.pro.home.activity;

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

/**
 * 首页广告的详情界面
 */
public class GuangDetailsActivity extends BaseActivity {

    private WebSettings webSettings;
    private WebView webView;
    private TextView titleText;
    private RelativeLayout titleBar;
    private ImageButton leftButton;
    /**
     * url holds the page address taken from the "id" extra. pageTitle stays in the title bar even
     * after the page reports a title of its own.
     */
    private String url, pageTitle;
    private ProgressBar progressBar;

    @Override
    public void initView() {
        setContentView(R.layout.activity_guang_details);
    }

    @Override
    public void initData() {
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        //进度条控件
        progressBar = (ProgressBar) findViewById(R.id.guang_webProgress);
        // The maximum matches WebView progress, which runs from 0 to 100.
        progressBar.setMax(100);
        titleBar.setVisibility(View.VISIBLE);
        pageTitle = getIntent().getExtras().getString("name");
        titleText.setText(pageTitle);
        webView = (WebView) findViewById(R.id.guang_details_content);
        webSettings = webView.getSettings();
        url = getIntent().getExtras().getString("id");
        // Scripts are on so that pages which need them can run; local file access is turned off.
        webSettings.setJavaScriptEnabled(true);//支菏特殊格式的显示
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);//支持缩放
        //设置进度窗口
        webView.setWebChromeClient(new ProgressChromeClient());
        //设置WebViewClient,页面完成时，移除进度窗口
        webView.setWebViewClient(new PageFinishedClient());
        //加载网址
        webView.loadUrl(url);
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
        }
    }

    /**
     * 进度条
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            // Reaching 100 hides the bar; until then each update shows it again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The reported page title goes only to the default handling and does not replace the
            // title bar text.
            super.onReceivedTitle(view, title);
    }
}

    /**
     * 加载完成取消进度条
     */
    private class PageFinishedClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar when the page ends, which also covers a page that finishes without
            // progress reaching 100.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 返回键：网页可后退时后退，否则关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back with web history steps back inside the page; back without it closes the activity.
        // Every other key returns false so the system handles it as usual (volume and the like).
        if ((keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

}
