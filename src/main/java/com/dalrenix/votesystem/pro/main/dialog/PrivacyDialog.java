/*
 * Consent dialog in the transparent style whose cancel and agree views both report to the listener
 * passed in, so the caller tells them apart by view id. contentText is public so the caller fills
 * in the wording.
 */
package com.dalrenix.votesystem.pro.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrenix.votesystem.R;

public class PrivacyDialog extends Dialog {
	private Context context;
	
	public View contentView;
	public TextView contentText;
	private TextView cancelText;
	private TextView sureText;
	public PrivacyDialog(Context context,View.OnClickListener onClickListener) {
		super(context, R.style.transparent_dialog);
		contentView = View.inflate(context, R.layout.dialog_privacy, null);
		setContentView(contentView);
		this.context = context;
		
		// findViewById on the dialog only finds these after setContentView.
		contentText = (TextView) findViewById(R.id.privacy_countent);
		cancelText = (TextView) findViewById(R.id.privacy_cancel);
		sureText = (TextView) findViewById(R.id.privacy_sure);
		
		cancelText.setOnClickListener(onClickListener);
		sureText.setOnClickListener(onClickListener);
	}

}
