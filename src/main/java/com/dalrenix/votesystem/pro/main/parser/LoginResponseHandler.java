/*
 * Handles a login reply. On code 200 it keeps data as the user id and saves mobile, user id and
 * password in VoteApp's user preferences. Otherwise result holds the server message, so callers
 * must check statusCode to know what result means. statusCode stays -999 if the JSON fails to
 * parse.
 */
package com.dalrenix.votesystem.pro.main.parser;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.base.VoteApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录请求返回响应
 */
public class LoginResponseHandler {
	public Context context;
	private SharedPreferences prefs;
	// 返回的信息
	public String result;
	// 返回码
	public int statusCode = -999;

	public LoginResponseHandler(Context context) {
		this.context = context;
		prefs = VoteApp.getUserPrefs(context);
	}

	public void handleLoginResponse(String responseStr, String userPwd, String mobile) {
		try {
			JSONObject jsonObject = new JSONObject(responseStr);
			statusCode = jsonObject.optInt("code");
			// The three values are written through separate editors, each committed synchronously
			// in turn.
			if(statusCode == 200){
				// 数据
				result = jsonObject.optString("data");
				// 存放mobile
				prefs.edit().putString("mobile", mobile).commit();
				// 用户ID
				prefs.edit().putString("_user_id", result).commit();
				// 密码
				prefs.edit().putString("_user_pwd", userPwd).commit();
			} else {
				// 提示信息
				result = jsonObject.optString("message");
				LogUtils.e("返回的消息是：" + result);
			}
		}catch (JSONException e) {
			// A parse failure leaves result and the stored preferences unchanged.
			e.printStackTrace();
		}
	}

}
