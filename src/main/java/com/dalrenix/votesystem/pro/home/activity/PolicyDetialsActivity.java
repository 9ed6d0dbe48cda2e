/*
 * Loads one policy or business-guide item by id and shows its title, publisher, time and HTML
 * body. initData reads the "policyId" and "name" extras set by the list screen, picks the title
 * and starts the request; onDataReceived parses the reply into a NewsItem and bindData fills the
 * views, rendering the body in a WebView.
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
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.home.entity.NewsItem;
import com.dalrenix.votesystem.pro.home.parser.NewsDetailResponse;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.StringUtils;

/**
 * 政策详细
 */
public class PolicyDetialsActivity extends BaseActivity {
    private RelativeLayout titleBar;
    private ImageButton backButton;
    private TextView titleText;

    private TextView titleView;
    private TextView publisherView;
    private TextView timeView;
    private WebView contentView;

    private String policyId;
    /**
     * Filled from each parsed reply and read field by field in bindData.
     */
    private NewsItem news;
    private String type;
    private WebSettings webSettings;

    @Override
    public void initView() {
        setContentView(R.layout.activity_policy_detials);
    }

    @Override
    public void initData() {
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        backButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleBar.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.policy_details_title);
        publisherView = (TextView) findViewById(R.id.policy_details_publisher);
        timeView = (TextView) findViewById(R.id.policy_details_time);
        contentView = (WebView) findViewById(R.id.policy_details_content);

        // Both extras are put by PolicyActivity.onItemClick; "name" must be non-null because
        // type.equals is called on it.
        policyId = getIntent().getExtras().getString("policyId");
        type = getIntent().getExtras().getString("name");
        if(type.equals("policy")){
            titleText.setText(R.string.policy_detaila_name);
        }else {
            titleText.setText(R.string.guide_detaila_name);
        }
        // The loading view is hidden again as soon as any reply arrives in onDataReceived.
        showLoading();
        onStartLoad();
    }

    @Override
    public void afterInit() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titlebar_imageText_leftimage:
                finish();
                break;
        }
    }

    @Override
    public void onStartLoad() {
        HttpRequester httpRequester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("id", policyId);

        if(type.equals("policy")){
            // This screen makes a single request with code 1, so onDataReceived does not look at
            // the code.
            httpRequester.postRequest(1, ApiUrls.policyByIdUrl,params, this);
        }else {
            httpRequester.postRequest(1, ApiUrls.businessGuideByIdUrl,params, this);
        }
    }

    @Override
    public void onDataReceived(int requestCode, String json) {
        hideLoading();
        NewsDetailResponse response = new NewsDetailResponse(this);
        response.parse(json);

        // bindData reads every field of news, so the parser has to leave it non-null.
        news = response.news;
        bindData();
    }

    public void bindData() {
        publisherView.setText(news.getPublisher());

        //设置新闻标题字体加粗
        titleView.getPaint().setFakeBoldText(true);

        titleView.setText(news.getTitle());

        //设置新闻内容
        webSettings = contentView.getSettings();
        webSettings.setSupportZoom(true);   //设置支持缩放
        webSettings.setTextSize(WebSettings.TextSize.SMALLER); //设置字体大小

        //解决下载在html文件中的图片不能自动缩放问题
        String htmls = news.getContent();
        //去处空标签<p>&nbsp;</p>
        htmls = htmls.replaceAll("<p>&nbsp;</p>","");
        // Runs after the empty paragraphs are removed, so those blocks are not processed or shown.
        htmls = StringUtils.fitImagesToWidth(htmls);
        // With a null base URL the HTML is shown from a string, so relative links and image paths
        // in it have no page to resolve against.
        contentView.loadDataWithBaseURL(null, htmls, "text/html", "utf-8", null);

        timeView.setText(news.getTime());
    }
}
