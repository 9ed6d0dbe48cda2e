/*
 * Fills newsList from the "data" array of a JSON reply, one NewsItem per element with id, type,
 * content, title and creation time, or keeps the message when the code is not 200. Repeated parse
 * calls append to the same list, and a JSONException is printed and swallowed.
 */
package com.dalrenix.votesystem.pro.home.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.home.entity.NewsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListResponse {
	public Context context;

	public int code = -999;
	private NewsItem currentNews;
	public List<NewsItem> newsList;
	public String message;

	public NewsListResponse(Context context) {
		super();
		this.context = context;
		newsList = new ArrayList<NewsItem>();
	}

	public void parse(String body) {

		try {
			JSONObject root = new JSONObject(body);
			code = root.optInt("code");
			if (code == 200) {
				JSONArray dataArray = root.getJSONArray("data");

					// A 200 reply without a "data" array throws a JSONException above, caught
					// below, and leaves newsList empty.
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObj = (JSONObject) dataArray.get(i);
						currentNews = new NewsItem();
						currentNews.setId(dataObj.optString("id"));
						currentNews.setNewsType(dataObj.optString("type"));
						currentNews.setContent(dataObj.optString("content"));
						currentNews.setTitle(dataObj.optString("title"));
						// Unlike the detail parsers, the time is stored as received, without
						// trimming after the last colon.
						currentNews.setTime(dataObj.optString("createTime"));
						newsList.add(currentNews);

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
