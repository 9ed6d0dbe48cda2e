/*
 * Runs the second step of password recovery: it takes the phone number passed by the first step,
 * checks that the two password fields are filled and equal, and posts the new password
 * Base64-encoded. A 200 reply opens the login screen and closes this one; any other status shows
 * the server message inline.
 */
package com.dalrenix.votesystem.pro.main.activity;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.main.parser.MessageParser;
import com.dalrenix.votesystem.utils.ApiUrls;

/**
 * 找回密码第二步
 * 文件名              FoundPwdTwoActivity.java 
 */
public class FoundPwdTwoActivity extends BaseActivity {
	private RelativeLayout titleBar;
	private ImageButton titleBackButton;
	private TextView titleText;
	
	private TextView errorText;
	private EditText pwdEdit;
	private EditText confirmPwdEdit;
	private Button submitButton;
	
	private String pwd;
	private String confirmPwd;
	private String mobile;

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_foundpwd_two);
	}

	@Override
	public void initData() {
		titleBar=(RelativeLayout)findViewById(R.id.titlbar_imageText);
		titleBackButton=(ImageButton)findViewById(R.id.titlebar_imageText_leftimage);
		titleText=(TextView)findViewById(R.id.titlebar_imageText_centertext);
		
		titleBar.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.GONE);
		titleBackButton.setImageResource(R.drawable.register_back_icon);
		
		pwdEdit=(EditText)findViewById(R.id.foundpwd_two_pwd);
		confirmPwdEdit=(EditText)findViewById(R.id.foundpwd_two_aginpwd);
		submitButton=(Button)findViewById(R.id.foundpwd_two_btn);
		errorText=(TextView)findViewById(R.id.ft_erro);
		
		// Requires an extras Bundle with a "mobile" entry, as the first step supplies; getExtras()
		// returns null when no extras were set, and this line would then throw.
		mobile=getIntent().getExtras().getString("mobile");
		
	}

	@Override
	public void afterInit() {
		titleBackButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titlebar_imageText_leftimage:
			finish();
			break;
		case R.id.foundpwd_two_btn:
			errorText.setText("");
			pwd=pwdEdit.getText().toString();
			confirmPwd=confirmPwdEdit.getText().toString();
			if(TextUtils.isEmpty(pwd)||TextUtils.isEmpty(confirmPwd)){
				errorText.setText("密码不能为空");
			}else if(pwd.equals(confirmPwd)){
				showLoading();
				onStartLoad();
			}else{
				errorText.setText("两次密码不相同，请重新输入");
			}
			break;
		}
		
	}

	@Override
	public void onStartLoad() {
		// confirmPwd equals pwd at this point; NO_WRAP keeps the output on one line, for example
		// "abc" encodes to "YWJj".
		String pwdEncode=Base64.encodeToString(confirmPwd.getBytes(), Base64.NO_WRAP);
		HttpRequester requester=new HttpRequester(FoundPwdTwoActivity.this);
		RequestParams params=new RequestParams();
		// The server's user id is the phone number from the first step.
		params.addBodyParameter("userid", mobile);
		params.addBodyParameter("password", pwdEncode);
		requester.postRequest(1, ApiUrls.setPasswordUrl, params, this);
	}

	@Override
	public void onDataReceived(int which, String message) {
		MessageParser mParser;
		switch(which){
		case 1:
			hideLoading();
			mParser=new MessageParser(FoundPwdTwoActivity.this);
			mParser.parseMessage(message);
			// The server message is toasted on every reply; success then adds a second toast and
			// leaves, while failure also writes the message under the form.
			showToast(mParser.message);
			if(mParser.statusCode==200){
				showToast("修改密码成功");
				openActivityAndFinish(LoginsActivity.class);
			}else{
				errorText.setText(mParser.message);
			}
			break;
		}
		
	}
	@Override
	public void onRequestError(HttpException error) {
		super.onRequestError(error);
		hideLoading();
	}	
	
}
