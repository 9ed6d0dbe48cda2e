/*
 * Lets the user pick which houses registered under a phone number get linked to their account,
 * using two server round trips. initData reads the "mobile" extra and calls onStartLoad with
 * requestType 1, which posts the phone and region code; onDataReceived with code 1 builds a
 * HouseAdapter from the returned houses. The adapter calls back onSelect, which gathers the ticked
 * house ids into a comma-joined string, switches requestType to 2 and calls onStartLoad again to
 * post them. A 200 reply to that second request stores "refresh"="2" in prefs and closes the
 * screen, and a 302 reply to either request sends the user to the login screen.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.home.parser.BaseResponse;
import com.dalrenix.votesystem.pro.main.activity.LoginsActivity;
import com.dalrenix.votesystem.pro.mine.adapter.HouseAdapter;
import com.dalrenix.votesystem.pro.mine.parser.HouseAssociatedResponse;
import com.dalrenix.votesystem.pro.mine.entity.HouseAssociatedItem;
import com.dalrenix.votesystem.utils.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 房屋关联
 */
public class HouseAssociatedActivity extends BaseActivity implements HouseAdapter.HouseSelectListener {

    private RelativeLayout titleRightLayout;    // 标题栏
    private ImageButton leftButton;
    private TextView centerTitle, rightText;
    private RecyclerView listView;
    private HouseAdapter adapter;
    private String mobile;
    private List<HouseAssociatedItem> items = new ArrayList<>();
    /**
     * Code of the last house lookup; it is also handed to the adapter when the list is built.
     */
    private int resultCode;
    /**
     * State of the title-bar select-all toggle; it starts false, so the first tap selects every
     * house.
     */
    private boolean allChecked;
    /**
     * Scratch reference reused by collectCheckedHouses while it walks the list.
     */
    private HouseAssociatedItem currentItem;
    /**
     * Comma-joined ids of the ticked houses, collected anew on each onSelect.
     */
    private String selectedHouseIds = "";
    private String houseIdBuffer = "";
    /**
     * Chooses which request onStartLoad sends and is passed as the request code, so it also picks
     * the branch in onDataReceived: 1 looks houses up by phone, 2 links the selected ones. It is
     * set to 2 only in onSelect.
     */
    private int requestType = 1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_house_associated);
    }

    @Override
    public void initData() {
        titleRightLayout = (RelativeLayout) findViewById(R.id.titlbar_textseven_right);
        leftButton = (ImageButton) findViewById(R.id.titlebar_sevenimageText_leftimage);
        centerTitle = (TextView) findViewById(R.id.titlbar_textsevenright_centertext);
        rightText = (TextView) findViewById(R.id.titlbar_textseven_right_text);
        titleRightLayout.setVisibility(View.VISIBLE);
        centerTitle.setText(R.string.house_associated);
        rightText.setText(R.string.house_associated_all);

        listView = (RecyclerView) findViewById(R.id.house_associated_listview);
        // 获取手机号
        mobile = getIntent().getExtras().getString("mobile");

        // A one-column grid lays the houses out as a single vertical list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        listView.setLayoutManager(manager);
        // Runs once the views are bound, and requestType is still 1 here, so the first request is
        // the lookup by phone.
        onStartLoad();
    }

    @Override
    public void afterInit() {
        leftButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onStartLoad() {
        // The loading indicator is shown for both requests and is hidden in the matching branch of
        // onDataReceived.
        showLoading();
        switch (requestType) {
            case 1:
                // 通过tel查找房屋
                Log.e("log", "regionCode:" + getCountyId() + "，电话：" + mobile);
                HttpRequester requester = new HttpRequester(this);
                RequestParams params = new RequestParams();
                params.addHeader("tokenId", getUserToken());
                params.addBodyParameter("tel", mobile);
                params.addBodyParameter("regionCode", getCountyId());
                // requestType goes out as the request code, so the reply comes back to case 1 of
                // onDataReceived.
                requester.postRequest(requestType, ApiUrls.housesByTelUrl, params, this);
                break;
            case 2:
                // 添加关联房屋
                Log.e("log", "id:" + selectedHouseIds + "电话：" + getCountyId());
                showLoading();
                HttpRequester linkRequester = new HttpRequester(this);
                RequestParams linkParams = new RequestParams();
                linkParams.addHeader("tokenId", getUserToken());
                // The comma-joined string that onSelect built, already stripped of its trailing
                // comma, e.g. "12,15".
                linkParams.addBodyParameter("houseIds", selectedHouseIds);
                linkParams.addBodyParameter("regionCode", getCountyId());
                linkRequester.postRequest(requestType, ApiUrls.updateHousesUrl, linkParams, this);
                break;
        }
    }


    @Override
    public void onDataReceived(int requestCode, String response) {
        // requestCode echoes the requestType that was current when the request was sent.
        switch (requestCode) {
            case 1:
                // 通过tel查找房屋
                hideLoading();
                HouseAssociatedResponse houseResponse = new HouseAssociatedResponse(this);
                houseResponse.parse(response);
                // The field is replaced by the parsed list; the select-all toggle and
                // collectCheckedHouses read this field afterwards.
                items = houseResponse.houses;
                resultCode = houseResponse.code;
                // A code other than 200 or 302 builds no adapter and shows no message.
                if (resultCode == 200) {
                    // This activity is passed both as the context and as the HouseSelectListener,
                    // so the adapter reports selections back through onSelect.
                    adapter = new HouseAdapter(this, items, this, resultCode, true);
                    listView.setAdapter(adapter);
                } else if(resultCode == 302) {
                    openActivityAndFinish(LoginsActivity.class);
                }
                break;
            case 2:
                // 添加关联房屋
                hideLoading();
                BaseResponse baseResponse = new BaseResponse(this);
                baseResponse.parse(response);
                if (baseResponse.code == 200) {
                    // commit writes the flag synchronously, before finish() closes the screen.
                    prefs.edit().putString("refresh", "2").commit();
                    finish();
                } else if(baseResponse.code == 302){
                    openActivityAndFinish(LoginsActivity.class);
                }else {
                    showToast("房屋关联失败");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_sevenimageText_leftimage: // 返回
                // Back opens PropertyRelationActivity and finishes this screen instead of only
                // popping it.
                openActivityAndFinish(PropertyRelationActivity.class);
                break;
            case R.id.titlbar_textseven_right_text: // 全选
                // With no houses loaded the toggle does nothing and its label stays unchanged.
                if (items.size() == 0) {
                    return;
                }
                // The label follows the state: when everything is ticked, a tap clears all ticks
                // and restores the "select all" text, and otherwise it ticks all and shows the
                // opposite label.
                if (allChecked) {
                    allChecked = false;
                    rightText.setText(R.string.house_associated_all);
                    adapter.setAllChecked(false, false);
                } else {
                    allChecked = true;
                    rightText.setText(R.string.house_associated_all_no);
                    adapter.setAllChecked(true, false);
                }
                break;
        }
    }

    /**
     * 获取所有选中房屋的houseid
     *
     * @param selectedItems
     */
    public void collectCheckedHouses(List<HouseAssociatedItem> selectedItems) {
        // Reset first, so that ids from an earlier call don't pile up.
        selectedHouseIds = "";
        // Each checked item adds its id followed by a comma; for example, houses 12 and 15 ticked
        // give "12,15,".
        for (int i = 0; i < selectedItems.size(); i++) {
            currentItem = items.get(i);
            if (currentItem.isCheck()) {
                selectedHouseIds += currentItem.getHouseId() + ",";
            }
        }
    }

    @Override
    public void onSelect(View view, List<HouseAssociatedItem> selectedItems) {
        // 收集选中的houseid
        collectCheckedHouses(selectedItems);
        // 没有勾选房屋时，不关联房屋
        if (TextUtils.isEmpty(selectedHouseIds)) {
            // An empty string means nothing was ticked, so no link request is sent.
            showToast("请选择关联的房屋");
        } else {
            // 去除末尾多出的","
            selectedHouseIds = selectedHouseIds.substring(0, selectedHouseIds.length() - 1);
            LogUtils.e("关联的房屋有：" + selectedHouseIds);
            // requestType has to be switched before onStartLoad so that the link request is posted
            // instead of a new lookup.
            requestType = 2;
            onStartLoad();

        }


    }

}
