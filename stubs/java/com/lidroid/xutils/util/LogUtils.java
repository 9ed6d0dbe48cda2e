// Stand-in for xUtils 2's LogUtils: writes the message to the Android log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(String content) {
        // This stub uses a fixed tag; xUtils builds the tag from the calling class and method.
        Log.e(TAG, content);
    }
}
