/*
 * Lets the user change their password. onClick reads the three fields and checks that none is
 * empty and that the new and confirm entries match. onStartLoad then posts the old and new
 * passwords, Base64-encoded, with the user's token and mobile number. On a 200 response the new
 * password is saved in prefs under "_user_pwd" and the screen closes; otherwise the server's
 * message is shown as a toast.
 */
package com.dalrenix.votesystem.pro.mine.activity;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.home.parser.BaseResponse;
import com.dalrenix.votesystem.utils.ApiUrls;

public class ChangPasswordActivity extends BaseActivity {

	private RelativeLayout titleBar;
	private ImageButton leftButton;
	private TextView titleText;

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private Button submitButton;

	/**
	 * Filled with raw input by onClick; onStartLoad replaces oldPassword and confirmPassword with
	 * their Base64 form, while newPassword keeps the raw text.
	 */
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;

	private int requestType = 1;

	@Override
	public void initView() {
		setContentView(R.layout.activity_chang_password);
	}

	@Override
	public void initData() {
		titleBar = (RelativeLayout) findViewById(R.id.titlbar_imageText);
		leftButton = (ImageButton) findViewById(R.id.titlebar_imageText_leftimage);
		titleText = (TextView) findViewById(R.id.titlebar_imageText_centertext);
		titleBar.setVisibility(View.VISIBLE);
		titleText.setText(R.string.system_set_password);

		oldPasswordEdit = (EditText) findViewById(R.id.change_password_old);
		newPasswordEdit = (EditText) findViewById(R.id.change_password_new);
		confirmPasswordEdit = (EditText) findViewById(R.id.change_password_new_two);
		submitButton = (Button) findViewById(R.id.change_password_btn);
	}

	@Override
	public void afterInit() {
		submitButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}

	@Override
	public void onStartLoad() {

		// NO_WRAP gives a single line with no breaks, e.g. "abc" becomes "YWJj"; getBytes uses the
		// platform default charset.
		oldPassword = Base64.encodeToString(oldPassword.getBytes(), Base64.NO_WRAP);
		confirmPassword = Base64.encodeToString(confirmPassword.getBytes(), Base64.NO_WRAP);

		HttpRequester requester = new HttpRequester(this);
		RequestParams params = new RequestParams();
		params.addHeader("tokenId", getUserToken());
		params.addBodyParameter("userid", getMobile());
		// The confirm entry is sent as the new password; onClick has already checked that it
		// equals newPassword.
		params.addBodyParameter("password", confirmPassword);
		params.addBodyParameter("oldPassword", oldPassword);
		requester.postRequest(requestType, ApiUrls.updatePasswordUrl, params, this);

	}

	@Override
	public void onDataReceived(int requestCode, String result) {
		switch (requestCode) {
			case 1:
				BaseResponse baseResponse = new BaseResponse(this);
				baseResponse.parse(result);
				if (baseResponse.code == 200) {
					// commit writes the preference synchronously before the activity finishes.
					prefs.edit().putString("_user_pwd", newPassword).commit();
					finish();
				} else {
					// Any code other than 200 leaves the screen open and shows the server's
					// message.
					showToast(baseResponse.message);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.change_password_btn:
				oldPassword = oldPasswordEdit.getText().toString();
				newPassword = newPasswordEdit.getText().toString();
				confirmPassword = confirmPasswordEdit.getText().toString();

				if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
					showToast("请输入密码");
					return;
				} else {
					// The comparison is exact and case-sensitive.
					if (!newPassword.equals(confirmPassword)) {
						showToast("两次密码不一致，请重新输入");
						return;
					}
					// Reached only when all three fields are non-empty and match, so onStartLoad
					// gets filled fields from this path.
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
}
