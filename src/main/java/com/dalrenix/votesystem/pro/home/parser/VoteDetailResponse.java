/*
 * Reads one vote from a JSON reply into the VoteItem created in the constructor, setting its
 * status to 201 for an empty "data" array and to 200 when the first element is copied. Elements
 * after the first are ignored. On a non-200 code only the message is kept, and a JSONException is
 * printed and swallowed.
 */
package com.dalrenix.votesystem.pro.home.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.home.entity.VoteItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteDetailResponse {
	public Context context;

	public int code = -999;
	public VoteItem vote;
	public String message;

	public VoteDetailResponse(Context context) {
		super();
		this.context = context;
		vote = new VoteItem();
	}

	public void parse(String body) {

		try {
			JSONObject root = new JSONObject(body);
			code = root.optInt("code");
			if (code == 200) {
				// A missing "data" array throws a JSONException here, caught below, before any
				// status is set.
				JSONArray dataArray = root.getJSONArray("data");

				if (dataArray.length() == 0) {
					LogUtils.e("投票没有数据" + dataArray.length());
					// With status 201 and code still 200, the caller tells "no vote" apart by the
					// status.
					vote.setSatus(201);
				}else{
					vote.setSatus(200);
					// Only index 0 is read, so a two-element array still yields one vote.
					JSONObject dataObj = (JSONObject) dataArray.get(0);
					vote.setId(dataObj.optString("id"));

					vote.setFileName(dataObj.optString("fileName"));
					vote.setNeighbourhoodName(dataObj
							.optString("neighbourhoodName"));
					vote.setPurpose(dataObj.optString("purpose"));
					vote.setTotalVotes(dataObj.optString("totalVotes"));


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
