/*
 * Screen for choosing a neighbourhood: it sets up the title bar and a list view, then requests the
 * user's neighbourhoods for the current county. The reply is only written to the log, and the back
 * button closes the screen.
 */
package com.dalrenix.votesystem.pro.opinion.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.utils.ApiUrls;

public class SelectNeighbourActivity extends BaseActivity {

    Context context;
    private RecyclerView neighbourList;

    private RelativeLayout titleBar;
    private ImageButton leftButton;
    private TextView titleText;

    private Gson gson;

    @Override
    public void initView() {
        // Sets the layout and context before initData, which needs both for the lookups and the
        // request.
        setContentView(R.layout.activity_select_neighbour);
        context = this;
        gson = new Gson();
    }

    @Override
    public void initData() {
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        titleBar.setVisibility(View.VISIBLE);
        titleText = (TextView)findViewById(R.id.titlebar_imageText_centertext);
        titleText.setText("选择小区");
        leftButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);

        neighbourList = (RecyclerView)findViewById(R.id.neighbour_select_list);
        // The neighbourhood request is started from initData, once the views are found.
        onStartLoad();
    }

    @Override
    public void onStartLoad() {
        super.onStartLoad();
        HttpRequester httpRequester = new HttpRequester(context);
        RequestParams requestParams = new RequestParams();
        // The token is sent as a header and the county code as a body parameter.
        requestParams.addHeader("tokenId", getUserToken());
        requestParams.addBodyParameter("regionCode", getCountyId());
        httpRequester.postRequest(1, ApiUrls.neighbourhoodByUserUrl, requestParams, this);
    }

    @Override
    public void onDataReceived(int reqCode, String json) {
        super.onDataReceived(reqCode, json);
        // The reply is logged and not parsed or shown.
        Log.e("selectNeighbour", json);
    }

    @Override
    public void afterInit() {
        super.afterInit();
        // The back button only closes this screen, with no result.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
