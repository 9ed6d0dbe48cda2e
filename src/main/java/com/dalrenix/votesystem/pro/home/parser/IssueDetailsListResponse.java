/*
 * Splits the "detailList" of a JSON reply into two lists: questions with a comma-separated
 * "answer" go to choiceDetails as type "0" with their options, and questions without one go to
 * openDetails as type "1". The order within each list follows the array. On a non-200 code only
 * the message is kept, and a JSONException is printed and swallowed.
 */
package com.dalrenix.votesystem.pro.home.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.home.entity.IssueDetailsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueDetailsListResponse {
	public Context context;

	public int code = -999;
	public IssueDetailsItem currentDetail;
	public List<IssueDetailsItem> choiceDetails;
	public List<IssueDetailsItem> openDetails;
	public String message;
	/**
	 * Scratch values reused for each element; they hold the last element's values after parse.
	 */
	private String answerText;
	private String[] options;

	public IssueDetailsListResponse(Context context) {
		super();
		this.context = context;
		choiceDetails = new ArrayList<IssueDetailsItem>();
		openDetails = new ArrayList<IssueDetailsItem>();
	}

	public void parse(String body) {

		try {
			JSONObject root = new JSONObject(body);
			code = root.optInt("code");
			if (code == 200) {
				JSONObject dataObj = root.optJSONObject("data");
				// A missing or non-object "data" leaves both lists empty while code stays 200.
				if (dataObj == null || "".equals(dataObj)) {
				} else {
						// A "data" object without "detailList" throws a JSONException here, which
						// leaves both lists empty.
						JSONArray dataArray = dataObj.getJSONArray("detailList");

					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject detailsObj = (JSONObject) dataArray.get(i);
						currentDetail = new IssueDetailsItem();
						
						// optString gives "" for a missing answer, so such a question is treated
						// as open.
						answerText = detailsObj.optString("answer");
						if (answerText.isEmpty()) {
							LogUtils.e("进入无答案的次数" + i);
							currentDetail.setType("1");
							currentDetail.setId(detailsObj.optString("id"));
							currentDetail.setTitle(detailsObj.optString("questions"));
							currentDetail.setAnswered(detailsObj.optString("answered"));
							openDetails.add(currentDetail);
						} else {
							LogUtils.e("进入有答案的次数" + i);
							// For example "Yes,No,Unsure" gives three options; an empty piece
							// between two commas stays an empty option, while trailing empty
							// pieces are dropped by split.
							options = answerText.split(",");
							currentDetail.setType("0");
							currentDetail.setId(detailsObj.optString("id"));
							currentDetail.setTitle(detailsObj.optString("questions"));
							currentDetail.setAnswered(detailsObj.optString("answered"));
							currentDetail.setOptions(options);
							choiceDetails.add(currentDetail);
						}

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
