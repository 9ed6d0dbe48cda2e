/*
 * Runs the first step of password recovery: the user enters a phone number, passes a captcha
 * popup, receives an SMS code and submits it for checking. Tapping the get-code view starts the
 * captcha; its success callback stores the returned token and signature in codeModel and triggers
 * a send-code request, whose reply starts a 60-second resend lockout. Tapping the next button
 * posts the typed code, and a 200 status opens the second step with the phone number in a Bundle.
 * The shared step field picks which request onStartLoad builds and is also passed as the request
 * id, so onDataReceived gets the same number back to route the reply.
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

/**
 * 找回密码第一步
 * 文件名              FoundPwdOneActivity.java 
 */
public class FoundPwdOneActivity extends BaseActivity {
	private RelativeLayout titleBar;
	private ImageButton titleBackButton;
	private TextView titleText;
	
	private EditText mobileEdit;
	private EditText codeEdit;
	private TextView codeText;
	private Button nextButton;
	private TextView errorText;
	
	private String mobile;
	private String code;
	private CountDownTimer countDownTimer;
	
	/**
	 * Selects the request in onStartLoad: 0 means none yet, 1 sends the SMS code and 2 verifies
	 * it; each click path sets it just before calling onStartLoad.
	 */
	private int step=0;
	/*********************验证码**********************/
	private String captchaAppId="YOUR_CAPTCHA_APP_ID";
	private int captchaWidth;
	/**
	 * Filled from the captcha success JSON; the step 1 request needs its token and authenticate
	 * values, so that request can only be built after a captcha success.
	 */
	private CodeModel codeModel;

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_foundpwd_one);
	}

	@Override
	public void initData() {
		titleBar=(RelativeLayout)findViewById(R.id.titlbar_imageText);
		titleBackButton=(ImageButton)findViewById(R.id.titlebar_imageText_leftimage);
		titleText=(TextView)findViewById(R.id.titlebar_imageText_centertext);
		
		titleBar.setVisibility(View.VISIBLE);
		titleText.setText(R.string.foundpwd_one_title);
		titleBackButton.setImageResource(R.drawable.register_back_icon);
		
		mobileEdit=(EditText)findViewById(R.id.foundpwd_one_moble);
		codeEdit=(EditText)findViewById(R.id.foundpwd_code);
		codeText=(TextView)findViewById(R.id.foundpwd_code_get);
		nextButton=(Button)findViewById(R.id.foundpwd_btn);		
		errorText=(TextView)findViewById(R.id.fo_erro);
	}

	@Override
	public void afterInit() {
		titleBackButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		codeText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titlebar_imageText_leftimage:
			finish();
			break;
		case R.id.foundpwd_btn:
			errorText.setText("");
			code=codeEdit.getText().toString();
			if(TextUtils.isEmpty(code)){
				errorText.setText("验证码不能为空");
			}else{
				showLoading();
				// Set before onStartLoad because that method reads step to choose the verify
				// request and to tag it with id 2.
				step=2;
				onStartLoad();
			}
			
			break;
		case R.id.foundpwd_code_get:
			errorText.setText("");
			// The phone number is captured only here; the later verify request reuses this value
			// rather than reading the field again.
			mobile=mobileEdit.getText().toString();
			if(TextUtils.isEmpty(mobile)){
				errorText.setText("手机号不能为空");
			}else{
		        //初始化智能验证
		        QPCaptcha.getInstance().init(this, captchaAppId);
		        initCaptcha();
			}		
			break;
		}
		
	}
	
	public void startCountDown(){
		// Counts down 60 s in 1 s ticks; each tick locks the view and shows the whole seconds
		// left, e.g. 42500 ms left gives 42500/1000 = 42, shown as "42s后重新获取", and onFinish
		// restores the label, background and clickability.
		countDownTimer=new CountDownTimer(60000, 1000){

			@Override
			public void onTick(long millisUntilFinished) {
				codeText.setClickable(false);
				codeText.setBackgroundResource(R.drawable.registerd_one_code_focus);
				codeText.setText(millisUntilFinished / 1000+"s后重新获取");
			}

			@Override
			public void onFinish() {
				codeText.setText(R.string.registered_code);
				codeText.setBackgroundResource(R.drawable.registerd_one_code_get);
				codeText.setClickable(true);
			}
			
		}.start();
	}
	/*******************请求验证码**********************/
	/**
	 * 加载图片验证码
	 */
	private void initCaptcha() {
		showCaptcha(null);
	}
	private void showCaptcha(JSONObject model) {
		// 显示loading
		showLoading();
		// 计算屏幕宽度，设定弹出窗默认宽度(可选)
		captchaWidth = QPUtils.getScreenWidth(FoundPwdOneActivity.this) - QPUtils.dip2px(FoundPwdOneActivity.this, 32);

		QPCaptchaConfig config = new QPCaptchaConfig.Builder(FoundPwdOneActivity.this)
				.setAlpha(0.8f) // [可选]半透明View层不透明度
				.setWidth(captchaWidth) // [可选]设置验证组件的弹出窗默认宽度。
										// 注意单位是px，非dp。
				.setLangPackModel(model)// 多语言模式
				.showLoadingView(false) // [可选]是否显示loadingView
				.setLang("zh-cn") // 语言类型
				.setCallback(new QPCaptchaListener() {
					@Override
					public void onLoaded() {
						// 加载完毕隐藏Loading
						hideLoading();
						Log.e("log", "成功加载");
					}

					@Override
					public void onSuccess(String loginfo) {
						// gson comes from the base class; the JSON must carry the token and
						// authenticate values that the step 1 request reads.
						codeModel=gson.fromJson(loginfo, CodeModel.class);
						showLoading();
						// Step 1 makes onStartLoad post the send-code request with the captcha
						// values just parsed.
						step=1;						
						onStartLoad();
						Log.e("log", "返回："+codeModel.getToken()+",sign:"+codeModel.getAuthenticate());
					}

					@Override
					public void onFail(String result) {
						Log.e("log", "onFail msg = " + result);
					}

					@Override
					public void onError(String error) {
						hideLoading();
						Log.e("log", "onError msg = " + error);
					}

					@Override
					public void onCancel() {
						// 用户主动关闭验证码
						hideLoading();
						Log.e("log", "onCancel");
					}
				}).build();

		QPCaptcha.getInstance().verify(config);
	}
	
	
	/*************************请求接口******************************/

	@Override
	public void onStartLoad() {
		// With step still 0, neither branch runs and nothing is sent.
		if(step==1){
			HttpRequester requester=new HttpRequester(FoundPwdOneActivity.this);
			RequestParams params=new RequestParams();
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("token", codeModel.getToken());
			params.addBodyParameter("authenticate", codeModel.getAuthenticate());
			// The step value doubles as the request id, so the reply reaches onDataReceived with
			// which equal to 1.
			requester.postRequest(step, ApiUrls.sendSmsCodeUrl, params, this);
		}else if(step==2){
			HttpRequester requester=new HttpRequester(FoundPwdOneActivity.this);
			RequestParams params=new RequestParams();
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("verifyCode", code);
			requester.postRequest(step, ApiUrls.forgetPasswordVerifyUrl, params, this);
		}
		
		
	}

	@Override
	public void onDataReceived(int which, String message) {
		// Loading is hidden before routing, so every reply for id 1 or 2 clears the spinner shown
		// at the click.
		hideLoading();
		MessageParser mParser;
		switch(which){
		case 1:
			// The lockout starts on any reply for id 1, whatever status the server returns; the
			// server message is then shown under the form.
			startCountDown();
			mParser=new MessageParser(FoundPwdOneActivity.this);
			mParser.parseMessage(message);
			errorText.setText(mParser.message);
			break;
		case 2:
			mParser=new MessageParser(FoundPwdOneActivity.this);
			mParser.parseMessage(message);
			errorText.setText(mParser.message);
			// Only status 200 moves on; the phone number is handed to the second step, which reads
			// it back under the key "mobile".
			if(mParser.statusCode==200){
				Bundle bundle= new Bundle();
				bundle.putString("mobile", mobile);
				openActivityWithExtras(FoundPwdTwoActivity.class, bundle, true);
			}else{
				errorText.setText(mParser.message);
			}
			break;
		}
		
	}
	@Override
	public void onRequestError(HttpException error) {
		// Hides the spinner after the base class handles the error, so a failed request does not
		// leave the loading view up.
		super.onRequestError(error);
		hideLoading();
	}	
	
}
