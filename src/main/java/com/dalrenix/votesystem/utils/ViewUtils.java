/*
 * Shows or removes a view; hide uses GONE, so the view takes no layout space.
 */
package com.dalrenix.votesystem.utils;

import android.view.View;

/**
 * 控件显示与隐藏
 */
public class ViewUtils {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
