/*
 * Shows a bottom-styled dialog with three text options. The caller's single click listener
 * receives clicks on all three, so it tells them apart by view id; no click in this class
 * dismisses the dialog.
 */
package com.dalrenix.votesystem.pro.discuss.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrenix.votesystem.R;

/**
 * @describe：选择照片的dialog
 */
public class PhotoPickDialog extends Dialog {

    private Context context;
    private TextView cancelView, photoView, pictureView;
    private View.OnClickListener clickListener;

    public PhotoPickDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.clickListener = clickListener;
        setContentView(R.layout.pop_img);
        initViews();
    }

    /**
     * Must run after setContentView, because findViewById looks in the dialog's content layout.
     */
    private void initViews() {
        pictureView = (TextView) findViewById(R.id.pop_picture);
        photoView = (TextView) findViewById(R.id.pop_photo);
        cancelView = (TextView) findViewById(R.id.pop_cancel);
        pictureView.setOnClickListener(clickListener);
        photoView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
    }
}
