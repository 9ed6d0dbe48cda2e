/*
 * Fills issues from the paged "data" array of a JSON reply and records pageNo and maxPageNum,
 * which are read before the code check so they are set even on an error reply. An empty array
 * turns the code into 201. Each issue takes its content from the first question of its own
 * "detailList". A JSONException is printed and swallowed, keeping the issues added before it.
 */
package com.dalrenix.votesystem.pro.home.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.home.entity.IssueItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueListResponse {
	public Context context;

	public int code = -999;
	private IssueItem currentIssue;
	public List<IssueItem> issues;
	public String message;
	public int maxPageNum;
	public int pageNo;
	private String createTime;

	public IssueListResponse(Context context) {
		super();
		this.context = context;
		issues = new ArrayList<IssueItem>();
	}

	public void parse(String body) {

		try {
			JSONObject root = new JSONObject(body);
			code = root.optInt("code");
			pageNo = root.optInt("pageNo");
			maxPageNum = root.optInt("maxPageNum");
			if (code == 200) {
				// A 200 reply without a "data" array throws a JSONException here and gives no issues.
				JSONArray dataArray = root.getJSONArray("data");
				// Code 201 tells the caller that this page holds no issues.
				if (dataArray.length() == 0) {
					code = 201;
				} else {
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObj = (JSONObject) dataArray.get(i);
						currentIssue = new IssueItem();
						currentIssue.setId(dataObj.optString("id"));
						currentIssue.setIssueTile(dataObj.optString("title"));
						currentIssue.setImageIcon(dataObj.optString("titleImg"));
						currentIssue.setAnswered(dataObj.optString("answered"));
						createTime = dataObj.optString("createtime");
						// For example "10:30:45" is cut to "10:30".
						if (!createTime.isEmpty()) {
							createTime = createTime.substring(0,
									createTime.lastIndexOf(":"));
						}
						currentIssue.setIssueTime(createTime);
						// A missing "detailList" throws here and stops the loop, so this issue and
						// later ones are not added.
						JSONArray typeArray = dataObj
								.getJSONArray("detailList");
						// only the first question is used as the issue content
						for (int j = 0; j < 1; j++) {
							// An empty "detailList" makes get(0) throw a JSONException, which also
							// ends the loop before this issue is added.
							JSONObject arrayObj = (JSONObject) typeArray.get(j);
							currentIssue.setIssueContent(arrayObj
									.optString("questions"));
						}

						issues.add(currentIssue);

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
