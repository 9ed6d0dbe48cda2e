/*
 * Shows one shared loading dialog kept in static fields and tied to the context that created it.
 * Repeated showLoading calls from the same context reuse the dialog and only change its text. A
 * call from any other context dismisses the old dialog and builds a new one. dismissLoading hides
 * it and clears all three fields.
 */
package com.dalrenix.votesystem.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dalrenix.votesystem.R;

/**
 * 加载中提示框（静态方法，同一时间只显示一个）
 */
public class LoadingDialog {

    private static Dialog dialog;
    private static Context owner;
    private static TextView messageView;

    /**
     * 显示加载中提示。对同一个页面重复调用只更新提示文字
     */
    public static void showLoading(Context context, String message) {
        // Compares by reference: the same Activity instance reuses the dialog, while any other
        // context, even for the same screen, gets a new one.
        if (dialog != null && owner == context) {
            messageView.setText(message);
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return;
        }
        dismissLoading();
        // A dialog cannot be shown on a finishing Activity, so nothing is shown here; the old
        // dialog was already dismissed just above.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.util_loading_dialog);
        dialog.setCanceledOnTouchOutside(false);
        messageView = (TextView) dialog.findViewById(R.id.util_loading_message);
        messageView.setText(message);
        owner = context;
        dialog.show();
    }

    /**
     * 关闭加载中提示
     */
    public static void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Fields are cleared even when the dialog was already hidden, so the next showLoading
        // always builds a new dialog.
        dialog = null;
        owner = null;
        messageView = null;
    }
}
