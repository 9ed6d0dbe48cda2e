package com.dalrenix.votesystem.pro.discuss.response;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.discuss.entity.DiscussDetailsModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讨论详情数据的解析类
 */
public class DiscussDetailParser {

    public Context context;
    /**
     * -999 if the response is not valid JSON or a 200 lacks the post or its author.
     */
    public int code = -999;
    public String errorMessage;
    public DiscussDetailsModel details;



    public DiscussDetailParser(Context mContext) {
        this.context = mContext;
        details = new DiscussDetailsModel();
    }


    /**
     * Fills the shared details object in place; a JSONException sets code to -999, leaving fields
     * set so far.
     */
    public void parse(String response) {
        try {

            JSONObject root = new JSONObject(response);
            //返回前台的状态代码
            code = root.optInt("code");
            // 得到返回信息
            if (code == 200) {
                // A 200 response without the data or appUser object throws a JSONException.
                JSONObject data = root.getJSONObject("data");
                details.setId(data.optString("id"));
                details.setPhotomDatas(data.optString("fileNames"));
                details.setCoutent(data.optString("content"));
                details.setTime(data.optString("createTime"));
                details.setReadNumber(data.optString("fcNum"));

                JSONObject appUser = data.getJSONObject("appUser");
                details.setUserName(appUser.optString("nickname"));
                details.setUserPhoto(appUser.optString("userface"));

            }
            //如果code不为200，返回服务器接口提供的错误信息
            else {
                // Only set on a non-200 code; stays null after a successful parse.
                this.errorMessage = root.optString("message");
                LogUtils.e("返回的消息是：" + this.errorMessage);
            }

        } catch (JSONException e) {
            code = -999;
            e.printStackTrace();
        }
    }
}
