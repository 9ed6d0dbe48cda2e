/*
 * Splash screen that reads the "isFirstIn" flag from getFirstPrefs, defaulting to true. After 200
 * ms it posts a message to its handler, which opens GuidesActivity on the first launch and
 * LaunchActivity after that, finishing the splash in both cases.
 */
package com.dalrenix.votesystem.pro.main.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;

/**
 * 启动页
 */

public class SplashActivity extends BaseActivity{
    boolean isFirstIn = false;
    private static final int GO_MAIN_PAGE = 1000;
    private static final int GO_GUIDE = 1001;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_MAIN_PAGE:
                    goToLaunch();
                    break;
                case GO_GUIDE:
                    goToGuides();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_splash);

    }

    @Override
    public void initData() {
        SharedPreferences sharedPreferences = getFirstPrefs(this);
        isFirstIn = sharedPreferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            // The flag is written false with commit before the delayed message, so the guide is
            // chosen only once even if the app closes during the 200 ms wait.
            sharedPreferences.edit().putBoolean("isFirstIn", false).commit();
            handler.sendEmptyMessageDelayed(GO_GUIDE, 200);
        } else {
            handler.sendEmptyMessageDelayed(GO_MAIN_PAGE, 200);
        }
    }

    private void goToLaunch() {
        openActivityAndFinish(LaunchActivity.class);
    }
    private void goToGuides() {
        openActivityAndFinish(GuidesActivity.class);
    }

}
