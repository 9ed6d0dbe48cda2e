/*
 * Parses the server's reply to a file upload into public fields that the caller reads after
 * parseFileInfo. On code 200 it takes url from data and derives fileName from it. Any other code
 * stores and logs the message instead. If the text is not valid JSON, statusCode stays -999.
 */
package com.dalrenix.votesystem.pro.main.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传的文件信息
 */
public class FileInfoParser {
	public Context context;
	// 返回的信息
	public String message;
	// 返回码
	public int statusCode = -999;

	public String  url;
	public String  fileName;
	public FileInfoParser(Context context) {
		this.context = context;
	}

	public void parseFileInfo(String responseStr) {
		try {
			JSONObject jsonObject = new JSONObject(responseStr);
			// optInt returns 0 when "code" is missing.
			statusCode = jsonObject.optInt("code");
			if(statusCode == 200){
				JSONObject dataObject = jsonObject.optJSONObject("data");
				if(dataObject != null && !"".equals(dataObject)){
					url = dataObject.optString("url");
					// createtime is the fallback name; a non-empty url replaces it with its last
					// path segment, so "a/b/c.jpg" gives "c.jpg", and a url with no slash is used
					// whole.
					fileName = dataObject.optString("createtime");
					if(!url.isEmpty()){
						// 取url最后一段作为文件名
						fileName = url.substring(url.lastIndexOf("/")+1,url.length());
					}
				}
			} else {
				// 提示信息
				message = jsonObject.optString("message");
				LogUtils.e("返回的消息是：" + message);
			}
		}catch (JSONException e) {
			// On a parse error, fields keep whatever values they had before.
			e.printStackTrace();
		}
	}

}
