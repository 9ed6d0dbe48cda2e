package com.dalrenix.votesystem.pro.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrenix.votesystem.R;

/**
 * 问卷列表的提示dialog窗口
 */
public class IssueDialog extends Dialog {

    private TextView closeView;

    /**
     * The close listener is the only click handler; the dialog does not dismiss itself.
     */
    public IssueDialog(Context context, View.OnClickListener closeOnClickListener) {
        super(context, R.style.transparent_dialog);
        // The content view must be set before findViewById, or the lookup finds nothing.
        setContentView(R.layout.dialog_issue);
        // The cast throws if dialog_issue in this layout is not a TextView.
        closeView = (TextView) findViewById(R.id.dialog_issue);
        closeView.setOnClickListener(closeOnClickListener);
    }
}
