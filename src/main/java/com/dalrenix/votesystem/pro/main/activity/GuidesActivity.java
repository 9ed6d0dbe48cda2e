/*
 * Shows three swipeable guide pages and, on first display, a privacy consent dialog that the back
 * key cannot dismiss. The activity itself is the dialog's click listener: declining records the
 * isFirstIn flag and closes the guide, while agreeing only dismisses the dialog and leaves the
 * pages usable. The page-change callbacks are registered but have empty bodies.
 */
package com.dalrenix.votesystem.pro.main.activity;

import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.main.dialog.PrivacyDialog;
import com.dalrenix.votesystem.pro.main.adapter.GuidePager;
import com.dalrenix.votesystem.utils.AgreementSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 * 文件名              GuidesActivity.java 
 */
public class GuidesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private LinearLayout pointLayout;
	
	/**
	 * Page views in display order; the adapter receives this list, so its order is the swipe
	 * order.
	 */
	private List<View> guideViews = new ArrayList<View>();
	private int currentPage;

	private boolean guideShown = false;
	private PrivacyDialog privacyDialog;
	
	@Override
	public void initView() {
		this.setContentView(R.layout.activity_guide);
	}

	@Override
	public void initData() {
		viewPager=(ViewPager)findViewById(R.id.viewpager);
		guideViews.add(getLayoutInflater().inflate(R.layout.guide_one, null));
		guideViews.add(getLayoutInflater().inflate(R.layout.guide_two, null));
		guideViews.add(getLayoutInflater().inflate(R.layout.guide_three, null));
		pointLayout=(LinearLayout)findViewById(R.id.point_layout);
		currentPage = 0;

		viewPager.setAdapter(new GuidePager(guideViews, this));
		viewPager.setOnPageChangeListener(this);
		
		showPrivacyDialog();
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {		
	}
	
    // 关于隐私的对话框
	private void showPrivacyDialog() {
		privacyDialog = new PrivacyDialog(GuidesActivity.this,this);
		
		SpannableString userAgreement = new SpannableString("《用户协议》");
		SpannableString privacyPolicy = new SpannableString("《隐私政策》");
		AgreementSpan agreementUser = new AgreementSpan("《用户协议》", GuidesActivity.this, "user");
		AgreementSpan agreementPrivacy = new AgreementSpan("《隐私政策》", GuidesActivity.this, "privacy");

		//关联服务协议
		userAgreement.setSpan(agreementUser, 0, "《用户协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		//关联隐私政策
		privacyPolicy.setSpan(agreementPrivacy, 0, "《隐私政策》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		privacyDialog.contentText.setText("请您务必审阅阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了向您提供即时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。您可以在“设置”中查看、变更、删除个人信息管理你的授权。\n");
		privacyDialog.contentText.append("您可阅读");
		privacyDialog.contentText.append(userAgreement);
		privacyDialog.contentText.append("和");
		privacyDialog.contentText.append(privacyPolicy);
		privacyDialog.contentText.append("了解详细信息。如您同意，请点击“同意”开始接受我们的服务");

		// Without a LinkMovementMethod, taps on the text are not dispatched to clickable spans, so
		// the agreement titles would not respond.
		privacyDialog.contentText.setMovementMethod(LinkMovementMethod.getInstance());
		// Not cancelable, so back or an outside tap cannot skip the choice; only the two buttons
		// close it.
		privacyDialog.setCancelable(false);
		privacyDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.privacy_cancel:
			// commit() writes the flag synchronously before the activity finishes.
			getFirstPrefs(GuidesActivity.this).edit().putBoolean("isFirstIn", true).commit();
			privacyDialog.dismiss();
			finish();
			break;
		case R.id.privacy_sure:
			privacyDialog.dismiss();
			break;
		}
	}
	
}
