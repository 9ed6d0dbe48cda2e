/*
 * Robolectric tests that walk the account screens against the in-process backend started by
 * AppTestBase. They cover two-step registration with captcha, SMS code and profile photo, password
 * reset, the downloaded manual, logout and the return to login on an unknown token, and the older
 * login screen. Each test types into fields and clicks, follows each started intent with next, and
 * polls with waitUntil for server replies. passCaptcha answers the captcha dialog by feeding the
 * page's messages to its WebViewClient, and SMS codes are read back from the server.
 */
package com.dalrenix.votesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;

import com.dalrenix.votesystem.base.VoteApp;
import com.dalrenix.votesystem.pro.home.activity.AreaActivity;
import com.dalrenix.votesystem.pro.main.activity.FoundPwdOneActivity;
import com.dalrenix.votesystem.pro.main.activity.FoundPwdTwoActivity;
import com.dalrenix.votesystem.pro.main.activity.LoginActivity;
import com.dalrenix.votesystem.pro.main.activity.LoginsActivity;
import com.dalrenix.votesystem.pro.main.activity.MainActivity;
import com.dalrenix.votesystem.pro.main.activity.PdfActivity;
import com.dalrenix.votesystem.pro.main.activity.RegisterTwoActivity;
import com.dalrenix.votesystem.pro.main.activity.RegisteredOneActivity;
import com.lidong.pdf.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.util.UUID;

import cn.finalteam.rxgalleryfinal.PickImageActivity;

/** Register, forgot password, the manual, logout, and the second login screen. */
public class AccountTest extends AppTestBase {

    /** The user has granted what the screens ask for (so no permission screen comes between). */
    @Before
    public void granted() {
        // JUnit runs AppTestBase's @Before first, and then this one. The grant is made on the
        // application's shadow, so it covers every activity built in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegisteredOneActivity one = fromLogin(R.id.login_registered, RegisteredOneActivity.class);
        // Each test here uses its own number, because the server started in @BeforeClass keeps its
        // state across the tests of this class.
        String mobile = "13700000001";
        type(one, R.id.registered_one_moble, mobile);
        click(one, R.id.registered_code_get);
        // The code button opens the captcha dialog, which must be solved before the SMS is sent.
        // The wait then polls until the status text reports the send.
        passCaptcha();
        waitUntil(() -> "验证码已发送".equals(text(one.getWindow().getDecorView(), R.id.ro_erro)));
        // The server keeps the code it generated for this mobile, so the test types the real code.
        type(one, R.id.registered_code, server.smsCode(mobile));
        click(one, R.id.registered_btn);
        // Step two starts only after the server accepts the code, so the test waits for the
        // started intent rather than reading it at once.
        waitUntil(() -> shadowOf(one).peekNextStartedActivity() != null);

        RegisterTwoActivity two = next(one, RegisterTwoActivity.class);
        type(two, R.id.nickname_edit_text, "新住户");
        type(two, R.id.password_edit_text, "abc123");
        type(two, R.id.password_repeat_edit_text, "abc123");
        click(two, R.id.registered_sex_boy);
        click(two, R.id.photo_view);
        // pictureDialog is the chooser that the photo_view click opens. Its album button starts
        // the picker activity.
        two.pictureDialog.getAlbumButton().performClick();
        PickImageActivity picker = next(two, PickImageActivity.class);
        File photo = new File(two.getCacheDir(), "album.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            picture(out);
        }
        // The picker forwards the request as a GET_CONTENT intent for a result. Answering it with
        // the file URI of the written PNG hands the photo back as a pick.
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker's request stays among the started intents; take it off so that the waits below
        // see only what the screens start next.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(picker).getNextStartedActivity().getAction());
        click(two, R.id.finish_button);
        waitUntil(() -> shadowOf(two).peekNextStartedActivity() != null);

        LoginsActivity login = next(two, LoginsActivity.class);
        // The login screen reached after registering already shows the new mobile.
        assertEquals(mobile, text(login.getWindow().getDecorView(), R.id.login_name));
        click(login, R.id.login_btn);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, AreaActivity.class);
        // After the login, the mobile is kept in the user prefs.
        assertEquals(mobile, prefs().getString("mobile", ""));
    }

    @Test
    public void registerTellsEachMissingOrWrongEntry() throws Exception {
        RegisteredOneActivity one = fromLogin(R.id.login_registered, RegisteredOneActivity.class);
        // Step-one messages are set in ro_erro before any request is made, so each one is read
        // right after its click.
        View page = one.getWindow().getDecorView();
        click(one, R.id.registered_code_get);
        assertEquals("手机号码不能为空", text(page, R.id.ro_erro));
        click(one, R.id.registered_btn);
        assertEquals("验证码不能为空", text(page, R.id.ro_erro));
        type(one, R.id.registered_one_moble, "13700000002");
        click(one, R.id.registered_code_get);
        // Closing the captcha takes its loading view with it.
        ShadowDialog.getLatestDialog().findViewById(R.id.qp_close_iv).performClick();
        assertFalse(one.loadingDialog.isShowing());
        click(one, R.id.registered_code_get);
        passCaptcha();
        waitUntil(() -> server.smsCode("13700000002") != null);
        // Appending a digit gives a code the server must reject, and no next screen may start.
        type(one, R.id.registered_code, server.smsCode("13700000002") + "0");
        click(one, R.id.registered_btn);
        waitUntil(() -> "验证码错误".equals(text(page, R.id.ro_erro)));
        assertNull(shadowOf(one).peekNextStartedActivity());

        // Step two is built directly with the mobile extra that step one would pass, so its checks
        // can be reached without a verified code.
        RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class,
                new Intent().putExtra("mobile", "13700000002")).setup().get();
        View form = two.getWindow().getDecorView();
        // Each click reports only the first problem, in this order: nickname, password, matching
        // repeat, then photo.
        click(two, R.id.finish_button);
        assertEquals("昵称不能为空", text(form, R.id.rt_erro));
        type(two, R.id.nickname_edit_text, "新住户");
        click(two, R.id.finish_button);
        assertEquals("密码不能为空", text(form, R.id.rt_erro));
        type(two, R.id.password_edit_text, "abc123");
        type(two, R.id.password_repeat_edit_text, "abc124");
        click(two, R.id.finish_button);
        assertEquals("重复密码要与密码一致", text(form, R.id.rt_erro));
        type(two, R.id.password_repeat_edit_text, "abc123");
        click(two, R.id.finish_button);
        assertEquals("请上传图片", text(form, R.id.rt_erro));
        click(two, R.id.photo_view);
        two.pictureDialog.getCameraButton().performClick();
        // The camera intent carries an EXTRA_OUTPUT URI. Writing the PNG there and returning
        // RESULT_OK with no data is what a camera app does.
        ShadowActivity.IntentForResult camera = shadowOf(two).getNextStartedActivityForResult();
        try (OutputStream out = two.getContentResolver().openOutputStream(
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture(out);
        }
        shadowOf(two).receiveResult(camera.intent, Activity.RESULT_OK, null);
        click(two, R.id.finish_button);
        // This mobile's code was rejected above, so the server refuses the registration, and the
        // loading view must still close.
        waitUntil(() -> "请先验证手机号".equals(text(form, R.id.rt_erro)));
        assertFalse(two.loadingDialog.isShowing());
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        String mobile = "13900000000";
        FoundPwdOneActivity one = fromLogin(R.id.login_forgot_password, FoundPwdOneActivity.class);
        type(one, R.id.foundpwd_one_moble, mobile);
        click(one, R.id.foundpwd_code_get);
        // Back closes the captcha and its loading view.
        ShadowDialog.getLatestDialog().onBackPressed();
        // Idling the main looper runs the work queued by the back press before the loading view is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(one.loadingDialog.isShowing());
        click(one, R.id.foundpwd_code_get);
        passCaptcha();
        waitUntil(() -> "验证码已发送".equals(text(one.getWindow().getDecorView(), R.id.fo_erro)));
        type(one, R.id.foundpwd_code, server.smsCode(mobile));
        click(one, R.id.foundpwd_btn);
        waitUntil(() -> shadowOf(one).peekNextStartedActivity() != null);

        FoundPwdTwoActivity two = next(one, FoundPwdTwoActivity.class);
        type(two, R.id.foundpwd_two_pwd, "654321");
        type(two, R.id.foundpwd_two_aginpwd, "654321");
        click(two, R.id.foundpwd_two_btn);
        waitUntil(() -> shadowOf(two).peekNextStartedActivity() != null);

        LoginsActivity login = next(two, LoginsActivity.class);
        // The mobile is typed by hand here. The old password is tried first to show it no longer
        // works.
        type(login, R.id.login_name, mobile);
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        waitUntil(() -> "手机号或密码错误".equals(text(login.getWindow().getDecorView(), R.id.login_erro)));
        type(login, R.id.login_password, "654321");
        click(login, R.id.login_btn);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, AreaActivity.class);
    }

    @Test
    public void manualIsDownloadedAndShown() throws Exception {
        PdfActivity pdf = fromLogin(R.id.login_pdf, PdfActivity.class);
        // The manual is fetched from the server. Once pdf_loading is gone, the view holds the
        // pages that ShadowPdfRenderer reports for the served file.
        waitUntil(() -> pdf.findViewById(R.id.pdf_loading).getVisibility() == View.GONE);
        assertEquals(2, ((PDFView) pdf.findViewById(R.id.pdfView)).getAdapter().getCount());
    }

    @Test
    public void logoutAndUnknownTokenBothEndOnLogin() throws Exception {
        // Prefs are filled from a real login token, so the main screen's requests succeed.
        loggedIn(login(MOBILE, PASSWORD));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.exit_button);
        assertTrue(main.isFinishing());
        LoginsActivity login = next(main, LoginsActivity.class);
        // Logout leaves the password field empty but keeps the mobile filled in.
        assertEquals("", text(login.getWindow().getDecorView(), R.id.login_password));
        assertEquals(MOBILE, text(login.getWindow().getDecorView(), R.id.login_name));

        // The server doesn't know this token, so tab 1's first request is refused. The screen then
        // finishes, returns to login and blanks the stored password.
        loggedIn("a-token-the-server-does-not-know");
        MainActivity stale = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) stale.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        waitUntil(stale::isFinishing);
        next(stale, LoginsActivity.class);
        // The password is blanked to an empty string, not removed, so a null default still reads
        // back as empty.
        assertEquals("", prefs().getString("_user_pwd", null));
    }

    @Test
    public void loginActivityLogsInLikeLogins() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_name, MOBILE);
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_btn);
        // This older screen reports a refused login with a toast, not with an error text view.
        waitUntil(() -> "手机号或密码错误".equals(toast()));
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_btn);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, AreaActivity.class);
        // A successful login stores both the password and a non-empty user id, which is the token.
        assertEquals(PASSWORD, prefs().getString("_user_pwd", ""));
        assertTrue(prefs().getString("_user_id", "").length() > 0);
    }

    /** Follows a link of the login screen (shown after the guides or a refused auto-login). */
    private static <T extends Activity> T fromLogin(int link, Class<T> type) {
        // A fresh login screen is built on each call, so no earlier activity's state carries over.
        LoginsActivity login = Robolectric.buildActivity(LoginsActivity.class).setup().get();
        click(login, link);
        return next(login, type);
    }

    /**
     * The cast is unchecked, so id must name an EditText in the activity's layout.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Writes a picture, as the album holds it or the camera writes it. */
    private static void picture(OutputStream out) throws Exception {
        // The PNG comes from the test resources under the backend's files. getResourceAsStream
        // gives null if the file is missing.
        try (InputStream in = AccountTest.class.getResourceAsStream("/backend/files/head1.png")) {
            in.transferTo(out);
        }
    }

    private static SharedPreferences prefs() {
        // This is the same user prefs file the app reads, taken through VoteApp.
        return VoteApp.getUserPrefs(RuntimeEnvironment.getApplication());
    }

    /**
     * Answers the captcha dialog as its page (assets/riddler-sdk.js) does through the yunpian:
     * URLs: started, then solved with a token and authenticate = sha256(token + ":votesystem-captcha").
     */
    private static void passCaptcha() throws Exception {
        // The latest dialog must be the captcha one opened by the preceding click.
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.qp_webview);
        // A random token of 32 hex characters: the UUID with its four dashes removed.
        String token = UUID.randomUUID().toString().replace("-", "");
        StringBuilder authenticate = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, for example 0x0a becomes 0a. The 32
        // bytes of SHA-256 therefore give 64 characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest((token + ":votesystem-captcha").getBytes("UTF-8"))) {
            authenticate.append(String.format("%02x", b));
        }
        // Only startVerify carries a callbackId for the native side to answer; the two later
        // messages carry none.
        callNative(page, "{\"functionName\":\"startVerify\",\"data\":{},\"callbackId\":\"cb_1\"}");
        callNative(page, "{\"functionName\":\"afterStart\",\"data\":{}}");
        callNative(page, "{\"functionName\":\"onSuccess\",\"data\":{\"token\":\"" + token
                + "\",\"authenticate\":\"" + authenticate + "\"}}");
    }

    private static void callNative(WebView page, String message) {
        Uri url = Uri.parse("yunpian:" + message);
        // WebResourceRequest is an interface, so a dynamic proxy is enough. It answers getUrl with
        // the message URL and null for every other method, so the client is expected to call only
        // getUrl.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> "getUrl".equals(method.getName()) ? url : null);
        // The client must claim the URL by returning true. Otherwise the message wasn't
        // recognized, and the test fails.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request));
    }
}
