/*
 * Thin wrapper over HttpSender that keeps one context and uses it for every POST request and file
 * download.
 */
package com.dalrenix.votesystem.http;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

public class HttpRequester extends HttpSender {

    private Context context;

    public HttpRequester(Context context) {
        this.context = context;
    }
    /**
     * 发送网络请求（POST）
     *
     * @param requestId     用来标示不同的请求，一般作为switch-case的标签
     * @param url           接口地址
     * @param params        接口需要的参数
     * @param listener      监听请求结果的回调
     */
    public void postRequest(int requestId, String url, RequestParams params, ResponseListener listener) {
        Log.e("log","url地址："+url);
        // Always POST; the context is passed on each call so that HttpSender can keep it.
        send(requestId, url, params,listener, methodPost,context);
    }

    /**
     * 下载文件
     */
    public void downloadFile( String apkPath, String url, ResponseListener listener) {
        download(apkPath, url, listener, context);
    }


}
