/*
 * Reads the code and message from a plain server reply into public fields and logs the message.
 * statusCode keeps -999 when the reply is not valid JSON.
 */
package com.dalrenix.votesystem.pro.main.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回提示消息解析
 */
public class MessageParser {
	public Context context;
	// 返回的信息
	public String message;
	// 返回码
	public int statusCode = -999;

	public MessageParser(Context context) {
		this.context = context;
	}

	public void parseMessage(String responseStr) {
		try {
			// optInt gives 0 if "code" is absent.
			JSONObject jsonObject = new JSONObject(responseStr);
			statusCode = jsonObject.optInt("code");
			// 提示信息
			message = jsonObject.optString("message");
			LogUtils.e("返回的消息是：" + message);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
