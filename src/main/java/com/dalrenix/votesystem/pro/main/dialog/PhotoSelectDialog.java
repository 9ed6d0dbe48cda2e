/*
 * Dialog with album, camera and cancel buttons inflated from one layout; it sets no listeners
 * itself, so callers attach them through the getters. show() and cancel() are guarded by
 * isShowing(), so repeated calls neither re-show a visible dialog nor cancel a hidden one, and
 * showDialog() is the same as show().
 */
package com.dalrenix.votesystem.pro.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dalrenix.votesystem.R;

/**
 * @ClassName:PhotoSelectDialog
 **/
public class PhotoSelectDialog extends Dialog{

    private Context context;
    private Button albumButton;
    private Button cameraButton;
    private Button cancelButton;
    public View contentView;
    public PhotoSelectDialog(Context context, int theme) {
        super(context, theme);
        // The view is kept public so callers can reach other parts of the layout.
        contentView = View.inflate(context, R.layout.dialog_select_photos, null);
        setContentView(contentView);
        this.context = context;
        albumButton = (Button) contentView.findViewById(R.id.albumBtn);
        cameraButton = (Button) contentView.findViewById(R.id.cameraBtn);
        cancelButton = (Button) contentView.findViewById(R.id.cancelBtn);

    }

    @Override
    public void cancel() {
        if (isShowing())
            super.cancel();
    }


    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    public void showDialog(){
        show();
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getCameraButton() {
        return cameraButton;
    }

    public Button getAlbumButton() {
        return albumButton;
    }
}
