// Stand-in for OkHttpUtils' L: writes the message to the Android log.
package com.zhy.http.okhttp.utils;

import android.util.Log;

public class L {

    private static final String TAG = "OkHttpUtils";

    /**
     * This stub always logs, while the real L logs only after debug is turned on.
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
