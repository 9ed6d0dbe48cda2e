/*
 * Shows one banner's detail. The id from the "bannerId" extra is posted with the user token, and
 * the reply is parsed into a BannerDtailsItem. renderContent then puts its name, time and HTML
 * content on screen. The loading view is shown from the start until the reply has been parsed.
 */
package com.dalrenix.votesystem.pro.home.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.home.parser.BannerDetailResponse;
import com.dalrenix.votesystem.pro.home.entity.BannerDtailsItem;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.StringUtils;

/**
 * 轮播图详情
 */
public class BannerDtailsActivity extends BaseActivity {
    private TextView titleText, titleView, timeView;
    private ImageButton leftButton;
    private RelativeLayout titleBar;
    private WebView webView;
    private WebSettings webSettings;
    private String bannerId;
    private BannerDtailsItem detailItem;
    /**
     * Only step 1 exists; onStartLoad and onDataReceived both ignore other values.
     */
    private int requestStep = 1;

    @Override
    public void initView() {
        setContentView(R.layout.acitvity_banner_details);
    }

    @Override
    public void initData() {
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleBar.setVisibility(View.VISIBLE);
        titleText.setText(R.string.item_issue_details);
        webView = (WebView) findViewById(R.id.banner_details_content);
        titleView = (TextView) findViewById(R.id.banner_details_title);
        timeView = (TextView) findViewById(R.id.banner_details_time);
        bannerId = getIntent().getExtras().getString("bannerId");
        showLoading();
        onStartLoad();
    }

    @Override
    public void afterInit() {
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_imageText_leftimage:
                // The title button only closes this screen, returning to whatever opened it.
                finish();
                break;
        }
    }

    @Override
    public void onStartLoad() {

        if (requestStep == 1) {
            HttpRequester requester = new HttpRequester(this);
            RequestParams params = new RequestParams();
            params.addHeader("tokenId", getUserToken());
            params.addBodyParameter("id", bannerId);
            requester.postRequest(requestStep, ApiUrls.bannerDetailsUrl, params, this);
        }
    }

    @Override
    public void onDataReceived(int requestStep, String json) {
        switch (requestStep) {
            case 1:
                BannerDetailResponse response = new BannerDetailResponse(this);
                response.parse(json);//解析
                // renderContent runs right after and reads only detailItem, so the field must be
                // set first.
                detailItem = response.bannerDetail;
                hideLoading();
                renderContent();

                break;
        }
    }

    // 加载内容
    private void renderContent() {
        titleView.setText(detailItem.getName());
        String time = detailItem.getTime();
        // Cuts the time at its last colon and drops what follows it: "10:30:45" shows as "10:30".
        String timeShow = time.substring(0, time.lastIndexOf(":"));
        timeView.setText(timeShow);
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);// 设置可以缩放
        // Page text is drawn smaller than the default, and zoom is allowed so it can be enlarged.
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        // Empty paragraphs holding only a non-breaking space are removed before the markup goes to
        // StringUtils.fitImagesToWidth, so they leave no blank gaps between blocks.
        String data = StringUtils.fitImagesToWidth(detailItem.getContent().replaceAll("<p>&nbsp;</p>", ""));

        // With no base URL the page is built from the string alone, declared as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, data,
                "text/html", "utf-8", null);
    }

}
