/*
 * Parses the server's version-check reply into a VersionItem holding the id, version, remark,
 * download link and creation time. Callers run `parse` and then read `code`, `version` or
 * `message`.
 */
package com.dalrenix.votesystem.pro.mine.parser;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.pro.mine.entity.VersionItem;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionResponse {
    /**
     * This stays -999 if the reply cannot be parsed as JSON.
     */
    public int code = -999;
    public Context context;
    public String message;
    public VersionItem version;

    public VersionResponse(Context context) {
        this.context = context;
        // The item is created up front, so `version` is never null even when the reply reports
        // failure.
        version = new VersionItem();
    }

    public void parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            code = root.optInt("code");
            if (code == 200) {
                JSONObject versionObj = root.optJSONObject("data");
                version.setId(versionObj.optString("id"));
                version.setVersion(versionObj.optString("version"));
                version.setRemark(versionObj.optString("remark"));
                version.setLinkUrl(versionObj.optString("link"));
                String createtime = versionObj.optString("createtime");
                if (!createtime.isEmpty()) {
                    // Drops everything from the last colon on, which removes the seconds:
                    // "10:15:30" becomes "10:15".
                    createtime = createtime.substring(0, createtime.lastIndexOf(":"));
                }
                version.setCreateTime(createtime);
            } else {
                // The message is only read for non-200 codes. On success it stays null.
                message = root.optString("message");
                LogUtils.e("返回的消息是：" + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
