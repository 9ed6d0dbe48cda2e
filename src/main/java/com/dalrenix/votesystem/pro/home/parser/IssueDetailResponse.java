/*
 * Fills the issue created in the constructor from the "data" object of a JSON reply, marking its
 * status 201 when data is absent and 200 once filled. On a non-200 code only the message is kept
 * and the issue status is left unset. A JSONException is printed and swallowed.
 */
package com.dalrenix.votesystem.pro.home.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.home.entity.IssueItem;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueDetailResponse {
	public Context context;

	public int code = -999;
	public IssueItem issue;
	public String message;

	public IssueDetailResponse(Context context) {
		this.context = context;
		issue = new IssueItem();
	}

	public void parse(String body) {

		try {
			JSONObject root = new JSONObject(body);
			code = root.optInt("code");
			if (code == 200) {
				JSONObject dataObj = root.optJSONObject("data");
				// 201 when there is no data, 200 once the issue is filled in
				issue.setSatus(201);
					// optJSONObject gives null for a missing or non-object "data", so the status
					// stays 201 and no fields are set.
					if (dataObj == null || "".equals(dataObj)) {

					} else {
						issue.setSatus(200);
						issue.setId(dataObj.optString("id"));
						issue.setIssueTile(dataObj.optString("title"));
						issue.setIssueContent(dataObj.optString("descri"));
						issue.setImageIcon(dataObj.optString("titleImg"));
						String time = dataObj.optString("createtime");
						// For example "10:30:45" becomes "10:30"; a non-empty value is expected to
						// contain a colon, because lastIndexOf then gives -1 and substring fails.
						if (!time.isEmpty()) {
							// cut off everything from the last colon
							time = time.substring(0, time.lastIndexOf(":"));
						}
						issue.setIssueTime(time);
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
