/*
 * Sets up the captcha SDK once per process and opens the verification dialog. init copies the
 * bundled page and scripts to app storage on first run, keeps a persistent client id and the app
 * id in PreferenceStore, and builds the shared HttpUtils request headers. At most once a day it
 * also starts a background thread that posts device info, then fetches a remote version manifest
 * and replaces the stored JS and HTML files when they differ. release clears the singleton and the
 * headers so the next init rebuilds them, and verify shows a QPCaptchaDialog that reads the stored
 * app id and files.
 */
package com.welronia.captcha;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.welronia.captcha.ui.QPCaptchaDialog;
import com.welronia.captcha.utils.EventReporter;
import com.welronia.captcha.utils.HttpUtils;
import com.welronia.captcha.utils.PreferenceStore;
import com.welronia.captcha.utils.QPUtils;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码对外接口
 */
public class QPCaptcha {
    /**
     * Appended to the User-Agent header after the platform UA and a fixed SDK marker.
     */
    private final String sdkVersion = "v1.0.4";
    private static QPCaptcha instance;
    public static String h5Version = "0.0.1";
    public static String h5Minor = "0.0.0.2";
    public static String jsSdkVersion = "0.2.2";
    public static String jsSdkMinor = "0.2.2.1";
    /**
     * Set before the update thread starts and cleared when its run ends, so an init made while a
     * check is in progress does not start a second thread.
     */
    private static boolean updateChecking = false ;

    private QPCaptcha() {
    }

    /**
     * 获取验证码单例
     *
     * @return 验证码单例类
     */
    public static QPCaptcha getInstance() {
        // Created lazily. The second null check inside the class lock stops two threads that both
        // passed the first check from each constructing an instance. After release, the next call
        // builds a new one.
        if (instance == null) {
            synchronized (QPCaptcha.class) {
                if (instance == null) {
                    instance = new QPCaptcha();
                }
            }
        }
        return instance;
    }

    /**
     * 获取SDK版本号
     *
     * @return 版本号
     */
    public String getSDKVersion() {
        return sdkVersion;
    }

    /**
     * 初始化方法
     *
     * @param context 上下文
     * @param appId   从平台申请的appId
     */
    public void init(final Context context, String appId) {
        // Fails fast with an unchecked exception; otherwise an empty appId would be stored and
        // sent as the x-captcha-id header.
        if (context == null || TextUtils.isEmpty(appId))
            throw new RuntimeException("context or appId is null");

        // Only the hybrid script's existence is checked. Once it is present, none of the three
        // assets is copied again, so files the update thread later replaces are not overwritten by
        // the bundled ones.
        if (!QPUtils.getSDKHybridJSFile(context).exists()) {
            QPUtils.copyFilesAssets(context, "yunpian.html", QPUtils.getSDKH5File(context).getAbsolutePath());
            QPUtils.copyFilesAssets(context, "riddler-sdk.js", QPUtils.getSDKJSFile(context).getAbsolutePath());
            QPUtils.copyFilesAssets(context, "hybird.js", QPUtils.getSDKHybridJSFile(context).getAbsolutePath());
        }

        final PreferenceStore prefs = PreferenceStore.getInstance(context);
        // 初始化客户端id
        String clientId = prefs.getString("KEY_STRING_CLIENT_ID", "");
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.putString("KEY_STRING_CLIENT_ID", clientId);
        }
        // Overwritten on every init, so the dialog's startVerify reply always carries the app id
        // from the latest call.
        prefs.putString("KEY_STRING_APP_ID", appId);

        // 添加请求头:User-Agent, x-client-id, x-internal-versions, x-app-info, x-captcha-id
        // (the header map is shared with the update thread: each use holds HttpUtils's lock)
        synchronized (HttpUtils.class) {
            // Headers are built only when absent. A second init with a different appId therefore
            // keeps the earlier x-client-id and x-captcha-id until release sets the map back to
            // null.
            if (HttpUtils.headers == null) {
                HttpUtils.headers = new HashMap<>();
                String UA = QPUtils.getUA() + " YunPianCaptchaSDK/" + sdkVersion;
                HttpUtils.headers.put("User-Agent", UA);
                HttpUtils.headers.put("x-client-id", clientId);
                HttpUtils.headers.put("x-internal-versions", "h5=" + h5Version + "(" + h5Minor + ");" +"js-sdk=" + jsSdkVersion + "(" + jsSdkMinor + ");");
                HttpUtils.headers.put("x-app-info", QPUtils.getHeaderDeviceInfos(context));
                HttpUtils.headers.put("x-captcha-id", appId);
            }
        }

        // Returns 0 when the key was never written, which makes the first init always due for a
        // check.
        long lastInitTime = prefs.preferences.getLong("KEY_LONG_LAST_INIT_TIME", 0L);
        long interval = System.currentTimeMillis() - lastInitTime;
        // 24*60*60*1000 = 86,400,000 ms. With lastInitTime 0 the interval is the whole epoch time,
        // so the first run is due. After a check recorded at time T, the next run is due only for
        // inits later than T + 86,400,000.
        final boolean isNeedInit = interval > 24 * 60 * 60 * 1000; // 大于1天需要再请求
        // 版本检测：将js 和 html代码更新
        if (isNeedInit && !updateChecking) {
            updateChecking = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpUtils.HttpResult httpResult = HttpUtils.getRequest("analytics/collect", QPUtils.getDeviceInfos(context));
                    // The time is written only on a 200 response, so a failed collect call leaves
                    // the check due again on the next init; failures are sent to EventReporter
                    // instead.
                    if (httpResult.code == 200) {
                        long currentTimeMillis = System.currentTimeMillis();
                        prefs.editor = prefs.preferences.edit();
                        prefs.editor.putLong("KEY_LONG_LAST_INIT_TIME", currentTimeMillis);
                        prefs.editor.apply();
                    } else {
                        EventReporter.report(context, "init", "code = " + httpResult.code + " msg = " + httpResult.message);
                    }

                    String update_url = "https://www.yunpian.com/static/official/js/libs/native/version.json";
                    httpResult = HttpUtils.getRequest(update_url, new HashMap());
                    if (httpResult.code == 200) {
                        try {
                            // The manifest is read as holding sdk and h5 objects, each with
                            // version, minor and url.
                            org.json.JSONObject response = new org.json.JSONObject(httpResult.body);
                            org.json.JSONObject sdkModel = response.optJSONObject("sdk");
                            String remoteVersion = sdkModel.optString("version");
                            String remoteMinor = sdkModel.optString("minor");
                            // Stored versions fall back to the static defaults, so before any
                            // download the bundled versions are the ones compared. Example: a
                            // remote sdk version 0.2.3 differs from the default 0.2.2, so the
                            // script is downloaded. A matching version with a different minor also
                            // triggers a download.
                            String localVersion = PreferenceStore.getInstance(context).getString("sdk_js_version", jsSdkVersion);
                            String localMinor = PreferenceStore.getInstance(context).getString("sdk_js_minor", jsSdkMinor);
                            if (!TextUtils.equals(remoteVersion, localVersion) || !TextUtils.equals(remoteMinor, localMinor)) {
                                // 版本不一样：需要更新js文件
                                boolean result = HttpUtils.downloadFile(sdkModel.optString("url"), QPUtils.getSDKJSFile(context));
                                // Versions are recorded only after a successful download, so a
                                // failed one is retried on the next due check. The header is then
                                // refreshed under the same lock init uses.
                                if (result) {

                                    PreferenceStore.getInstance(context).putString("sdk_js_version", remoteVersion);
                                    PreferenceStore.getInstance(context).putString("sdk_js_minor", remoteMinor);
                                    jsSdkVersion = remoteVersion;
                                    jsSdkMinor = remoteMinor;
                                    synchronized (HttpUtils.class) {
                                        if (HttpUtils.headers != null) // null once released
                                            HttpUtils.headers.put("x-internal-versions", "h5=" + h5Version + "(" + h5Minor + ");" +"js-sdk=" + jsSdkVersion + "(" + jsSdkMinor + ");");
                                    }
                                }
                            }

                            // The HTML page goes through the same compare, download and record
                            // steps, independently of the script result.
                            org.json.JSONObject h5Model = response.optJSONObject("h5");
                            remoteVersion = h5Model.optString("version");
                            remoteMinor = h5Model.optString("minor");
                            localVersion = PreferenceStore.getInstance(context).getString("sdk_h5_version", h5Version);
                            localMinor = PreferenceStore.getInstance(context).getString("sdk_h5_minor", h5Minor);
                            if (!TextUtils.equals(remoteVersion, localVersion) || !TextUtils.equals(remoteMinor, localMinor)) {
                                // 版本不一样：需要更新html文件
                                boolean result = HttpUtils.downloadFile(h5Model.optString("url"), QPUtils.getSDKH5File(context));
                                if (result) {
                                    PreferenceStore.getInstance(context).putString("sdk_h5_version", remoteVersion);
                                    PreferenceStore.getInstance(context).putString("sdk_h5_minor", remoteMinor);
                                    h5Version = remoteVersion;
                                    h5Minor = remoteMinor;
                                    synchronized (HttpUtils.class) {
                                        if (HttpUtils.headers != null) // null once released
                                            HttpUtils.headers.put("x-internal-versions", "h5=" + h5Version + "(" + h5Minor + ");" +"js-sdk=" + jsSdkVersion + "(" + jsSdkMinor + ");");
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        EventReporter.report(context, "check_version", "code = " + httpResult.code + " msg = " + httpResult.message);
                    }

                    // Reached after both checks, including when the manifest fails to parse, so a
                    // later due init can start a new run.
                    updateChecking = false;
                }
            }).start();
        }
    }

    /**
     * 释放验证码单例，和初始化相对应
     */
    public void release() {
        // Only the singleton and headers are cleared. The stored client id, app id, last-init time
        // and downloaded files remain, so a later init reuses them and skips the daily check if
        // one succeeded less than a day ago.
        instance = null;
        synchronized (HttpUtils.class) {
            HttpUtils.headers = null;
        }
    }

    /**
     * 启动验证码校验弹框，需要在init()方法之后调用才有用
     *
     * @param config 校验配置
     */
    public void verify(@NonNull QPCaptchaConfig config) {
        // Each call builds a new dialog from the config. The app id the dialog sends to the page
        // is read from the store, so it is empty unless init has run.
        QPCaptchaDialog captchaDialog = new QPCaptchaDialog(config, R.style.QPDialog);
        captchaDialog.show();
    }

}
