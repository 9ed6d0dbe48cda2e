/*
 * Reads only "code" and "message" from a JSON reply, whatever the code value, for replies that
 * carry no data.
 */
package com.dalrenix.votesystem.pro.home.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
	public Context context;

	public int code = -999;
	public String message;

	public BaseResponse(Context context) {
		super();
		this.context = context;
	}

	public void parse(String body) {

		try {
			JSONObject root = new JSONObject(body);
			code = root.optInt("code");
			// Unlike the other parsers, the message is kept and logged even when the code is 200.
			message = root.optString("message");
			LogUtils.e("返回的消息是：" + message);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
