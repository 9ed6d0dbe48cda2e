/*
 * Keeps one SharedPreferences file for the captcha module, opened from the application context on
 * the first getInstance call and reused after that. Reads come straight from it, and each write
 * opens a new editor and applies it asynchronously.
 */
package com.welronia.captcha.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 验证码模块自己的 SharedPreferences
 */
public class PreferenceStore {
    private static final String PREFS_NAME = "qp_captcha_prefs";
    private static PreferenceStore instance;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    private PreferenceStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * This is synchronized so two threads can't both see null and build two instances. The context
     * passed on any later call is ignored.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
