/*
 * Parses the server's JSON reply listing the houses linked to a user. A success reply with a
 * missing or empty data array is turned into code 201, meaning no linked houses. A failure reply's
 * message is stored instead of any houses. Callers run `parse` and then read the public `code`,
 * `houses` and `message` fields.
 */
package com.dalrenix.votesystem.pro.mine.parser;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.mine.entity.HouseAssociatedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseAssociatedResponse {
    /**
     * This stays -999 when the text is not valid JSON, because the exception is caught before
     * `code` is assigned.
     */
    public int code = -999;
    public Context context;
    public List<HouseAssociatedItem> houses;
    public String message;
    private HouseAssociatedItem currentItem;

    public HouseAssociatedResponse(Context context) {
        this.context = context;
        houses = new ArrayList<>();
    }

    public void parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            code = root.optInt("code");
            if (code == 200) {
                JSONArray dataArray = root.optJSONArray("data");
                //判断数组是否为null或者为空 都表示该用户无关联房屋
                if (dataArray == null || dataArray.length() == 0) {
                    // Both a missing array and an empty one become 201, so callers can tell "no
                    // houses" apart from a parsed list.
                    code = 201;
                }
                else for (int i=0; i< dataArray.length(); i++) {
                    code = 200;
                    JSONObject houseObj = (JSONObject) dataArray.get(i);
                    currentItem = new HouseAssociatedItem();
                    currentItem.setHouseId(houseObj.optString("houseId"));
                    currentItem.setLocation(houseObj.optString("location"));
                    currentItem.setAppUserid(houseObj.optString("appUserid"));
                    // A house is pre-marked as checked when the server gives it a non-empty app
                    // user id.
                    if (!TextUtils.isEmpty(currentItem.getAppUserid())) {
                        currentItem.setCheck(true);
                    }
                    // Items are appended, so calling `parse` twice on one instance keeps the
                    // houses from the first call.
                    houses.add(currentItem);
                }
            } else {
                message = root.optString("message");
                LogUtils.e("返回的消息是：" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
