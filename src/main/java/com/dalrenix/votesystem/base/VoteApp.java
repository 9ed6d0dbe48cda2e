/*
 * Application class that holds a static reference to itself, app-wide static state and the shared
 * _USERINFO preferences, and sets up JPush and Bugly crash reporting at startup.
 */
package com.dalrenix.votesystem.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public   class VoteApp extends Application{

	public static VoteApp instance;
	public static String packageName;
	protected static List<Activity> activities;

	/**
	 * Static map shared across the whole process; it is kept only in memory and is gone when the
	 * process ends.
	 */
	public static HashMap<String, Object> globalData = new HashMap<>();

	public static SharedPreferences getUserPrefs(Context context) {
		return context.getSharedPreferences("_USERINFO",
				Context.MODE_PRIVATE);

	}
	
	@Override
	public void onCreate() {
		instance = this;
		activities = new ArrayList<>();
		try {
			getApplicationContext();
			// Only getPackageInfo throws NameNotFoundException; if it does, the JPush and Bugly
			// setup after it is skipped.
			packageName = getPackageManager().getPackageInfo(
					getPackageName(), 0).packageName;
			// Debug mode is set before init.
			JPushInterface.setDebugMode(true); 
			JPushInterface.init(this);  
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
			Log.v("rq", "Application onCreate: " + packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		super.onCreate();
	}

}
