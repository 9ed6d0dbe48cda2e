/*
 * Shows one house's details and its bill list, fetched by the "houseId" extra. initView creates
 * the Gson instance used later, and initData binds the views, reads houseId and calls onStartLoad,
 * which posts the token, the house id and the region code with request code 1. onDataReceived
 * parses the whole reply into MyHouseJsonRootModel. On code 200 it fills the text fields and
 * attaches a MyHouseBillsAdapter over the house's bills; on 302 it opens the login screen;
 * otherwise it shows the server's message.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.main.activity.LoginsActivity;
import com.dalrenix.votesystem.pro.mine.adapter.MyHouseBillsAdapter;
import com.dalrenix.votesystem.pro.mine.entity.MyHouseJsonDetailModel;
import com.dalrenix.votesystem.pro.mine.entity.MyHouseJsonRootModel;
import com.dalrenix.votesystem.utils.ApiUrls;

/**
 * 房屋详情
 */
public class HouseDetailInfoActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private TextView titleText;
    private ImageButton backButton;
    private TextView addressView;
    private TextView ownerView;
    private TextView houseNumView;
    private TextView standardView;
    private TextView areaView;
    private RecyclerView billsList;
    private String houseId;
    private LinearLayout loadingLayout;
    private Gson gson;
    /**
     * Holds the activity so that the layout manager and adapter created inside the response
     * callback get it as their context.
     */
    Context context;
    @Override
    public void initView() {
        setContentView(R.layout.activity_my_house_info_list);
        context = this;
        // Created here and read only in onDataReceived to turn the reply into model objects.
        gson = new Gson();
    }

    @Override
    public void initData() {
        titleLayout = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        titleLayout.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleText.setText("我的房屋");
        backButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        addressView = (TextView) findViewById(R.id.address_edit_text);
        ownerView = (TextView) findViewById(R.id.host_name_edit_text);
        houseNumView = (TextView) findViewById(R.id.num_of_house_edit_text);
        standardView = (TextView) findViewById(R.id.standard_edit_textf);
        areaView = (TextView) findViewById(R.id.area_edit_text);
        billsList = (RecyclerView) findViewById(R.id.fund_detail_list);
        // The id that onStartLoad sends to the server.
        houseId = getIntent().getExtras().getString("houseId");
        loadingLayout = (LinearLayout) findViewById(R.id.house_details_loading);
        onStartLoad();
    }

    @Override
    public void onStartLoad() {
        super.onStartLoad();
        showLoading();
        HttpRequester requester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        params.addHeader("tokenId", getUserToken());
        params.addBodyParameter("houseId", houseId);
        params.addBodyParameter("regionCode", getCountyId());
        Log.e("userId", getUserToken());
        Log.e("houseId", houseId);
        Log.e("regionCode", getCountyId());
        // Request code 1 matches the only branch in onDataReceived.
        requester.postRequest(1, ApiUrls.houseByIdUrl, params, this);
    }

    @Override
    public void onDataReceived(int requestCode, String response) {
        super.onDataReceived(requestCode, response);
        switch (requestCode) {
            case 1:
                hideLoading();
                // The loading placeholder is hidden on every reply, before the result code is
                // checked, so it also goes away on failure.
                loadingLayout.setVisibility(View.GONE);
                // Gson fills MyHouseJsonRootModel from the reply by matching its field names.
                MyHouseJsonRootModel root = gson.fromJson(response, MyHouseJsonRootModel.class);
                if(root.getCode() == 200) {
                    MyHouseJsonDetailModel model = root.getData();
                    // The house-number field shows the model's id.
                    String houseIdStr = model.getId();
                    String ownerStr = model.getOwner();
                    String areaStr = model.getBuildArea();
                    String standardStr = model.getJcbz();
                    String addressStr = model.getLocation();
                    addressView.setText(addressStr);
                    ownerView.setText(ownerStr);
                    houseNumView.setText(houseIdStr);
                    standardView.setText(standardStr);
                    areaView.setText(areaStr);
                    // The layout manager is attached only on success, together with the bills
                    // adapter.
                    billsList.setLayoutManager(new LinearLayoutManager(context));
                    billsList.setAdapter(new MyHouseBillsAdapter(model.getBills(), context));
                }else if (root.getCode() == 302) {
                    openActivityAndFinish(LoginsActivity.class);
                } else
                    showToast(root.getMessage());
                Log.e("data", response);
                break;
        }
    }

    @Override
    public void afterInit() {
        super.afterInit();
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titlebar_imageText_leftimage:
                // Back just finishes and returns to the calling screen.
                finish();
                break;
        }
    }
}
