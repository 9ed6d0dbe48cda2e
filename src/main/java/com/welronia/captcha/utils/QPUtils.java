/*
 * Static helpers for the captcha module. They place the page and its two scripts in one folder
 * under the app's private files directory and copy assets there. They gather device details into
 * JSON, either as an object or URL-encoded for a request header. The rest read the current display
 * metrics to give the screen width and to convert between dp, px and sp. No state is kept between
 * calls.
 */
package com.welronia.captcha.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码工具：本地 h5/js 文件位置、设备信息、尺寸换算
 */
public class QPUtils {
    private static final String TAG = "QPCaptcha";
    /** 页面和两个 js 放在同一目录，页面按相对路径引用 js */
    private static final String SDK_DIR = "qpcaptcha";

    /**
     * Nothing here creates the folder. copyFilesAssets makes the parent directories of its
     * destination, so copying one of the three files to its path creates the folder.
     */
    private static File getSDKDir(Context context) {
        return new File(context.getFilesDir(), SDK_DIR);
    }

    public static File getSDKH5File(Context context) {
        return new File(getSDKDir(context), "yunpian.html");
    }

    public static File getSDKJSFile(Context context) {
        return new File(getSDKDir(context), "riddler-sdk.js");
    }

    public static File getSDKHybridJSFile(Context context) {
        return new File(getSDKDir(context), "hybird.js");
    }

    /**
     * 把 assets 里的文件复制到 destPath
     */
    public static void copyFilesAssets(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        // destPath must name a file inside a directory, since getParentFile is null for a bare
        // name. mkdirs just returns false when the folder already exists.
        dest.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks. read returns -1 at the end of the asset, and the last chunk
            // can be shorter than the buffer, so only count bytes are written.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e(TAG, "copy asset " + assetName + " failed", e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 系统默认 User-Agent
     */
    public static String getUA() {
        String ua = System.getProperty("http.agent");
        // Gives an empty string when the JVM property is unset, so callers never get null.
        return ua == null ? "" : ua;
    }

    /**
     * 设备信息：平台、系统版本、机型、应用包名和版本、屏幕尺寸
     */
    public static JSONObject getDeviceInfos(Context context) {
        JSONObject infos = new JSONObject();
        // A JSONException from any put is logged, and the object built so far is returned, so the
        // keys after the failing one are absent.
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            infos.put("platform", "android");
            infos.put("osVersion", Build.VERSION.RELEASE);
            infos.put("sdkInt", Build.VERSION.SDK_INT);
            infos.put("brand", Build.BRAND);
            infos.put("model", Build.MODEL);
            infos.put("appPackage", context.getPackageName());
            infos.put("appVersion", getAppVersion(context));
            infos.put("screenWidth", metrics.widthPixels);
            infos.put("screenHeight", metrics.heightPixels);
        } catch (JSONException e) {
            Log.e(TAG, "device infos", e);
        }
        return infos;
    }

    private static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备信息，URL 编码后放进请求头 x-app-info
     */
    public static String getHeaderDeviceInfos(Context context) {
        try {
            // For example, the object's braces and quotes become %7B and %22, so the whole JSON
            // fits in one header value.
            return URLEncoder.encode(getDeviceInfos(context).toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 11 dp at density 1.5 is 16.5 + 0.5 = 17.
        return (int) (dpValue * density + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses the same rounding with scaledDensity, which includes the user's font scale. For
        // example, 30 px at scaledDensity 2 gives 15.5, truncated to 15.
        return (int) (pxValue / scaledDensity + 0.5f);
    }
}
