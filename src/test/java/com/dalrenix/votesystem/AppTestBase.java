/*
 * Base for the Robolectric tests. It starts one backend server per test class on a free port,
 * points the app's API base URL at it, and offers helpers that drive screens. waitUntil polls the
 * main looper while real HTTP threads answer, and next turns a started intent into a resumed
 * activity. loggedIn and login put a user session in place. The static server is shared by a
 * class's test methods, and subclasses may replace it.
 */
package com.dalrenix.votesystem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrenix.votesystem.base.VoteApp;
import com.dalrenix.votesystem.utils.ApiUrls;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in in-process on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public abstract class AppTestBase {
    protected static final String MOBILE = "13800000000";
    protected static final String PASSWORD = "123456";
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with port().
        server = BackendServer.start(0);
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
    }

    @Before
    public void deviceState() {
        // A device has its external storage mounted; AboutUsActivity reads its root when loaded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The URL is reset before each test because a test may repoint it, as ForumTest does to
        // simulate no connection.
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The budget is 15 seconds. Each round advances the looper's clock by 10 ms and sleeps 10
        // ms of real time so replies can arrive.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs whatever the reply posted before the caller checks further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is consumed, so a second next on the same activity gets the intent started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
        // setup takes the new activity through create, start, post-create and resume, with the
        // started intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Saves what a login leaves in the user prefs, as LoginResponseHandler and AreaActivity do. */
    protected static void loggedIn(String token) {
        VoteApp.getUserPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString("mobile", MOBILE).putString("_user_pwd", PASSWORD).putString("_user_id", token)
                .putString("county_id", "500103").putString("county_name", "渝中区").putString("signature", "0")
                .commit();
    }

    /** Logs in through the server's login endpoint, as the app does, and gives the token. */
    protected static String login(String mobile, String password) throws Exception {
        // sign is base64 of mobile, "|" and base64 of the password. For example, 13800000000 and
        // 123456 give 13800000000|MTIzNDU2 before the outer encoding.
        String sign = java.util.Base64.getEncoder().encodeToString((mobile + "|"
                + java.util.Base64.getEncoder().encodeToString(password.getBytes())).getBytes());
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(ApiUrls.loginUrl).openConnection();
        connection.setDoOutput(true);
        // The request is posted form-encoded. The base64 may hold +, / or =, and URLEncoder
        // escapes these.
        connection.getOutputStream().write(("sign=" + java.net.URLEncoder.encode(sign, "UTF-8")).getBytes());
        String reply = new String(connection.getInputStream().readAllBytes(), "UTF-8");
        // The reply's data field holds the token.
        return new org.json.JSONObject(reply).getString("data");
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        // Idling runs the work posted by the click before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
