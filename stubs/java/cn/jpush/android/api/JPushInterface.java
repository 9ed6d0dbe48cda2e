// Plain stand-in for JPush's JPushInterface: the remote push service is not rebuilt, so init only
// notes (in the log, when debug mode is on) that no push connection is made.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /**
     * JPush's own init starts its push service; this stub only writes a debug log line.
     */
    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPushInterface", "push service stand-in: no connection for " + context.getPackageName());
        }
    }
}
