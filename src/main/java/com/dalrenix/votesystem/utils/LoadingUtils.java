/*
 * Forwards both calls to LoadingDialog, so it shows and hides the very same dialog; calling either
 * class has the same effect.
 */
package com.dalrenix.votesystem.utils;

import android.content.Context;

/**
 * 下载等长时间操作的加载中提示，与 LoadingDialog 共用同一个提示框
 */
public class LoadingUtils {

    public static void showLoading(Context context, String message) {
        LoadingDialog.showLoading(context, message);
    }

    public static void dismissLoading() {
        LoadingDialog.dismissLoading();
    }
}
