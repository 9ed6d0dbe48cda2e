// Plain stand-in for Bugly's CrashReport: the remote crash-report service is not rebuilt, so
// initCrashReport only notes in the log that crashes are not reported.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash-report stand-in: crashes of " + context.getPackageName()
                + " are not reported (app id " + appId + ")");
    }
}
