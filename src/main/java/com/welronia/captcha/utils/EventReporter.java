package com.welronia.captcha.utils;

import android.content.Context;
import android.util.Log;

/**
 * 验证码事件上报。The captcha service's analytics server can't be had, so events are only
 * written to the log; nothing is sent.
 */
public class EventReporter {
    private static final String TAG = "QPCaptchaEvent";

    /**
     * Nothing leaves the device. The log line reads "event: msg".
     */
    public static void report(Context context, String event, String msg) {
        Log.w(TAG, event + ": " + msg);
    }
}
