/*
 * Dialog with the app's loading layout and style, whose show does nothing when its context is
 * missing or the activity is finishing.
 */
package com.dalrenix.votesystem.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.view.UberProgressView;

public class LoadingDialog extends Dialog {
    private Context context;
    private UberProgressView progressBar;
    private TextView messageView;


    public LoadingDialog(Context context) {
        this(context, R.style.LoadingDialogStyle);
    }

    /**
     * The context must be an Activity, because show casts it.
     */
    public LoadingDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        setContentView(R.layout.loading_dialog_layout);
        progressBar = (UberProgressView) this.findViewById(R.id.progress_bar);
        messageView = (TextView) this.findViewById(R.id.progress_dialog_tv);
    }

    @Override
    public void show() {
        // Skipping show on a finishing activity keeps a window from being attached to an activity
        // that is going away.
        if (context == null || ((Activity) context).isFinishing())
            return;
        super.show();
    }

}
