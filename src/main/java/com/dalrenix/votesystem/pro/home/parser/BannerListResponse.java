/*
 * Fills banners from the "data" array of a JSON reply, taking id, name and picture from each
 * element, or keeps the message when the code is not 200. Repeated parse calls append to the same
 * list, and a JSONException is printed and swallowed.
 */
package com.dalrenix.votesystem.pro.home.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.home.entity.BannerItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerListResponse {
	public Context context;

	public int code = -999;
	private BannerItem currentBanner;
	public List<BannerItem> banners;
	public String message;

	public BannerListResponse(Context context) {
		super();
		this.context = context;
		banners = new ArrayList<BannerItem>();
	}

	public void parse(String body) {

		try {
			JSONObject root = new JSONObject(body);
			code = root.optInt("code");
			if (code == 200) {
				// optJSONArray gives null for a missing or non-array "data" instead of throwing,
				// so that case leaves banners empty with code still 200.
				JSONArray dataArray = root.optJSONArray("data");
				if (dataArray == null || "".equals(dataArray)) {
				} else {
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObj = (JSONObject) dataArray.get(i);
						currentBanner = new BannerItem();
						currentBanner.setId(dataObj.optString("id"));
						// The element's "name" becomes the image title and "picture" the image
						// path.
						currentBanner.setImageTitle(dataObj.optString("name"));
						currentBanner.setImagePath(dataObj.optString("picture"));
						banners.add(currentBanner);
					}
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
