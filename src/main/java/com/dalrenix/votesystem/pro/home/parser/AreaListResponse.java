/*
 * Turns a JSON reply body into a list of AreaEntity objects, or into a message when the reply code
 * is not 200. A caller builds it with a Context, calls parse with the body text, then reads code,
 * areas and message. Each parse call appends to the same list, and a JSONException is printed and
 * swallowed, so fields keep what was set before it.
 */
package com.dalrenix.votesystem.pro.home.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.home.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaListResponse {
    public Context context;
    /**
     * Stays -999 when the body is not valid JSON, because the JSONObject constructor throws before
     * code is assigned; a missing "code" key gives 0.
     */
    public int code = -999;
    private AreaEntity currentArea;
    public String message;
    public List<AreaEntity> areas;

    public AreaListResponse(Context context) {
        this.context = context;
        this.areas = new ArrayList();
    }

    public void parse(String body) {
        try {
            JSONObject root = new JSONObject(body);
            this.code = root.optInt("code");
            if (this.code == 200) {
                // A 200 reply without a "data" array throws a JSONException here, which leaves the
                // list empty.
                JSONArray dataArray = root.getJSONArray("data");

                for(int i = 0; i < dataArray.length(); ++i) {
                    JSONObject areaObject = (JSONObject)dataArray.get(i);
                    this.currentArea = new AreaEntity();
                    // Inside each element the "code" key holds the county id, separate from the
                    // top-level "code" checked against 200.
                    this.currentArea.setCountyId(areaObject.optString("code"));
                    this.currentArea.setCountyName(areaObject.optString("name"));
                    this.currentArea.setIsOpen(areaObject.optString("isOpen"));
                    this.currentArea.setSignature(areaObject.optString("signature"));
                    this.areas.add(this.currentArea);
                }
            } else {
                this.message = root.optString("message");
                LogUtils.e("返回的消息是：" + this.message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
