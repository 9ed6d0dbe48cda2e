/*
 * Runs the first registration step: the user enters a mobile number and passes a QPCaptcha check,
 * which triggers an SMS code request; the entered code is then posted for verification, and on
 * status 200 RegisterTwoActivity opens with the mobile number. The field step chooses which
 * request onStartLoad sends and is passed to postRequest as the request type. onDataReceived
 * branches on the same numbers: 1 for the SMS request, 2 for the verify request. The captcha
 * success callback sets step 1 after it has parsed codeModel, and the register button sets step 2.
 * The loading view is shown before each request and hidden in onDataReceived or onRequestError.
 */
package com.dalrenix.votesystem.pro.main.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.welronia.captcha.QPCaptcha;
import com.welronia.captcha.QPCaptchaConfig;
import com.welronia.captcha.QPCaptchaListener;
import com.welronia.captcha.utils.QPUtils;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.main.parser.MessageParser;
import com.dalrenix.votesystem.pro.main.entity.CodeModel;
import com.dalrenix.votesystem.utils.ApiUrls;

import org.json.JSONObject;

public class RegisteredOneActivity extends BaseActivity {
    private RelativeLayout titleBarLayout;
    // 标题栏图片按钮
    private ImageButton leftImageButton;
    //标题栏标题
    private TextView titleTextView;

    private EditText mobileEditText;
    private EditText codeEditText;
    private TextView getCodeTextView;
    private Button registerButton;
    private TextView errorTextView;
    private String mobileNumber;
    private String verifyCode;
    private CountDownTimer countDownTimer;
    /**
     * Request selector read by onStartLoad: 1 sends the SMS code, 2 verifies it. Any other value,
     * including the initial 0, sends nothing.
     */
    private int step = 0;
    /**
     * Filled in onSuccess from the captcha sign JSON; the step 1 branch of onStartLoad reads its
     * token and authenticate, so step 1 must not be set before this is parsed.
     */
    private CodeModel codeModel;//校验对象

    /**
     * Recomputed on each showCaptcha call and passed to the captcha config as its width.
     */
    private int captchaWidth;
    //申请的appId
    private String captchaAppId = "YOUR_QPCAPTCHA_APP_ID";

    @Override
    public void initView() {
        setContentView(R.layout.activity_registered_one);
    }

    @Override
    public void initData() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.titlbar_imageText);
        leftImageButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
        titleTextView = (TextView) findViewById(R.id.titlebar_imageText_centertext);
        titleBarLayout.setVisibility(View.VISIBLE);
        titleTextView.setText(R.string.login_registered);
        leftImageButton.setImageResource(R.drawable.register_back_icon);

        mobileEditText = (EditText) findViewById(R.id.registered_one_moble);
        codeEditText = (EditText) findViewById(R.id.registered_code);
        getCodeTextView = (TextView) findViewById(R.id.registered_code_get);
        registerButton = (Button) findViewById(R.id.registered_btn);
        errorTextView = (TextView) findViewById(R.id.ro_erro);
        initListeners();

    }

    public void initListeners() {
        leftImageButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        getCodeTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registered_code_get:
                // The number is stored only here, and both requests send this stored value, so
                // editing the field afterwards changes nothing until "get code" is pressed again.
                mobileNumber = mobileEditText.getText().toString();
                if (TextUtils.isEmpty(mobileNumber)) {
                    errorTextView.setText("手机号码不能为空");
                } else {
                    // The SDK is initialised before each captcha request, so requestCaptcha always
                    // runs against an initialised instance.
                    QPCaptcha.getInstance().init(this, captchaAppId);
                    requestCaptcha();
                }
                break;
            case R.id.registered_btn:
                // Clears any earlier message so only the outcome of this press is shown.
                errorTextView.setText("");
                verifyCode = codeEditText.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    errorTextView.setText("验证码不能为空");
                } else {
                    showLoading();
                    // step must be 2 before onStartLoad runs, or the verify branch is not taken.
                    step = 2;
                    onStartLoad();
                }
                break;
            case R.id.titlebar_imageText_leftimage:
                finish();
                break;
            default:
                break;
        }
    }

    // 倒计时方法
    public void startCountDown() {
        // 60000 ms in 1000 ms ticks. For example, with 45000 ms left the label reads "45s后重新获取".
        // The view is unclickable on every tick and clickable again only in onFinish.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                getCodeTextView.setClickable(false);
                getCodeTextView
                        .setBackgroundResource(R.drawable.registerd_one_code_focus);
                getCodeTextView
                        .setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                getCodeTextView.setText(R.string.registered_code);
                getCodeTextView
                        .setBackgroundResource(R.drawable.registerd_one_code_get);
                getCodeTextView.setClickable(true);
            }
        }.start();
    }

    /**
     * Passes no language pack, so only setLang("zh-cn") picks the language.
     */
    private void requestCaptcha() {
        showCaptcha(null);
    }

    private void showCaptcha(JSONObject jsonObject) {
        // The loading view stays up until the SDK calls onLoaded, onError or onCancel; onFail
        // comes once it has loaded.
        showLoading();
        //整个页面的宽度减去 padding 得到的宽度
        captchaWidth = QPUtils.getScreenWidth(this) - QPUtils.dip2px(this, 32);
        //透明度
        float alpha = 0.8f;

        QPCaptchaConfig config = new QPCaptchaConfig.Builder(this)
                //设置透明度
                .setAlpha(alpha)
                //设置验证框的宽度
                .setWidth(captchaWidth)
                //手动增加多语言
                .setLangPackModel(jsonObject)
                //设置加载提示弹窗
                .showLoadingView(false)
                //设置语言
                .setLang("zh-cn")
                //设置回调
                .setCallback(new QPCaptchaListener() {
                    @Override
                    public void onLoaded() {
                        //SDK 加载完毕
                        hideLoading();
                        Log.e("log", "成功加载");
                    }

                    @Override
                    //成功时返回签名字符串
                    public void onSuccess(String sign) {
                        // gson is inherited from the base class; the sign string must be JSON that
                        // maps onto CodeModel's token and authenticate.
                        codeModel = gson.fromJson(sign, CodeModel.class);
                        showLoading();
                        // Sets step 1 only after codeModel is assigned, which the step 1 request
                        // needs.
                        step = 1;
                        onStartLoad();
                        Log.e("log", "返回：" + codeModel.getToken() + ",sign"
                                + ":" + codeModel.getAuthenticate());
                    }

                    @Override
                    //错误时返回错误信息
                    public void onFail(String msg) {
                        Log.e("log", "onFail msg = " + msg);
                    }

                    @Override
                    public void onError(String msg) {
                        hideLoading();
                        Log.e("log", "onError msg = " + msg);

                    }

                    @Override
                    public void onCancel() {
                        hideLoading();
                        Log.e("log", "onCancel");
                    }
                })
                .build();
        QPCaptcha.getInstance().verify(config);
    }

    @Override
    public void onStartLoad() {
        // Sends the mobile number together with the captcha token and authenticate values;
        // codeModel must not be null here.
        if (step == 1) {
            HttpRequester httpRequester = new HttpRequester(this);
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", mobileNumber);
            params.addBodyParameter("token", codeModel.getToken());
            params.addBodyParameter("authenticate", codeModel.getAuthenticate());
            // step is passed as the request type, so the response lands in the matching case of
            // onDataReceived.
            httpRequester.postRequest(step, ApiUrls.sendSmsCodeUrl, params,
                    this);
        } else if (step == 2) {
            HttpRequester httpRequester = new HttpRequester(this);
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", mobileNumber);
            params.addBodyParameter("verifyCode", verifyCode);
            httpRequester.postRequest(step, ApiUrls.verifyUrl, params,
                    this);
        }
    }


    @Override
    public void onDataReceived(int dataType, String json) {
        // Hiding first covers both request types before any branching.
        hideLoading();
        switch (dataType) {
            case 1:
                // The countdown starts on any reply to the SMS request, whatever its message, and
                // that message is shown both in the error text and as a toast.
                startCountDown();
                MessageParser messageParser = new MessageParser(this);
                messageParser.parseMessage(json);
                errorTextView.setText(messageParser.message);
                showToast(messageParser.message);
                break;
            case 2:
                MessageParser verifyParser = new MessageParser(this);
                verifyParser.parseMessage(json);
                // Only status 200 moves on, passing the stored mobile number under the "mobile"
                // key; any other status shows the parser's message.
                if (verifyParser.statusCode == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", mobileNumber);
                    openActivityWithExtras(RegisterTwoActivity.class, bundle, true);
                } else {
                    errorTextView.setText(verifyParser.message);
                }
                break;
        }
    }

    @Override
    public void onRequestError(HttpException error) {
        // After the base handling, the loading view is hidden so a network error does not leave it
        // on screen.
        super.onRequestError(error);
        hideLoading();
    }
}
