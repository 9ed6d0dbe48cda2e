/*
 * Builds GET URLs from a map or JSONObject of parameters and opens HttpURLConnections with a
 * timeout and the shared headers. Results come back as an HttpResult with status, message and body
 * instead of an exception. Only absolute http or https URLs go out; any other URL is logged and
 * answered with code -1. downloadFile streams a response into a temporary file next to the target
 * and renames it into place. sendAnalytics only writes to the log.
 */
package com.welronia.captcha.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 验证码模块的 HTTP 工具（HttpURLConnection）：带参数和公共请求头的 GET、下载文件。
 * Relative paths name the captcha service's analytics server, which can't be had: such
 * requests (and {@link #sendAnalytics}) are only written to the log, never sent.
 */
public class HttpUtils {
    private static final String TAG = "QPCaptchaHttp";
    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    /** 公共请求头，init 时填入；release 时置空。Read and changed only under HttpUtils's lock */
    public static HashMap<String, String> headers;

    /**
     * A code of -1 with a null body marks a request that got no response, and message then holds
     * the reason.
     */
    public static class HttpResult {
        /** HTTP 状态码；请求未发出或连接失败时为 -1 */
        public int code;
        public String message;
        /** 响应正文 */
        public String body;

        HttpResult(int code, String message, String body) {
            this.code = code;
            this.message = message;
            this.body = body;
        }
    }

    /**
     * Copies the top-level entries into a map. opt keeps nested objects and arrays as they are, so
     * they reach the query in their JSON string form.
     */
    public static HttpResult getRequest(String url, JSONObject params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, params.opt(key));
            }
        }
        return getRequest(url, map);
    }

    public static HttpResult getRequest(String url, Map<String, ?> params) {
        // The query is built before the scheme check, so a skipped request logs its full URL.
        String fullUrl = url + buildQuery(params);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Log.i(TAG, "analytics server not available, not sent: " + fullUrl);
            return new HttpResult(-1, "analytics server not available", null);
        }
        HttpURLConnection connection = null;
        try {
            connection = open(fullUrl);
            int code = connection.getResponseCode();
            // Responses of 400 and above carry their body on the error stream; when that stream is
            // null, the body is empty.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : readString(in);
            return new HttpResult(code, connection.getResponseMessage(), body);
        } catch (IOException e) {
            // Connection failures and malformed URLs, which are IOExceptions too, become code -1
            // with the exception text as the message.
            return new HttpResult(-1, e.toString(), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 下载 url 到 file；先写临时文件，成功后替换
     *
     * @return 是否成功
     */
    public static boolean downloadFile(String url, File file) {
        HttpURLConnection connection = null;
        // Writing to the name plus .download keeps a failed transfer from leaving a partial target
        // file.
        File temp = new File(file.getPath() + ".download");
        try {
            connection = open(url);
            // Any status other than 200 fails without touching the target.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // The target path needs a parent directory, which is created if missing.
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            // The download succeeds only if the rename succeeds.
            return temp.renameTo(file);
        } catch (IOException e) {
            Log.e(TAG, "download " + url + " failed", e);
            return false;
        } finally {
            // After a successful rename the temporary file is gone, so this removes only what a
            // failed download left behind.
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 上报错误信息：无分析服务器，只写日志
     */
    public static void sendAnalytics(Context context, String type, String msg, String level) {
        Log.w(TAG, "analytics [" + level + "] " + type + ": " + msg);
    }

    /**
     * Synchronized on the class, so the shared headers are not changed while they are copied onto
     * a connection.
     */
    private static synchronized HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    /**
     * Returns an empty string when there are no parameters; otherwise it returns a query starting
     * with '?', with keys and values URL-encoded as UTF-8 in the map's iteration order, so q = "a
     * b" gives "?q=a+b".
     */
    private static String buildQuery(Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                query.append(query.length() == 0 ? '?' : '&')
                        .append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    private static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decodes the whole body as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Closes the stream even when reading fails.
            in.close();
        }
    }
}
