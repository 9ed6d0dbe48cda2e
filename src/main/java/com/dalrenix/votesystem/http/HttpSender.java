/*
 * Sends HTTP requests and file downloads through xUtils and reports results to a ResponseListener.
 * send builds a new HttpUtils for each call and wraps the listener and request id in a
 * ResultCallback. That callback posts successful responses through a Handler and passes failures
 * straight to the listener. download reports progress through LoadingUtils, shows a toast on
 * success or failure, and tells the listener only on success.
 */
package com.dalrenix.votesystem.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.dalrenix.votesystem.utils.LoadingUtils;

import java.io.File;

public class HttpSender {

    private HttpUtils httpUtils = null;
    private ResultCallback callback;
    /**
     * Created with the instance, so it posts to the looper of the thread that built this sender,
     * and onDataReceived runs there.
     */
    private Handler handler = new Handler();
    private Context context;

    public final int methodPost = 1;
    public final int methodGet = 0;

    public void send(int requestId, String url, RequestParams params,
                     ResponseListener listener, int httpMethod, Context context) {
        this.context = context;
        // Passes a 90,000 ms timeout to the HttpUtils constructor; cached responses expire after
        // 3,000 ms.
        httpUtils = new HttpUtils(1000 * 90);
        httpUtils.configCurrentHttpCacheExpiry(1000 * 3);
        // The field is replaced on every send, but each request keeps its own callback object, so
        // every response carries its own requestId.
        callback = new ResultCallback(requestId, listener);
        // An httpMethod other than methodPost or methodGet sends nothing, and no callback fires.
        if (httpMethod == methodPost) {
            System.out.println("post方式");
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
        } else if (httpMethod == methodGet) {
            // GET sends only the url; params are not passed.
            httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
        }

    }

    public void download( String apkPath, String url, final ResponseListener listener, final Context cxt) {
        HttpUtils httpUtils = new HttpUtils();
        System.out.println("访问路径："+url);
        System.out.println("文件保存路径："+apkPath);
        // The two true flags are xUtils' auto-resume and auto-rename options for the target file.
        httpUtils.download(url, apkPath, true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
             
                // Runs on every progress update, not only the first.
                LoadingUtils.showLoading(cxt, "正在下载...");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            	LogUtils.e("下载提示："+msg);
                Toast.makeText(cxt, "102下载失败" + msg, Toast.LENGTH_SHORT).show();
                LogUtils.e("102下载失败" + msg);
                System.out.println("下载失败");
                // A failure does not reach the listener; only the toast and the logs report it.
                LoadingUtils.dismissLoading();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Toast.makeText(cxt, "下载完成", Toast.LENGTH_SHORT).show();
                LoadingUtils.dismissLoading();
                // The listener hears about the file only after the loading indicator is dismissed.
                listener.onFileDownloaded(responseInfo);
            }
        });

    }
    
    private class ResultCallback extends RequestCallBack<String> {

        ResponseListener listener;
        int requestId;

        public ResultCallback(int requestId, ResponseListener listener) {
            this.listener = listener;
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(final ResponseInfo<String> data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("log", "返回的数据：" + data.result);
                    listener.onDataReceived(requestId, data.result);
                }
            });
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("失败：" + error);
            // This call is not posted through handler; it runs directly inside the callback that
            // xUtils invokes.
            listener.onRequestError(error);
        }

    }
}
