/*
 * Drives the app's start-up screens under Robolectric against a local server, whose address the
 * app takes from ApiUrls. Each test enters through SplashActivity via start, which idles the main
 * looper so the splash can hand on. It then follows started activities with next and polls with
 * waitUntil for replies that arrive asynchronously. Shared preferences carry the state: the
 * first-start flag decides between the guides and LaunchActivity, and the user preferences hold
 * the mobile, password, user id and county that the tests seed beforehand and check afterwards.
 */
package com.dalrenix.votesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.base.VoteApp;
import com.dalrenix.votesystem.pro.home.activity.AreaActivity;
import com.dalrenix.votesystem.pro.home.activity.HomeFragment;
import com.dalrenix.votesystem.pro.main.activity.GuidesActivity;
import com.dalrenix.votesystem.pro.main.activity.LaunchActivity;
import com.dalrenix.votesystem.pro.main.activity.LoginsActivity;
import com.dalrenix.votesystem.pro.main.activity.MainActivity;
import com.dalrenix.votesystem.pro.main.activity.SplashActivity;
import com.dalrenix.votesystem.utils.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start: first start with the guides, later start with auto-login, login and county choice. */
public class StartTest extends AppTestBase {

    /** The user has granted what the login and main screens ask for, so no permission screen comes up. */
    @Before
    public void grantPermissions() {
        // Runs before every test so that later screens never stop on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static SharedPreferences prefs() {
        return VoteApp.getUserPrefs(RuntimeEnvironment.getApplication());
    }

    private static void idleFor(long millis) {
        // Advances the looper's fake clock and runs what was posted up to that time, so no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app as the launcher does and gives the screen the splash hands on to. */
    private static <T extends Activity> T start(Class<T> type) {
        // setup takes the splash through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs whatever the splash posted within 200 ms of looper time, so that next can find the
        // activity it started.
        idleFor(200);
        return next(splash, type);
    }

    /** The text view showing this text among the grid cells under the root, or null. */
    private static TextView cell(View root, String name) {
        // A view matches only if it is a grid cell text view and its text is exactly equal to the
        // name, so a partial name never matches.
        if (root instanceof TextView && root.getId() == R.id.grid_area_itme_text
                && name.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Searches depth first in child order and returns the first match. The tests use the null
        // result both to wait for a list to arrive and to see that a list has been narrowed.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = cell(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static LoginsActivity loginScreen() {
        // Clearing the first-start flag makes the splash open LaunchActivity rather than the
        // guides.
        BaseActivity.getFirstPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirstIn", false).commit();
        LaunchActivity launch = start(LaunchActivity.class);
        // LaunchActivity moves on to login only after its own asynchronous step, so the test waits
        // until it has started something before reading it.
        waitUntil(() -> shadowOf(launch).peekNextStartedActivity() != null);
        return next(launch, LoginsActivity.class);
    }

    /** Logs in on the login screen and gives the area screen once both of its lists arrived. */
    private static AreaActivity logIn(LoginsActivity logins, String mobile, String password) {
        ((EditText) logins.findViewById(R.id.login_name)).setText(mobile);
        ((EditText) logins.findViewById(R.id.login_password)).setText(password);
        click(logins, R.id.login_btn);
        waitUntil(() -> shadowOf(logins).peekNextStartedActivity() != null);
        AreaActivity area = next(logins, AreaActivity.class);
        // The cell appears only once the server's lists have been drawn, so it is safe to click
        // cells after this.
        waitUntil(() -> cell(area.getWindow().getDecorView(), "城口县") != null);
        return area;
    }

    @Test
    public void firstStartShowsGuidesThenLogin() {
        GuidesActivity guides = start(GuidesActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Accepting the privacy dialog must close it before the guides can be used.
        privacy.findViewById(R.id.privacy_sure).performClick();
        assertFalse(privacy.isShowing());

        ViewPager pager = guides.findViewById(R.id.viewpager);
        // The button is clicked only after the pager has been moved to index 2.
        pager.setCurrentItem(2);
        click(guides, R.id.btn);
        next(guides, LoginsActivity.class);
        assertTrue(guides.isFinishing());
    }

    @Test
    public void cancellingPrivacyClosesTheAppAndTheGuidesComeAgain() {
        GuidesActivity guides = start(GuidesActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_cancel).performClick();
        // Cancelling finishes the guides. Starting again must still reach the guides, because
        // start fails if the splash hands on to any other screen.
        assertTrue(guides.isFinishing());
        start(GuidesActivity.class);
    }

    @Test
    public void laterStartLogsInWithTheSavedPasswordAndOpensMain() {
        // Seeds a saved login and county so that the later start can sign in without user input.
        prefs().edit().putString("mobile", MOBILE).putString("_user_pwd", PASSWORD)
                .putString("county_id", "500103").putString("county_name", "渝中区").commit();
        BaseActivity.getFirstPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirstIn", false).commit();
        LaunchActivity launch = start(LaunchActivity.class);
        // A stored user id shows that the automatic login reached the server and succeeded. The
        // 3000 ms of idle then lets the launch screen move on to MainActivity.
        waitUntil(() -> !prefs().getString("_user_id", "").isEmpty());
        idleFor(3000);
        MainActivity main = next(launch, MainActivity.class);
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // MainActivity must show at least four tabs, and its current tab must hold the home
        // fragment.
        assertTrue(tabs.getTabWidget().getTabCount() >= 4);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()) instanceof HomeFragment);
    }

    @Test
    public void laterStartWithoutPasswordOrRefusedGoesToLoginOnly() {
        BaseActivity.getFirstPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirstIn", false).commit();
        // Covers two cases: no saved password at all, and a saved password the server refuses.
        for (String password : new String[]{"", "654321"}) {
            prefs().edit().putString("mobile", MOBILE).putString("_user_pwd", password).commit();
            LaunchActivity launch = start(LaunchActivity.class);
            waitUntil(() -> shadowOf(launch).peekNextStartedActivity() != null);
            next(launch, LoginsActivity.class);
            // After the login screen has been taken, a further 3000 ms must start nothing else, so
            // that LaunchActivity does not also open MainActivity later.
            idleFor(3000);
            assertNull(shadowOf(launch).getNextStartedActivity());
        }
    }

    @Test
    public void aTokenTheServerDoesNotKnowLogsOut() {
        loggedIn("unknown-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Choosing tab index 1 is the action after which the unknown token leads to the login
        // screen.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, LoginsActivity.class);
        assertTrue(main.isFinishing());
        // The logout also clears the saved password, so the next start cannot sign in
        // automatically.
        assertEquals("", prefs().getString("_user_pwd", ""));
    }

    @Test
    public void loginTellsAnEmptyFieldAndTheServersRefusal() {
        LoginsActivity logins = loginScreen();
        ((EditText) logins.findViewById(R.id.login_name)).setText(MOBILE);
        click(logins, R.id.login_btn);
        // The empty-field message is checked right after the click, without waiting for the
        // server.
        assertEquals("账号或密码不能为空", text(logins.getWindow().getDecorView(), R.id.login_erro));
        ((EditText) logins.findViewById(R.id.login_password)).setText("654321");
        click(logins, R.id.login_btn);
        waitUntil(() -> !text(logins.getWindow().getDecorView(), R.id.login_erro).isEmpty());
        assertEquals("手机号或密码错误", text(logins.getWindow().getDecorView(), R.id.login_erro));
        assertNull(shadowOf(logins).getNextStartedActivity());
    }

    @Test
    public void loginThenCountyFromTheListOpensMain() {
        AreaActivity area = logIn(loginScreen(), MOBILE, PASSWORD);
        cell(area.getWindow().getDecorView(), "南岸区").performClick();
        // A county that has not been opened only shows a toast and starts no screen.
        assertEquals("此区域未开通", toast());
        assertNull(shadowOf(area).getNextStartedActivity());
        cell(area.getWindow().getDecorView(), "城口县").performClick();
        next(area, MainActivity.class);
        assertEquals(MOBILE, prefs().getString("mobile", ""));
        assertEquals(PASSWORD, prefs().getString("_user_pwd", ""));
        assertFalse(prefs().getString("_user_id", "").isEmpty());
        assertEquals("500229", prefs().getString("county_id", ""));
        assertEquals("城口县", prefs().getString("county_name", ""));
        // A county picked from the list saves signature "0", while the search path saves "1".
        assertEquals("0", prefs().getString("signature", ""));
    }

    @Test
    public void countyFoundByNameOpensMain() {
        AreaActivity area = logIn(loginScreen(), "13900000000", PASSWORD);
        // A search that fails shows the whole list again, whose search box still searches.
        ApiUrls.setBaseUrl("http://127.0.0.1:1/");
        click(area, R.id.area_search_content);
        EditText failed = area.findViewById(R.id.area_search_content_two);
        failed.setText("沙坪");
        // The failure replaces the second search box with a new view, which the test detects by
        // identity rather than by content.
        waitUntil(() -> area.findViewById(R.id.area_search_content_two) != failed);
        // Points the app back at the local server before it searches again.
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        click(area, R.id.area_search_content);
        ((EditText) area.findViewById(R.id.area_search_content_two)).setText("沙坪");
        // The list has switched to search results once a county outside the search is gone.
        waitUntil(() -> cell(area.getWindow().getDecorView(), "城口县") == null);
        cell(area.getWindow().getDecorView(), "沙坪坝区").performClick();
        next(area, MainActivity.class);
        assertEquals("500106", prefs().getString("county_id", ""));
        assertEquals("1", prefs().getString("signature", ""));
    }
}
