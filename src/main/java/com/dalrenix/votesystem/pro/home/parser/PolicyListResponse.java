/*
 * Fills policies from one page of a JSON reply and records pageNo and maxPageNum before the code
 * check. A non-empty page keeps code 200 and an empty page sets it to 201, while a non-200 reply
 * keeps its own code and message. Title images come from the semicolon-separated "titleImg", and a
 * JSONException is printed and swallowed.
 */
package com.dalrenix.votesystem.pro.home.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.home.entity.PolicyItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyListResponse {
	public Context context;

	public int code = -999;
	private PolicyItem currentPolicy;
	public List<PolicyItem> policies;
	public String message;
	public int maxPageNum;
	public int pageNo;
	private String titleImageSource;
	private String[] titleImages;

	public PolicyListResponse(Context context) {
		super();
		this.context = context;
		policies = new ArrayList<PolicyItem>();
	}

	public void parse(String body) {

		try {
			JSONObject root = new JSONObject(body);
			code = root.optInt("code");
			pageNo = root.optInt("pageNo");
			maxPageNum = root.optInt("maxPageNum");
			if (code == 200) {
				// A missing "data" array throws a JSONException here, leaving code at 200 with an
				// empty list.
				JSONArray dataArray = root.getJSONArray("data");
				if (dataArray.length() > 0) {
					code = 200;
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObj = (JSONObject) dataArray.get(i);
					currentPolicy = new PolicyItem();
					currentPolicy.setId(dataObj.optString("id"));
					currentPolicy.setTitle(dataObj.optString("title"));

					titleImageSource = dataObj.optString("titleImg");
					currentPolicy.setTime(dataObj.optString("createTime"));
					currentPolicy.setPublisher(dataObj.optString("creator"));

					// Values of five characters or fewer are skipped; longer ones such as
					// "p1.jpg;p2.jpg" are split and passed to setTitleImage in order.
					if (titleImageSource.length() > 5) {
						titleImages = titleImageSource.split(";");
						for (int j = 0; j < titleImages.length; j++) {
							currentPolicy.setTitleImage(titleImages[j]);
						}
					}

					policies.add(currentPolicy);

				}
					} else {
						// Code 201 marks an empty page, so the caller can stop requesting more.
						code =201;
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
