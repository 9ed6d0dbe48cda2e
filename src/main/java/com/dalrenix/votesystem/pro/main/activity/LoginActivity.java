/*
 * Login screen that prefills the account and password, checks both fields and the network, and
 * sends one signed login request. A click on the login button captures the `account` and
 * `password` fields and builds `sign` from them. It then calls `onStartLoad`, which posts only
 * `sign` under request code 1. `onDataReceived` hands the reply to `LoginResponseHandler`. A
 * status of 200 opens `AreaActivity` and closes this screen; any other status shows the handler's
 * `result` as a toast. `initData` must run before `afterInit`, because `afterInit` attaches
 * listeners to the views that `initData` looks up.
 */
package com.dalrenix.votesystem.pro.main.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.home.activity.AreaActivity;
import com.dalrenix.votesystem.pro.main.parser.LoginResponseHandler;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.LoadingDialog;
import com.dalrenix.votesystem.utils.NetworkUtils;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText passwordEdit;
    private ImageView showPasswordImage;
    private Button loginButton;
    private TextView forgotPasswordText;
    private TextView registerText;
    private RelativeLayout backgroundLayout;
    private TextView pdfText;
    /**
     * Starts false, matching the hidden-password icon set in `initData`; each `login_show` click
     * flips it and swaps both the icon and the text masking.
     */
    private boolean passwordVisible;

    /**
     * Captured on each login click and read again in `onDataReceived`, so they describe the
     * request that is in flight.
     */
    private String account;
    private String password;
    /**
     * Derived from `account` and `password` by `getEncodedCredentials`, and the only value sent to
     * the server.
     */
    private String sign;

    @Override
    public void initView() {

        setContentView(R.layout.activity_login);
    }

    @Override
    public void initData() {
        checkPermission(Manifest.permission.CAMERA, 1);
        nameEdit = (EditText) findViewById(R.id.login_name);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        showPasswordImage = (ImageView) findViewById(R.id.login_show);
        loginButton = (Button) findViewById(R.id.login_btn);
        forgotPasswordText = (TextView) findViewById(R.id.login_forgot_password);
        registerText = (TextView) findViewById(R.id.login_registered);
        backgroundLayout = (RelativeLayout) findViewById(R.id.login_background);
        pdfText = (TextView) findViewById(R.id.login_pdf);

        // Prefills the fields from the base-class getters, so a returning user can press login
        // straight away.
        nameEdit.setText(getMobile());
        passwordEdit.setText(getUserPwd());

        showPasswordImage.setImageResource(R.drawable.login_hidden_password);

        // Only warns here; the network is checked again on every login click.
        if(!NetworkUtils.isNetworkConnected(this)){
            showToast("网络异常，请检查后在登陆");
        }

        // Puts the cursor after any prefilled text instead of at position 0.
        nameEdit.setSelection(nameEdit.getText().length());
        passwordEdit.setSelection(passwordEdit.getText().toString().length());

    }

    @Override
    public void afterInit() {
        //按钮的点击事件监听
        nameEdit.setOnClickListener(this);
        showPasswordImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        pdfText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_show: //显示密码
                if(passwordVisible){ //之前为显示状态
                    passwordVisible = false;
                    // Keeps the cursor at the end of the text while the masking changes.
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    showPasswordImage.setImageResource(R.drawable.login_hidden_password);
                    // `PasswordTransformationMethod` masks the characters;
                    // `HideReturnsTransformationMethod` in the other branch shows them as plain
                    // text.
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{ //之前为隐藏状态
                    passwordVisible = true;
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    showPasswordImage.setImageResource(R.drawable.login_show_password);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;

            case R.id.login_btn: // 登陆
                account = nameEdit.getText().toString();
                password = passwordEdit.getText().toString();

                // `isEmpty` is true for both null and "", but a value made only of spaces passes
                // and is sent as typed.
                if (TextUtils.isEmpty(account)
                        || TextUtils.isEmpty(password)) {
                    showToast("登录名或密码不能为空");
                } else {
                    if (!NetworkUtils.isNetworkConnected(this)) {
                        showToast("网络异常，请检查后在登陆");
                    } else {
                        // The dialog is dismissed in `onDataReceived` when the reply for code 1
                        // arrives.
                        LoadingDialog.showLoading(this, "正在登陆……");
                        // Must run before `onStartLoad`, which reads the `sign` field instead of
                        // taking a parameter.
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
        // The account and password travel only inside `sign`.
        params.addBodyParameter("sign", sign);

        // Request code 1 is the case that `onDataReceived` matches; replies with any other code
        // are ignored there.
        httpRequester.postRequest(1, ApiUrls.loginUrl, params, this);
    }

    @Override
    public void onDataReceived(int requestCode, String content) {
        switch (requestCode){
            case 1:
                LoadingDialog.dismissLoading();
                LoginResponseHandler loginHandler = new LoginResponseHandler(this);
                // The password is passed before the account; the handler sets `statusCode` and
                // `result`, which the branch below reads.
                loginHandler.handleLoginResponse(content, password, account);

                if(loginHandler.statusCode == 200){
                    Intent intent = new Intent(LoginActivity.this, AreaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "2");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing removes the login screen, so Back from `AreaActivity` does not
                    // return here.
                    finish();
                }else{
                    showToast(loginHandler.result);
                }
                break;
        }
    }

    /**
     * 将账号密码进行 BASE64 编码
     */
    public String getEncodedCredentials() {
        // The password is Base64-encoded first, joined to the account with "\|", and the whole
        // string is encoded again; `NO_WRAP` keeps line breaks out of the value. For example,
        // password "abc" gives "YWJj", so the inner string becomes account + "\|YWJj".
        // `getBytes()` uses the platform default charset.
        String encodePwd = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
        String credential = account + "|" + encodePwd;
        return Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP);
    }
}
