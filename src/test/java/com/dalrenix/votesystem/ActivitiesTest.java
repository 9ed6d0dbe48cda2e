/*
 * Builds each activity that the package manager lists for the app and whose class is in the app's
 * package, and checks that it gets a content view. Every screen gets the same intent, with a fixed
 * set of extras, after a real login. Failures are collected instead of thrown, so one run reports
 * all broken screens together.
 */
package com.dalrenix.votesystem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every Activity the manifest declares is created with its layout. */
public class ActivitiesTest extends AppTestBase {

    @Test
    public void everyDeclaredActivityCreatesItsLayout() throws Exception {
        // A real login token means that screens requesting data at start get answers.
        loggedIn(login(MOBILE, PASSWORD));
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // Skips activities outside the app's own package.
            if (!info.name.startsWith("com.dalrenix.votesystem.")) {
                continue;
            }
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), info.name)
                    .putExtra("voteId", "v1")
                    .putExtra("id", info.name.endsWith("DiscussDetailsActivity") ? "f1" : "bd1").putExtra("buildName", "1号楼")
                    .putExtra("mobile", MOBILE).putExtra("newsId", "nw1").putExtra("policyId", "p1")
                    .putExtra("issueId", "q1").putExtra("houseId", "h1").putExtra("bannerId", "b1")
                    .putExtra("name", "policy").putExtra("signUrl", "").putExtra("flag", "1").putExtra("imagePath", "/none.png")
                    .putExtra("voteJson", "[\"v1\"]").putExtra("index", "0").putExtra("typeId", "1");
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                ViewGroup content = activity.findViewById(android.R.id.content);
                // The first replies land while this activity is current, not during the next one's
                // setup.
                settle();
                if (content.getChildCount() == 0) {
                    failed.add(info.name + ": no layout");
                }
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        // The failure message lists each failure on its own line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /** Lets the replies to the screen's first requests arrive, so they land on this screen. */
    private static void settle() throws InterruptedException {
        // Runs about 30 × 10 ms of real time, idling the main looper after each sleep so callbacks
        // posted from HTTP threads can run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
