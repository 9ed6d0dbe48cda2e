/*
 * Login screen that reports every problem in a single inline error `TextView` instead of toasts,
 * and has no show-password toggle. A login click clears the error text, checks the fields and the
 * network, builds `sign` from the account and password, and posts it under request code 1.
 * `onDataReceived` passes the reply to `LoginResponseHandler`. Status 200 opens `AreaActivity`
 * with flag "2" and finishes; otherwise the handler's `result` is shown. `onRequestError` covers a
 * failed request by showing a fixed error string and hiding the loading view, so the loading view
 * is closed on both the reply path and the failure path.
 */
package com.dalrenix.votesystem.pro.main.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.home.activity.AreaActivity;
import com.dalrenix.votesystem.pro.main.parser.LoginResponseHandler;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.NetworkUtils;

/**
 * 登录页面
 */
public class LoginsActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private TextView forgotPasswordText;
    private TextView registerText;
    private RelativeLayout backgroundLayout;
    private TextView pdfText;
    /**
     * Holds at most one message at a time; each new message replaces the old one, and a login
     * click blanks it first.
     */
    private TextView errorText;

    private String account;
    private String password;
    private String sign;


    @Override
    public void initView() {
        setContentView(R.layout.activity_logins);
    }

    @Override
    public void initData() {

        // Storage and camera permissions are requested with separate request codes, 2 and 1, so
        // their results can be told apart.
        checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 2);
        checkPermission(Manifest.permission.CAMERA, 1);
        nameEdit = (EditText) findViewById(R.id.login_name);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        loginButton = (TextView) findViewById(R.id.login_btn);
        forgotPasswordText = (TextView) findViewById(R.id.login_forgot_password);
        registerText = (TextView) findViewById(R.id.login_registered);
        backgroundLayout = (RelativeLayout) findViewById(R.id.login_background);
        pdfText = (TextView) findViewById(R.id.login_pdf);
        errorText = (TextView) findViewById(R.id.login_erro);

        nameEdit.setText(getMobile());
        passwordEdit.setText(getUserPwd());

        // Only displays a warning; login is still blocked later by the check in `onClick`.
        if(!NetworkUtils.isNetworkConnected(this)){
            errorText.setText("网络异常，请检查后在登陆");
        }

        nameEdit.setSelection(nameEdit.getText().length());
        passwordEdit.setSelection(passwordEdit.getText().toString().length());

    }

    @Override
    public void afterInit() {
        //按钮的点击事件监听
        nameEdit.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        pdfText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.login_btn: // 登陆
                // Cleared first, so a message from an earlier attempt does not stay next to a new
                // result.
                errorText.setText("");
                account = nameEdit.getText().toString();
                password = passwordEdit.getText().toString();

                if (TextUtils.isEmpty(account)
                        || TextUtils.isEmpty(password)) {
                    errorText.setText("账号或密码不能为空");
                } else {
                    if (!NetworkUtils.isNetworkConnected(this)) {
                        errorText.setText("网络异常，请检查后在登陆");
                    } else {
                        showLoading();
                        // Set before `onStartLoad`, because the request body reads this field.
                        sign = getEncodedCredentials();
                        onStartLoad();
                    }
                }

                break;

            case R.id.login_forgot_password: //忘记密码
                openActivity(FoundPwdOneActivity.class);

                break;

            case R.id.login_registered: //注册
                openActivity(RegisteredOneActivity.class);
                break;

            case R.id.login_pdf: //查看说明文档
                openActivity(PdfActivity.class);
                break;
        }
    }

    @Override
    public void onStartLoad() {
        HttpRequester httpRequester = new HttpRequester(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", sign);

        // Code 1 ties this request to the single case handled in `onDataReceived`.
        httpRequester.postRequest(1, ApiUrls.loginUrl, params, this);
    }

    @Override
    public void onDataReceived(int requestCode, String content) {
        switch (requestCode){
            case 1:
                // Hidden before parsing, so the loading view closes whatever the login status
                // turns out to be.
                hideLoading();
                LoginResponseHandler loginHandler = new LoginResponseHandler(this);
                // The handler takes the password and account in that order and exposes
                // `statusCode` and `result`.
                loginHandler.handleLoginResponse(content, password, account);

                // Only 200 counts as success; every other status keeps the user on this screen
                // with the server text shown.
                if(loginHandler.statusCode == 200){
                    Intent intent = new Intent(LoginsActivity.this, AreaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "2");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else{
                    errorText.setText(loginHandler.result);
                }
                break;
        }
    }

    @Override
    public void onRequestError(HttpException error) {
        // The base handling runs first; this screen then shows its own string resource and closes
        // the loading view, which `onDataReceived` would otherwise have closed.
        super.onRequestError(error);
        errorText.setText(R.string.login_erro);
        hideLoading();
    }

/**
     * 将账号密码进行 BASE64 编码
     */
    public String getEncodedCredentials() {
        // The same double Base64 scheme as the other login screen: the password is encoded, joined
        // to the account with "\|", and the result is encoded again with `NO_WRAP`.
        String encodePwd = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
        String credential = account + "|" + encodePwd;
        return Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP);
    }
}
