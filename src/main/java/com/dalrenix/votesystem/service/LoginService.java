/*
 * Logs in again in the background using the mobile number and password saved in the user
 * preferences. onStartCommand loads the saved values, builds an encoded sign from them and posts
 * it to the login URL. The reply goes to LoginResponseHandler, and the service stops itself on
 * status 200 or when there is no network. Returning START_REDELIVER_INTENT asks the system to
 * restart the service with the same intent if its process is killed.
 */
package com.dalrenix.votesystem.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.dalrenix.votesystem.base.VoteApp;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.http.ResponseListener;
import com.dalrenix.votesystem.pro.main.parser.LoginResponseHandler;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.NetworkUtils;

import java.io.File;

public class LoginService extends Service implements ResponseListener {

    //shared preference 存储器
    public SharedPreferences preferences;
    //当前用户
    private String mobile="";
    //当前密码
    private String password="";
    //标记 用户名+base64后的密码 再经过base64编码后的字符串
    private String sign="";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //获取保存的登录名和密码
        preferences = VoteApp.getUserPrefs(this);
        mobile = getSavedMobile();
        password = getSavedPassword();
        // The sign depends on the mobile and password, so it is built only after both are loaded.
        sign = buildSign();
        uploadLoginSign();
        return super.START_REDELIVER_INTENT;
    }

    public void uploadLoginSign(){
        if (NetworkUtils.isNetworkConnected(this)) {
            HttpRequester requester = new HttpRequester(this);
            RequestParams params = new RequestParams();
            params.addBodyParameter("sign", this.sign);
            //向服务器发送登录请求
            requester.postRequest(1, ApiUrls.loginUrl, params, this);
            // Only the mobile number is logged, never the password or sign.
            Log.e("log","上传的数据：***,用户名："+mobile);
        }else {
            stopSelf();
        }
    }

    public String buildSign() {
        // The password is Base64-encoded first; the sign is then the Base64 of mobile + "|" + that
        // value, for example Base64("m|" + Base64("p")); NO_WRAP leaves out line breaks.
        String pass = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
        String mobileAndPass = mobile + "|" + pass;
        return Base64.encodeToString(mobileAndPass.getBytes(), Base64.NO_WRAP);
    }

    @Override
    public void onDataReceived(int requestType, String response) {
        LoginResponseHandler handler = new LoginResponseHandler(this);
        handler.handleLoginResponse(response, password, mobile);
        // The service keeps running for any status code other than 200.
        if (handler.statusCode==200){
            stopSelf();
        }
    }

    @Override
    public void onFileDownloaded(ResponseInfo<File> fileResponseInfo) {

    }

    @Override
    public void onRequestError(HttpException e) {

    }

    /**
     * Reads the number under the key "mobile", or an empty string if none is saved.
     */
    public String getSavedMobile() {
        return preferences.getString("mobile", "");
    }

    public String getSavedPassword() {
        return preferences.getString("_user_pwd", "");
    }
}
