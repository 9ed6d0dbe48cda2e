/*
 * Dialog that previews one image, built entirely in the constructor. It uses the
 * transparent_dialog style and the dialog_image layout, then hands the caller's listener to the
 * cancel text. It also starts a Glide load of imageUrl into the public imageView.
 */
package com.dalrenix.votesystem.pro.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrenix.votesystem.R;

/**
 * 进行图片预览的dialog窗口
 */
public class ImagePreviewDialog extends Dialog {

    private Context context;
    private String imageUrl;
    private View.OnClickListener cancelListener;
    private TextView cancelView;
    public ImageView imageView;

    public ImagePreviewDialog(Context context,
                          View.OnClickListener cancelOnClickListener,
                              String imageUrl) {
        super(context, R.style.transparent_dialog);
        this.context=context;
        this.cancelListener=cancelOnClickListener;
        this.imageUrl=imageUrl;
        // The content view must be set before initViews, or findViewById would find no views.
        setContentView(R.layout.dialog_image);
        initViews();
    }

    private void initViews() {
        imageView=(ImageView)findViewById(R.id.dialog_iamge);
        cancelView=(TextView)findViewById(R.id.dialog_iamge_cancel);
        // Tapping cancel only runs the caller's listener; closing the dialog is up to that
        // listener.
        cancelView.setOnClickListener(cancelListener);
        Glide.with(context)
                .load(imageUrl)
                .into(imageView);
    }
}
