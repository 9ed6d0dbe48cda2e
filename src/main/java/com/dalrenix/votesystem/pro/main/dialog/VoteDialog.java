/*
 * Vote dialog with agree, disagree and neutral radio buttons plus cancel and confirm buttons, all
 * five wired to the single listener passed in. The radio group is public so the caller can read
 * the checked choice.
 */
package com.dalrenix.votesystem.pro.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrenix.votesystem.R;

public class VoteDialog extends Dialog {
	private Context context;
	
	public View contentView;
	public RadioGroup voteGroup;
	private RadioButton agreeButton;
	private RadioButton unagreeButton;
	private RadioButton neutralButton;
	private Button cancelButton;
	private Button sureButton;
	public VoteDialog(Context context,View.OnClickListener onClickListener) {
		super(context, R.style.transparent_dialog);
		contentView = View.inflate(context, R.layout.dialog_vote, null);
		setContentView(contentView);
		this.context = context;
		
		// These lookups depend on setContentView having run just above; before it, the dialog has
		// no views to search.
		voteGroup = (RadioGroup) findViewById(R.id.vote_radioGroup);
		agreeButton = (RadioButton) findViewById(R.id.vote_agree);
		unagreeButton = (RadioButton) findViewById(R.id.vote_unagree);
		neutralButton = (RadioButton) findViewById(R.id.vote_neutral);
		cancelButton = (Button) findViewById(R.id.vote_cancel);
		sureButton = (Button) findViewById(R.id.vote_sure);
		
		// The listener receives each radio tap as well as the two buttons, so it must tell them
		// apart by view id.
		agreeButton.setOnClickListener(onClickListener);
		unagreeButton.setOnClickListener(onClickListener);
		neutralButton.setOnClickListener(onClickListener);
		cancelButton.setOnClickListener(onClickListener);
		sureButton.setOnClickListener(onClickListener);
	}

}
