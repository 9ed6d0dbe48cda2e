/*
 * Callback contract between the HTTP layer and screens: HttpSender calls onDataReceived with the
 * request id and raw response text, onRequestError when a request fails, and onFileDownloaded when
 * a download finishes.
 */
package com.dalrenix.votesystem.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

public interface ResponseListener {
    void onDataReceived(int requestId, String json);//接口返回数据

    void onRequestError(HttpException httpException);//接口请求失败

    /**
     * 下载文件完成
     */
    void onFileDownloaded(ResponseInfo<File> responseInfo);
}
