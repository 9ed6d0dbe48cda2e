/*
 * Splash screen that starts a background auto-login with stored credentials while a 3-second
 * fade-in runs. A non-200 login reply sends the user straight to the login screen and sets
 * loginFailed, which stops the animation end from navigating again. Otherwise the animation end
 * chooses the next screen from the network state and the stored password.
 */
package com.dalrenix.votesystem.pro.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.base.VoteApp;
import com.dalrenix.votesystem.pro.main.parser.LoginResponseHandler;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.NetworkUtils;

/**
 * 启动页
 * 文件名              LaunchActivity.java 
 */
public class LaunchActivity extends BaseActivity {
	public SharedPreferences preferences;
	private String account = "";
	private String password = "";
	private String sign = "";
	
	private boolean loginFailed;
	
	@Override
	public void initView() {
		this.setContentView(R.layout.activity_launch);
	}

	@Override
	public void initData() {
		preferences = VoteApp.getUserPrefs(LaunchActivity.this);
		account =getMobile();
		password = getUserPwd();
		// sign depends on account and password, so both must be read first.
		sign = buildSign();
		onStartLoad();
		startSplashAnimation();
	}

	@Override
	public void onStartLoad() {
		// Offline, no request is sent and only the animation end decides where to go.
		if (NetworkUtils.isNetworkConnected(this)) {
			HttpRequester requester = new HttpRequester(
					LaunchActivity.this);
			RequestParams params = new RequestParams();
			params.addBodyParameter("sign", sign);
			requester.postRequest(1, ApiUrls.loginUrl, params, this);
		}
	}

	@Override
	public void onDataReceived(int which, String message) {
		LoginResponseHandler responseHandler = new LoginResponseHandler(
				LaunchActivity.this);
		responseHandler.handleLoginResponse(message, password, account);
		if (responseHandler.statusCode != 200) {
			loginFailed = true;
			openActivityAndFinish(LoginsActivity.class);
		}
	}
	/**
	 * 生成sign
	 * @return                   String   返回类型
	 */
	public String buildSign() {
		// The password is Base64-encoded, joined to the account with "|", and the whole string is
		// encoded again; for example account "a" and password "abc" give inner "YWJj", then
		// "a|YWJj" encodes to "YXxZV0pq".
		String encode = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
		return Base64.encodeToString((account + "|" + encode).getBytes(),Base64.NO_WRAP);
	}

	public void startSplashAnimation() {
		ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(
				findViewById(R.id.iv_bg), "alpha", 0.5f, 1.0f);
		alphaAnimation.setDuration(3000);
		alphaAnimation.start();
		// Adding the listener right after start() still catches the end, which comes 3000 ms
		// later.
		alphaAnimation.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				if (!loginFailed) {
					navigateNext();
				}

			}
		});
	}
	
	public void navigateNext() {
		if(NetworkUtils.isNetworkConnected(this)){
			// The stored password is read again here rather than using the field copied at
			// startup.
			if (TextUtils.isEmpty(getUserPwd())) {
				openActivityAndFinish(LoginsActivity.class);
			} else {
				openActivityAndFinish(MainActivity.class);		
			}
		}else {
			openActivityAndFinish(LoginsActivity.class);		
		}	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
