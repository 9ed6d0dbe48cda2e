/*
 * Fills the news item created in the constructor from the "data" object of a JSON reply, trimming
 * the creation time after its last colon. There is no message field, so a non-200 reply only sets
 * code. A JSONException is printed and swallowed.
 */
package com.dalrenix.votesystem.pro.home.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.home.entity.NewsItem;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailResponse {
	public Context context;

	public int code = -999;
	public NewsItem news;

	public NewsDetailResponse(Context context) {
		super();
		this.context = context;
		news = new NewsItem();
	}

	public void parse(String body) {

		try {
			JSONObject root = new JSONObject(body);
			code = root.optInt("code");

			if (code == 200) {
				JSONObject dataObj = root.optJSONObject("data");
					// A missing or non-object "data" leaves every news field unset while code
					// stays 200.
					if (dataObj == null || "".equals(dataObj)) {
					} else {
						news.setId(dataObj.optString("id"));
						news.setTitle(dataObj.optString("title"));
						news.setContent(dataObj.optString("content"));
						news.setTitleImage(dataObj.optString("titleImg"));
						news.setPublisher(dataObj.optString("creator"));
						LogUtils.e("内容："+news.getContent()+",得到的数据"+dataObj.toString());
						String time = dataObj.optString("createTime");
						// For example "10:30:45" becomes "10:30"; a non-empty time must contain a
						// colon for substring to succeed.
						if (!time.isEmpty()) {
							time = time.substring(0, time.lastIndexOf(":"));
						}
						news.setTime(time);
					}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
