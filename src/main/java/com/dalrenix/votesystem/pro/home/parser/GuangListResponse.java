/*
 * Fills items from the "data" array of a JSON reply, one GuangItem per element with id, picture,
 * url and name, or keeps the message when the code is not 200. The list is shared across parse
 * calls, so a second call appends; a JSONException is printed and swallowed.
 */
package com.dalrenix.votesystem.pro.home.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.home.entity.GuangItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuangListResponse {
	public Context context;

	public int code = -999;
	private GuangItem currentItem;
	public List<GuangItem> items;
	public String message;

	public GuangListResponse(Context context) {
		super();
		this.context = context;
		items = new ArrayList<GuangItem>();
	}

	public void parse(String body) {

		try {
			JSONObject root = new JSONObject(body);
			code = root.optInt("code");
			if (code == 200) {
				JSONArray dataArray = root.getJSONArray("data");
				// A 200 reply without a "data" array throws a JSONException above, caught below,
				// and leaves items empty.
				for (int i = 0; i < dataArray.length(); i++) {
					// An element that is not a JSON object makes this cast throw
					// ClassCastException, which the handler below does not catch.
					JSONObject dataObj = (JSONObject) dataArray.get(i);
					currentItem = new GuangItem();
					currentItem.setId(dataObj.optString("id"));
					currentItem.setImagePath(dataObj.optString("picture"));
					currentItem.setUrl(dataObj.optString("url"));
					currentItem.setName(dataObj.optString("name"));
					items.add(currentItem);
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
