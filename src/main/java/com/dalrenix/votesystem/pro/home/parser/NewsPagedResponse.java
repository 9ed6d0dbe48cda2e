/*
 * Fills newsList from one page of a JSON reply and records pageNo and maxPageNum before the code
 * check. Any code other than 200 is replaced by 201 after the message is read, so a caller sees
 * 201 for every error reply. An empty page leaves code at 200 with no items, and a JSONException
 * is printed and swallowed.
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

public class NewsPagedResponse {
	public Context context;

	public int code = -999;
	private NewsItem currentNews;
	public List<NewsItem> newsList;
	public String message;
	public int maxPageNum;
	public int pageNo;
	private String titleImageSource;
	private String[] titleImages;

	public NewsPagedResponse(Context context) {
		super();
		this.context = context;
		newsList = new ArrayList<NewsItem>();
	}

	public void parse(String body) {

		try {
			JSONObject root = new JSONObject(body);
			code = root.optInt("code");
			pageNo = root.optInt("pageNo");
			maxPageNum = root.optInt("maxPageNum");
			if (code == 200) {
				JSONArray dataArray = root.getJSONArray("data");
				// An empty page adds nothing and, unlike the issue and policy lists, leaves code
				// at 200.
				if (dataArray.length() == 0) {
				} else {
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObj = (JSONObject) dataArray.get(i);
						currentNews = new NewsItem();
						currentNews.setId(dataObj.optString("id"));
						currentNews.setTitle(dataObj.optString("title"));
						titleImageSource = dataObj.optString("titleImg");
						currentNews.setTime(dataObj.optString("createTime"));
						currentNews.setPublisher(dataObj.optString("creator"));
						currentNews.setNewsType(dataObj.optString("type"));
						// A "titleImg" of five characters or fewer is skipped, so setTitleImage is
						// not called for it.
						if (titleImageSource.length() > 5) {
							titleImages = titleImageSource.split(";");
							// Each piece is passed to setTitleImage in order; for example
							// "a.png;b.png" gives two calls, "a.png" first.
							for (int j = 0; j < titleImages.length; j++) {
								currentNews.setTitleImage(titleImages[j]);
							}
						}
						newsList.add(currentNews);

					}

				}
			} else {
				// The original error code is not kept; only the message tells error replies apart.
				code = 201;
				message = root.optString("message");
				LogUtils.e("返回的消息是：" + message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
