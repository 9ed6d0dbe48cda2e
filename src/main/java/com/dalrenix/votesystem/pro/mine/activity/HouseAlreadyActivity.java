/*
 * Lists the houses linked to the phone number in the "mobile" extra and lets a long press delete
 * one. The requestType field decides what onStartLoad sends: 1 queries the list, 2 deletes
 * houseId. A long press stores houseId and opens the dialog, and its delete id, handled in
 * onClick, switches to type 2 and sends the request. A successful delete sets the "refresh"
 * preference, switches back to type 1 and reloads the list.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.home.parser.BaseResponse;
import com.dalrenix.votesystem.pro.mine.adapter.HouseAlreadyAdapter;
import com.dalrenix.votesystem.pro.mine.adapter.HouseAlreadyListAdapter;
import com.dalrenix.votesystem.pro.mine.dialog.HouseAssociatedDialog;
import com.dalrenix.votesystem.pro.mine.entity.HouseAssociatedItem;
import com.dalrenix.votesystem.pro.mine.parser.HouseAssociatedResponse;
import com.dalrenix.votesystem.utils.ApiUrls;

import java.util.List;

public class HouseAlreadyActivity extends BaseActivity implements HouseAlreadyListAdapter.OnItemLongClickListener{
    private RelativeLayout titleBar;
    private ImageButton leftImageButton;
    private TextView titleText,messageTextView;
    private RecyclerView houseRecyclerView;
    private LinearLayout loadingLayout;
    private String mobile;
    private List<HouseAssociatedItem> houses;
    private HouseAlreadyAdapter houseAdapter;
    private HouseAssociatedDialog deletePopup;
    private int selectedPosition;
    private String selectedHouseName = "";
    /**
     * Set by onItemLongClick and read by the delete request.
     */
    private String houseId = "";
    /**
     * onStartLoad switches on this field. onDataReceived's parameter of the same name shadows it,
     * hence this.requestType there.
     */
    private int requestType = 1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_house_already);
    }

    @Override
    public void initData() {
        // 初始化标题栏
        titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftImageButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleBar.setVisibility(View.VISIBLE);
        titleText.setText(R.string.house_associated);
        // 绑定视图
        houseRecyclerView = (RecyclerView) findViewById(R.id.house_already_listview);
        messageTextView = (TextView) findViewById(R.id.house_associated_message);
        loadingLayout = (LinearLayout) findViewById(R.id.house_already_loading);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; getExtras() returns null otherwise, and this
        // call would throw.
        mobile = bundle.getString("mobile");
        GridLayoutManager layoutManager = new GridLayoutManager(this,1);
        houseRecyclerView.setLayoutManager(layoutManager);

        // The dialog's button ids, house_associated_delete and house_associated_cancel, are
        // handled in this activity's onClick.
        deletePopup = new HouseAssociatedDialog(this,this);
        onStartLoad();
    }

    @Override
    public void afterInit() {
        leftImageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_imageText_leftimage:
                // 点击返回
                this.finish();
                break;
            case R.id.house_associated_delete:
                // 点击删除
                requestType = 2;
                onStartLoad();
                deletePopup.dismiss();
                break;
            case R.id.house_associated_cancel:
                // 点击取消
                deletePopup.dismiss();
                break;
        }
    }
    @Override
    public void onStartLoad() {
        // 开始请求网络
        switch (requestType) {
            case 1:
                // 根据手机号查询关联房产
                HttpRequester houseRequester = new HttpRequester(this);
                RequestParams houseParams = new RequestParams();
                houseParams.addHeader("tokenId", getUserToken());//token
                houseParams.addBodyParameter("tel", mobile);
                houseParams.addBodyParameter("regionCode", getCountyId());
                houseRequester.postRequest(requestType, ApiUrls.associatedHousesByTelUrl, houseParams, this);
                break;
            case 2:
                HttpRequester deleteRequester = new HttpRequester(this);
                RequestParams deleteParams = new RequestParams();
                deleteParams.addHeader("tokenId", getUserToken());//token
                deleteParams.addBodyParameter("houseId", houseId);//houseId
                deleteParams.addBodyParameter("regionCode", getCountyId());
                deleteRequester.postRequest(requestType, ApiUrls.deleteHouseUrl, deleteParams, this);
                break;
        }
    }
    @Override
    public void onDataReceived(int requestType, String result) {
        switch (requestType) {
            case 1:
                // 隐藏加载动画
                loadingLayout.setVisibility(View.GONE);
                // 解析数据
                HouseAssociatedResponse response = new HouseAssociatedResponse(this);
                response.parse(result);
                houses = response.houses;
                // 绑定数据
                houseAdapter = new HouseAlreadyAdapter(this,houses,this,response.code);
                houseRecyclerView.setAdapter(houseAdapter);
                break;
            case 2:
                BaseResponse deleteResponse = new BaseResponse(this);
                deleteResponse.parse(result);
                if (deleteResponse.code == 200) {
                    showToast(deleteResponse.message);
                    // Tells the money tab to reload, as a link does.
                    prefs.edit().putString("refresh", "2").commit();
                    // Resetting to 1 before onStartLoad reloads the list; without it the next call
                    // would repeat the delete.
                    this.requestType = 1;
                    onStartLoad();
                } else {
                    showToast("\u5220\u9664\u5931\u8d25");
                }
                break;
        }
    }
    @Override
    public void onItemLongClick(View view, HouseAssociatedItem item, int position) {
        // Called from the list adapter's long-press listener; the item's houseId is what the
        // delete request sends.
        selectedPosition = position;
        houseId = item.getHouseId();
        deletePopup.show();
    }
}
