/*
 * Stand-in for the support library's android.support.v4.app.ActivityCompat: the framework
 * Activity asks for runtime permissions itself; the answer arrives in onRequestPermissionsResult.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
