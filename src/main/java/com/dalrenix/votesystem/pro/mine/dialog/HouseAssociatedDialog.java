/*
 * A transparent-styled dialog with delete and cancel text buttons. Both buttons call the single
 * listener passed to the constructor, which tells them apart by view id, and the dialog itself
 * never calls dismiss.
 */
package com.dalrenix.votesystem.pro.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrenix.votesystem.R;

public class HouseAssociatedDialog extends Dialog {

	private Context context;

	private View.OnClickListener clickListener;

	private TextView deleteButton;
	private TextView cancelButton;

	public HouseAssociatedDialog(Context context, View.OnClickListener clickListener) {
		super(context, R.style.transparent_dialog);
		this.context = context;
		this.clickListener = clickListener;
		// The layout must be set before initViews so that findViewById can find the two buttons.
		setContentView(R.layout.dialog_house_associated);
		initViews();
	}

	private void initViews() {
		deleteButton = (TextView) findViewById(R.id.house_associated_delete);
		cancelButton = (TextView) findViewById(R.id.house_associated_cancel);
		deleteButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}
}
