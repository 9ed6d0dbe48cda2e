/*
 * Shows an alert whose positive button opens this app's details page in the system settings, where
 * denied permissions can be granted. The caller gives the title and message, and the negative
 * button only dismisses the alert.
 */
package com.dalrenix.votesystem.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限被拒绝时的提示框：可去系统设置中为本应用开启权限
 */
public class PermissionSettingDialog {

    /**
     * This context builds the dialog and, on the button click, starts the settings screen, so it
     * needs to be one that can show dialogs and start activities.
     */
    private Context context;

    public PermissionSettingDialog(Context context) {
        this.context = context;
    }

    /**
     * 显示提示，点“去设置”打开本应用的系统设置页
     */
    public void showWarningDialog(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package URI, built from this app's own package name, tells the
                        // settings screen which app's details to open.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
