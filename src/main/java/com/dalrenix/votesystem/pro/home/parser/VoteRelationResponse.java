/*
 * Checks whether the "data" array of a JSON reply is empty and records the answer as 202 for empty
 * or 203 for non-empty, both in code and in the vote status. Element contents are not read. On a
 * non-200 code only the message is kept, and a JSONException is printed and swallowed.
 */
package com.dalrenix.votesystem.pro.home.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.home.entity.VoteItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteRelationResponse {
	public Context context;

	public int code = -999;
	public VoteItem vote;
	public String message;

	public VoteRelationResponse(Context context) {
		super();
		this.context = context;
		vote = new VoteItem();
	}

	public void parse(String body) {

		try {
			JSONObject root = new JSONObject(body);
			code = root.optInt("code");
			if (code == 200) {
				// A missing "data" array throws a JSONException here, caught below.
				JSONArray dataArray = root.getJSONArray("data");

				LogUtils.e("关联数据的大小：" + dataArray.length());
				if (dataArray.length() == 0) {
					vote.setSatus(202);
					// The code is overwritten as well, so callers read 202 or 203 and never 200
					// after a successful reply with a "data" array.
					code = 202;
					LogUtils.e("表示未关联，不可以访问投票接口");
				} else {
					vote.setSatus(203);
					code = 203;
					LogUtils.e("表示关联，可以访问投票接口" + dataArray.length());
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
