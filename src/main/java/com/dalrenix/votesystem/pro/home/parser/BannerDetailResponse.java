/*
 * Reads a single banner from the "data" object of a JSON reply into bannerDetail, or keeps the
 * message when the code is not 200; a JSONException is printed and swallowed.
 */
package com.dalrenix.votesystem.pro.home.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.home.entity.BannerDtailsItem;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerDetailResponse {
	public Context context;

	public int code = -999;
	/**
	 * Stays null unless the code is 200 and "data" is an object, so callers must check it before
	 * use.
	 */
	public BannerDtailsItem bannerDetail;
	public String message;

	public BannerDetailResponse(Context context) {
		super();
		this.context = context;
	}

	public void parse(String body) {

		try {
			JSONObject root = new JSONObject(body);
			code = root.optInt("code");
			if (code == 200) {
				// A missing or non-object "data" throws here, so no BannerDtailsItem is created.
				JSONObject dataObj = root.getJSONObject("data");
					bannerDetail = new BannerDtailsItem();
					bannerDetail.setId(dataObj.optString("id"));
					bannerDetail.setName(dataObj.optString("name"));
					bannerDetail.setPicture(dataObj.optString("picture"));
					bannerDetail.setContent(dataObj.optString("content"));
					bannerDetail.setTime(dataObj.optString("createTime"));
			} else {
				message = root.optString("message");
				LogUtils.e("返回的消息是：" + message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
