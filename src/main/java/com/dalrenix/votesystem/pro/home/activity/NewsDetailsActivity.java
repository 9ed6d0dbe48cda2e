/*
 * Shows one news article. initData reads the "newsId" extra and sends one request for it.
 * onDataReceived parses the reply into a NewsItem, and showDetail fills the title, publisher and
 * time fields and loads the article HTML into a WebView with zoom allowed and smaller text.
 */
package com.dalrenix.votesystem.pro.home.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.home.dialog.ImagePreviewDialog;
import com.dalrenix.votesystem.pro.home.parser.NewsDetailResponse;
import com.dalrenix.votesystem.pro.home.entity.NewsItem;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.ScreenUtils;
import com.dalrenix.votesystem.utils.StringUtils;

public class NewsDetailsActivity extends BaseActivity{
    // 公共标题栏
    private RelativeLayout titleBarLayout;
    private ImageButton leftImageButton;
    private TextView centerTitle;
    private TextView titleText, publisherText, timeText;
    private WebView contentView;
    private String newsId;
    private NewsItem newsItem;
    private ImagePreviewDialog dialog;
    private WebSettings webSettings;
    @Override
    public void initView() {
        setContentView(R.layout.activity_news_details);
    }

    @Override
    public void initData() {

        titleBarLayout = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftImageButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        centerTitle = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleBarLayout.setVisibility(View.VISIBLE);
        centerTitle.setText(R.string.news_detaila_name);
        leftImageButton.setImageResource(R.drawable.register_back_icon);

        titleText = (TextView) findViewById(R.id.news_details_title);
        publisherText = (TextView) findViewById(R.id.news_details_publisher);
        timeText = (TextView) findViewById(R.id.news_details_time);
        contentView = (WebView) findViewById(R.id.news_details_content);
        // The id arrives from the news list's item click under the "newsId" key.
        newsId = getIntent().getExtras().getString("newsId");
        showLoading();
        onStartLoad();

    }

    @Override
    public void afterInit() {
        leftImageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_iamge_cancel:
                dialog.dismiss();
                break;
            case R.id.titlebar_imageText_leftimage:
                finish();
                break;
        }
    }

    @Override
    public void onStartLoad() {
        HttpRequester requester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("id", newsId);
        // There is only one kind of request here, so the request code is fixed at 1 and
        // onDataReceived does not check it.
        requester.postRequest(1, ApiUrls.newsByIdUrl, params, this);
    }

    @Override
    public void onDataReceived(int requestCode, String result) {
        hideLoading();
        NewsDetailResponse response = new NewsDetailResponse(this);
        response.parse(result);
        newsItem = response.news;
        // showDetail reads the newsItem set on the line above, so it must run after parsing.
        showDetail();
    }

    public void showDetail() {
        publisherText.setText(newsItem.getPublisher());
        // Fake bold thickens the title through its Paint without needing a bold font.
        titleText.getPaint().setFakeBoldText(true);
        titleText.setText(newsItem.getTitle());
        webSettings = contentView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        // Empty "<p>&nbsp;</p>" paragraphs are removed, and images are sized to the screen before
        // loading.
        String content = StringUtils.fitImagesToWidth(newsItem.getContent().replaceAll("<p>&nbsp;</p>",""));
        // With a null base URL, images and links in the HTML load only if their addresses are
        // absolute.
        contentView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        timeText.setText(newsItem.getTime());
        if (newsItem.getTitleImage().length() > 0) {
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaleSize(450));
            imageParams.leftMargin = scaleSize(25);
            imageParams.rightMargin = scaleSize(25);
        }
    }

    // 按 720 像素宽的设计稿换算到当前屏幕宽度
    private int scaleSize(int size) {
        // Multiplies before dividing, so integer division truncates only once. On a
        // 1080-pixel-wide screen, 450 becomes 675 and 25 becomes 37 (37.5 truncated).
        return ScreenUtils.getScreenWidth(this) * size / 720;
    }


}
