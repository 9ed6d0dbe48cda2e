/*
 * Robolectric tests cover the mine tab and the screens it opens. These are profile viewing and
 * editing, complaint lists, details, pictures, paging and submission, my votes and answered
 * questionnaires. Also covered are settings with the notice toggle, the version check and
 * download, feedback, and the password change. Each test restarts BackendServer so that complaints
 * and passwords begin from the seed. The app is driven through its views, while post and userInfo
 * call the server directly to set up state and to check what the app saved. Camera and gallery
 * returns are simulated by writing a bundled picture where it was requested and passing results
 * back through the activities' shadows.
 */
package com.dalrenix.votesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.ToggleButton;

import com.dalrenix.votesystem.base.VoteApp;
import com.dalrenix.votesystem.pro.discuss.activity.PhotoViewActivity;
import com.dalrenix.votesystem.pro.main.activity.LaunchActivity;
import com.dalrenix.votesystem.pro.main.activity.MainActivity;
import com.dalrenix.votesystem.pro.main.activity.VoteDetailActivity;
import com.dalrenix.votesystem.pro.mine.activity.AboutUsActivity;
import com.dalrenix.votesystem.pro.mine.activity.ChangPasswordActivity;
import com.dalrenix.votesystem.pro.mine.activity.ComplainActivity;
import com.dalrenix.votesystem.pro.mine.activity.EditSuggestActivity;
import com.dalrenix.votesystem.pro.mine.activity.FeedBackActivity;
import com.dalrenix.votesystem.pro.mine.activity.HouseDetailInfoActivity;
import com.dalrenix.votesystem.pro.mine.activity.IssueAswereActivity;
import com.dalrenix.votesystem.pro.mine.activity.IssueAsweredDetailsActivity;
import com.dalrenix.votesystem.pro.mine.activity.PrivacyActivity;
import com.dalrenix.votesystem.pro.mine.activity.SystemSetActivity;
import com.dalrenix.votesystem.pro.mine.activity.UserAgreementActivity;
import com.dalrenix.votesystem.pro.mine.activity.VoteListActivity;
import com.dalrenix.votesystem.pro.opinion.activity.DetailComplaintActivity;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import backend.BackendServer;
import cn.finalteam.rxgalleryfinal.PickImageActivity;

/** The mine tab: profile, complaints, my votes, answered questionnaires, settings. */
public class MineTest extends AppTestBase {

    /** Complaints and password changes stay on the server: each test starts from the seed. */
    @Before
    public void freshServer() throws Exception {
        // The server is restarted on port 0, so the base URL must follow the new port.
        server.stop();
        server = BackendServer.start(0);
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
    }

    @Test
    public void profileEditsShowOnReload() throws Exception {
        // The token is kept for the direct userInfo checks later in the test.
        String token = login(MOBILE, PASSWORD);
        loggedIn(token);
        MainActivity main = mineTab();
        // The profile fills in after its reply, so the test waits for the nickname.
        waitUntil(() -> "张三".equals(text(main, R.id.nickname_text_view)));
        assertEquals(MOBILE, text(main, R.id.phone_num_text_view));
        assertEquals("男", text(main, R.id.mine_sex_select));
        assertEquals("500103199001011234", text(main, R.id.id_card_text_view));
        ViewGroup houses = main.findViewById(R.id.user_info_my_house_recycler_view);
        // The seed links one house, so the list has one row.
        waitUntil(() -> houses.getChildCount() == 1);
        assertEquals("和平小区1栋2单元301", text(houses, R.id.address_text_view));
        assertFalse(main.findViewById(R.id.user_info_more).isShown()); // "more" from 3 houses
        houses.getChildAt(0).performClick();
        // The house row opens the detail screen with its id in the "houseId" extra.
        assertEquals("h1", next(main, HouseDetailInfoActivity.class).getIntent().getStringExtra("houseId"));

        // The title text toggles editing: the first press enters edit mode and the second saves.
        // The pair is used again for the camera photo.
        click(main, R.id.titlbar_textseven_right_text);
        ((EditText) main.findViewById(R.id.nickname_edit_text)).setText("王五");
        ((RadioButton) main.findViewById(R.id.mine_sex_girl)).setChecked(true);
        click(main, R.id.fragment_user_photo_image_view);
        // The album button opens PickImageActivity, which pick answers with a file.
        ShadowDialog.getLatestDialog().findViewById(R.id.albumBtn).performClick();
        pick(next(main, PickImageActivity.class));
        click(main, R.id.titlbar_textseven_right_text);
        waitUntil(() -> "保存成功".equals(toast()));
        // After the album save, the server's userface starts with "file". Its value is kept to
        // detect the next upload.
        String albumFace = userInfo(token).getString("userface");
        assertTrue(albumFace.startsWith("file"));

        click(main, R.id.titlbar_textseven_right_text);
        click(main, R.id.fragment_user_photo_image_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraBtn).performClick();
        // The camera button starts a capture for result, which shoot fulfils.
        shoot(main, shadowOf(main).getNextStartedActivityForResult());
        click(main, R.id.titlbar_textseven_right_text);
        // The server's face must change from the album one, which shows the camera picture was
        // uploaded too.
        waitUntil(() -> !albumFace.equals(userInfo(token).optString("userface")));

        // A new MainActivity loads everything again from the server, so the nickname and sex it
        // shows prove the edits were saved.
        MainActivity reloaded = mineTab();
        waitUntil(() -> "王五".equals(text(reloaded, R.id.nickname_text_view)));
        assertEquals("女", text(reloaded, R.id.mine_sex_select));
    }

    /**
     * Covers the complaint list, a seeded complaint's detail and photo, and a new complaint with a
     * camera photo and an album photo.
     */
    @Test
    public void complaintsListDetailPhotoAndSubmit() throws Exception {
        loggedIn(login(MOBILE, PASSWORD));
        MainActivity main = mineTab();
        waitUntil(() -> !text(main, R.id.nickname_text_view).isEmpty());
        click(main, R.id.my_complain_button);
        ComplainActivity complain = next(main, ComplainActivity.class);
        RecyclerView list = complain.findViewById(R.id.complain_recycler_view);
        // At least three children are needed before the seeded complaint at count minus 2 can be
        // read.
        waitUntil(() -> list.getChildCount() > 2);
        int rows = list.getChildCount();
        View seeded = list.getChildAt(rows - 2);
        assertEquals("1栋楼道灯不亮，请尽快维修。", text(seeded, R.id.complaint_detail_text_view));

        seeded.performClick();
        DetailComplaintActivity detail = next(complain, DetailComplaintActivity.class);
        waitUntil(() -> !text(detail, R.id.complaint_detail_text_view).isEmpty());
        ViewGroup pictures = detail.findViewById(R.id.pic_recycler_view);
        // The detail's first picture opens PhotoViewActivity with the server picture URL of
        // complaint1.png.
        pictures.getChildAt(0).findViewById(R.id.image).performClick();
        PhotoViewActivity photo = next(detail, PhotoViewActivity.class);
        assertEquals(ApiUrls.serverPictureUrl + "complaint1.png", photo.getIntent().getStringExtra("imagePath"));

        // The title bar image starts EditSuggestActivity for result. That screen is built from the
        // captured intent so its result can be relayed later.
        click(complain, R.id.titlbar_textsixright_right_image);
        ShadowActivity.IntentForResult started = shadowOf(complain).getNextStartedActivityForResult();
        EditSuggestActivity edit = Robolectric.buildActivity(EditSuggestActivity.class, started.intent).setup().get();
        // Committing with no content only gives a toast.
        click(edit, R.id.commit_suggest_button);
        assertEquals("请输入投诉内容", toast());

        ((EditText) edit.findViewById(R.id.complaint_content_edit_text)).setText("小区门口路灯坏了");
        // The popup's confirm takes the wheel's current choice, the first neighbourhood, and shows
        // its name.
        chooseNeighbourhood(edit);
        assertEquals("和平小区", text(edit, R.id.select_neighbour_text_view));

        ViewGroup photos = edit.findViewById(R.id.photos_recycler_view);
        // Child 0 is the add tile. pop_picture starts the camera, answered by shoot, and pop_photo
        // opens the album, answered by pick.
        photos.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_picture).performClick();
        shoot(edit, shadowOf(edit).getNextStartedActivityForResult());
        photos.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_photo).performClick();
        pick(next(edit, PickImageActivity.class));
        // Two pictures plus the add tile make three children.
        assertEquals(3, photos.getChildCount());

        click(edit, R.id.commit_suggest_button);
        waitUntil(edit::isFinishing);
        assertEquals("投诉成功", toast());
        // Even a cancelled result makes the list reload. The new complaint appears at index 1 with
        // its two pictures.
        shadowOf(complain).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> list.getChildCount() == rows + 1
                && "小区门口路灯坏了".equals(text(list.getChildAt(1), R.id.complaint_detail_text_view)));
        assertEquals(2, ((ViewGroup) list.getChildAt(1).findViewById(R.id.court_image_view)).getChildCount());
    }

    /**
     * Covers a camera return after the screen was recreated, then a submit that fails to connect
     * and is retried.
     */
    @Test
    public void failedComplaintUploadCanBeSentAgain() throws Exception {
        String token = login(MOBILE, PASSWORD);
        loggedIn(token);
        // The complaint editor is opened on its own, without the complaint list.
        ActivityController<EditSuggestActivity> screen = Robolectric.buildActivity(EditSuggestActivity.class).setup();
        ((ViewGroup) screen.get().findViewById(R.id.photos_recycler_view)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_picture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        EditSuggestActivity edit = screen.recreate().get(); // recreated while the camera is open
        // After recreation, the camera's result only produces the toast asking for another
        // picture.
        shoot(edit, camera);
        assertEquals("未获取到图片资源，请重新选择", toast());
        chooseNeighbourhood(edit);
        ((ViewGroup) edit.findViewById(R.id.photos_recycler_view)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_picture).performClick();
        shoot(edit, shadowOf(edit).getNextStartedActivityForResult());
        ((EditText) edit.findViewById(R.id.complaint_content_edit_text)).setText("电梯异响");
        // Port 1 on the loopback address makes the submit fail to connect. The typed content must
        // survive so the user can send again.
        ApiUrls.setBaseUrl("http://127.0.0.1:1/");
        click(edit, R.id.commit_suggest_button);
        waitUntil(() -> "无法连接".equals(toast()));
        assertEquals("电梯异响", text(edit, R.id.complaint_content_edit_text));
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        click(edit, R.id.commit_suggest_button);
        waitUntil(edit::isFinishing);
        assertEquals("投诉成功", toast());
        // The complaint list is fetched straight from the server for region 500103, with the
        // newest complaint first.
        JSONObject sent = post("complaintList", token, "regionCode=500103").getJSONArray("data").getJSONObject(0);
        assertEquals("电梯异响", sent.getString("content"));
        // The pattern allows exactly one .jpg name with no semicolon. This shows the retry stored
        // the single photo once, not once per attempt.
        assertTrue(sent.getString("fileNames").matches("[^;]+\\.jpg"));
    }

    /**
     * Checks the status label on the first page, then pages through twelve complaints.
     */
    @Test
    public void complaintPagesLabelStatusAlikeAndShowPictures() throws Exception {
        String token = login(MOBILE, PASSWORD);
        loggedIn(token);
        MainActivity main = mineTab();
        waitUntil(() -> !text(main, R.id.nickname_text_view).isEmpty());
        click(main, R.id.my_complain_button);
        RecyclerView first = next(main, ComplainActivity.class).findViewById(R.id.complain_recycler_view);
        // Two seeded complaints give four children, and the one at index 1 is checked.
        waitUntil(() -> first.getChildCount() == 4);
        assertEquals("建议受理", text(first.getChildAt(1), R.id.complaint_status)); // status 2, in hand

        // Ten complaints are added straight through the server, so there are twelve in total.
        for (int i = 0; i < 10; i++) {
            assertEquals(200, post("addComplaint", token, "regionCode=500103&content=" + i).getInt("code"));
        }
        click(main, R.id.my_complain_button);
        XRecyclerView list = next(main, ComplainActivity.class).findViewById(R.id.complain_recycler_view);
        // Twelve children before the drag and fourteen after it, so the two seeded complaints come
        // on the next page.
        waitUntil(() -> list.getChildCount() == 12);
        // 1 << 20 is 1048576 pixels, far past the content, so the list ends up scrolled to its
        // end.
        list.scrollTo(0, 1 << 20);
        long t = SystemClock.uptimeMillis(); // a drag up at the end of the list loads more
        // The drag moves from y 300 to y 100, which is 200 pixels upward over 100 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        waitUntil(() -> list.getChildCount() == 14);
        // Child 12 is the older seeded complaint, the one with a single picture.
        View seeded = list.getChildAt(12);
        assertEquals("1栋楼道灯不亮，请尽快维修。", text(seeded, R.id.complaint_detail_text_view));
        assertEquals(1, ((ViewGroup) seeded.findViewById(R.id.court_image_view)).getChildCount());
    }

    /**
     * Checks that a vote cast through the server appears in my votes and opens that vote.
     */
    @Test
    public void myVotesOpenTheVote() throws Exception {
        String token = login(MOBILE, PASSWORD);
        loggedIn(token);
        // Votes on v2 with option v2a through the server, so v2 shows in my votes.
        assertEquals(200, post("vote", token, "voteId=v2&voteCtId=v2a").getInt("code"));
        MainActivity main = mineTab();
        click(main, R.id.my_vote_button);
        VoteListActivity votes = next(main, VoteListActivity.class);
        RecyclerView list = votes.findViewById(R.id.vote_list_recycler_view);
        waitUntil(() -> list.getChildCount() == 3);
        list.getChildAt(1).findViewById(R.id.my_vote).performClick();
        // The row's my_vote button starts VoteDetailActivity for result, passing the vote id.
        ShadowActivity.IntentForResult started = shadowOf(votes).getNextStartedActivityForResult();
        assertEquals(VoteDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("v2", started.intent.getStringExtra("voteId"));
    }

    /**
     * First opens the answered-questionnaire list with the server unreachable, then with it
     * running, and checks one questionnaire's answers.
     */
    @Test
    public void answeredQuestionnaireShowsTheAnswers() throws Exception {
        String token = login(MOBILE, PASSWORD);
        loggedIn(token);
        // Stores answers for questionnaire q1 through the server. The value is URL-encoded because
        // it holds non-ASCII text and separators.
        assertEquals(200, post("saveQuestionnaire", token, "str="
                + URLEncoder.encode("q1;q1a,q1b,q1c;满意,一般,多种些树;500103", "UTF-8")).getInt("code"));
        MainActivity main = mineTab();
        // Port 1 makes every page request fail, so the list opens in its error state.
        ApiUrls.setBaseUrl("http://127.0.0.1:1/");
        click(main, R.id.survey_button);
        View warning = next(main, IssueAswereActivity.class).findViewById(R.id.issue_waring);
        waitUntil(warning::isShown); // the error state, when no page could load
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        click(main, R.id.survey_button);
        IssueAswereActivity issues = next(main, IssueAswereActivity.class);
        RecyclerView list = issues.findViewById(R.id.issue_recyclerview);
        // Three children are expected once the list has loaded.
        waitUntil(() -> list.getChildCount() == 3);
        list.getChildAt(1).performClick();
        IssueAsweredDetailsActivity details = next(issues, IssueAsweredDetailsActivity.class);
        View root = details.findViewById(android.R.id.content);
        // The details arrive asynchronously, so the test waits until the free-text answer's view
        // exists.
        waitUntil(() -> root.findViewById(R.id.item_issue_details_other_question) != null);
        assertEquals("多种些树", text(root, R.id.item_issue_details_other_question));
        ViewGroup choices = root.findViewById(R.id.item_issue_details_listview_radio);
        // Two choice questions each have exactly one checked option, read by checkedOption.
        assertEquals(2, choices.getChildCount());
        assertEquals("满意", checkedOption(choices.getChildAt(0)));
        assertEquals("一般", checkedOption(choices.getChildAt(1)));
    }

    /**
     * Covers the notice toggle, the version check, the agreement, privacy and about pages, and
     * feedback.
     */
    @Test
    public void settingsNoticeVersionPagesAndFeedback() throws Exception {
        String token = login(MOBILE, PASSWORD);
        loggedIn(token);
        MainActivity main = mineTab();
        // The notice setting reaches the user prefs as "1" after the mine tab loads, and the
        // settings toggle starts from it.
        waitUntil(() -> "1".equals(prefs().getString("send_message", "")));
        click(main, R.id.system_setting_button);
        SystemSetActivity settings = next(main, SystemSetActivity.class);
        ToggleButton notice = settings.findViewById(R.id.toggleButton);
        assertTrue(notice.isChecked());
        // Switching the notice off must store "0" both on the server and in the prefs. A newly
        // built settings screen then shows it unchecked.
        notice.performClick();
        waitUntil(() -> "0".equals(userInfo(token).optString("getNotice")));
        assertEquals("0", prefs().getString("send_message", ""));
        ToggleButton reopened = Robolectric.buildActivity(SystemSetActivity.class).setup().get()
                .findViewById(R.id.toggleButton);
        assertFalse(reopened.isChecked());

        // The server reports the app's own version, so the check says the app is up to date.
        click(settings, R.id.system_set_update);
        waitUntil(() -> "当前已是最新版本".equals(text(settings, R.id.system_set_version_update)));

        click(settings, R.id.system_set_users);
        WebView agreement = next(settings, UserAgreementActivity.class).findViewById(R.id.user_content);
        // The pages load their URLs after the screen starts, so the test waits for the last loaded
        // URL.
        waitUntil(() -> shadowOf(agreement).getLastLoadedUrl() != null);
        assertTrue(shadowOf(agreement).getLastLoadedUrl().endsWith("files/agreement.html"));
        click(settings, R.id.system_set_privacy);
        WebView privacy = next(settings, PrivacyActivity.class).findViewById(R.id.privacy_content);
        waitUntil(() -> shadowOf(privacy).getLastLoadedUrl() != null);
        assertTrue(shadowOf(privacy).getLastLoadedUrl().endsWith("files/privacy.html"));
        click(settings, R.id.system_set_me);
        // The about page shows the app version after the label text.
        assertEquals("版本号  1.0.0", text(next(settings, AboutUsActivity.class), R.id.about_us_version));

        click(settings, R.id.system_set_opion);
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        // Empty feedback only gives a toast.
        click(feedback, R.id.feed_back_button);
        assertEquals("内容不能为空", toast());
        ((EditText) feedback.findViewById(R.id.feed_back_text)).setText("希望增加夜间客服");
        click(feedback, R.id.feed_back_button);
        waitUntil(() -> "提交成功".equals(toast()));
        // After a successful submit the text field is cleared.
        assertEquals("", text(feedback, R.id.feed_back_text));
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        loggedIn(login(MOBILE, PASSWORD));
        // The server reports 1.0.1, newer than the app's 1.0.0 shown on the about page, so the
        // check offers an update.
        server.setVersion("1.0.1");
        // Storage read permission is granted before the download path runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SystemSetActivity settings = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        click(settings, R.id.system_set_update);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the dialog starts the download. Once it finishes, an install intent is
        // started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded package file, which must not be empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        server.setVersion("1.0.0");
    }

    /**
     * Covers a wrong old password, a mismatched confirmation, a successful change, and a later
     * login with the new password.
     */
    @Test
    public void passwordChangeChecksTheOldOneAndSavesTheNew() throws Exception {
        // This account is not MOBILE. The change is made on it.
        String mobile = "13900000000";
        loggedIn(login(mobile, PASSWORD));
        // The screen is given the account's mobile through the user prefs.
        prefs().edit().putString("mobile", mobile).commit();
        ChangPasswordActivity change = Robolectric.buildActivity(ChangPasswordActivity.class).setup().get();
        // A wrong old password is refused by the server, so the toast is waited for.
        setPasswords(change, "000000", "654321", "654321");
        waitUntil(() -> "原密码错误".equals(toast()));
        // A mismatched confirmation is caught without a request, so its toast is there at once.
        setPasswords(change, PASSWORD, "654321", "654322");
        assertEquals("两次密码不一致，请重新输入", toast());
        setPasswords(change, PASSWORD, "654321", "654321");
        waitUntil(change::isFinishing);
        // A successful change stores the new password in the prefs under _user_pwd.
        assertEquals("654321", prefs().getString("_user_pwd", ""));

        // With _user_id cleared, LaunchActivity logs in again from the stored mobile and password.
        // Getting an id back shows the new password works.
        prefs().edit().putString("_user_id", "").commit();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        waitUntil(() -> !prefs().getString("_user_id", "").isEmpty());
    }

    // ---- helpers ----

    private static MainActivity mineTab() {
        // Builds a new MainActivity on every call, so each one loads from the server again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Runs queued main-looper work so the mine fragment is attached before it is used.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Looks the id up under the content view, on top of the inherited view-based text.
     */
    private static String text(Activity activity, int id) {
        return text(activity.findViewById(android.R.id.content), id);
    }

    private static SharedPreferences prefs() {
        // The same user prefs the app reads and writes.
        return VoteApp.getUserPrefs(RuntimeEnvironment.getApplication());
    }

    /** Opens the neighbourhood popup and confirms the wheel's selection. */
    private static void chooseNeighbourhood(EditSuggestActivity edit) {
        // The popup appears asynchronously, so the test waits for it before confirming.
        click(edit, R.id.select_neighbour_layout);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.make_sure_btn).performClick();
    }

    /** Answers the system picker that PickImageActivity opened with a picture file. */
    private static void pick(PickImageActivity picker) throws Exception {
        // The album picture is a file in the app's cache directory.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        copyPicture(picture);
        // The activity PickImageActivity started in turn is answered with the file's uri as its
        // data.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a picture where the camera was told to (a FileProvider uri), then answers the camera. */
    private static void shoot(Activity activity, ShadowActivity.IntentForResult camera) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The uri path is split into its first segment and the rest. For example,
        // "/external/x/a.jpg" gives "external" and "x/a.jpg". Any first segment other than
        // "external" resolves under the cache directory.
        String[] rootAndPath = output.getPath().substring(1).split("/", 2);
        File root = "external".equals(rootAndPath[0]) ? Environment.getExternalStorageDirectory()
                : RuntimeEnvironment.getApplication().getCacheDir();
        copyPicture(new File(root, rootAndPath[1]));
        // The camera result has no data intent, because the picture is only at the output
        // location.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void copyPicture(File target) throws Exception {
        // Creates the missing folders, so the picture can be written to any requested path.
        target.getParentFile().mkdirs();
        // The bundled head3.png serves as every picture. Replacing an existing file lets one path
        // be written more than once.
        try (InputStream in = MineTest.class.getResourceAsStream("/backend/files/head3.png")) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void setPasswords(ChangPasswordActivity change, String old, String password, String again) {
        ((EditText) change.findViewById(R.id.change_password_old)).setText(old);
        ((EditText) change.findViewById(R.id.change_password_new)).setText(password);
        ((EditText) change.findViewById(R.id.change_password_new_two)).setText(again);
        // All three fields are set before the one click, so each call is one attempt.
        click(change, R.id.change_password_btn);
    }

    /**
     * Returns the text of the one checked option, or null if none is checked. Two checked options
     * fail the test.
     */
    private static String checkedOption(View question) {
        ViewGroup options = question.findViewById(R.id.item_issue_details_radiogroup);
        String checked = null;
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton option = (RadioButton) options.getChildAt(i);
            if (option.isChecked()) {
                assertTrue("two options checked", checked == null);
                checked = option.getText().toString();
            }
        }
        return checked;
    }

    /**
     * Checked exceptions are wrapped, so this can be called inside the lambdas passed to
     * waitUntil.
     */
    private static JSONObject userInfo(String token) {
        try {
            return post("userInfo", token, "").getJSONObject("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Posts a form to the server as the logged-in user (state the other screens would set up). */
    private static JSONObject post(String name, String token, String form) throws Exception {
        // Derives each endpoint from userInfoUrl by replacing "userInfo" with the name. For
        // example, "complaintList" gives the complaint list URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.userInfoUrl.replace("userInfo", name))
                .openConnection();
        // The session token travels in the tokenId header.
        connection.setRequestProperty("tokenId", token);
        // Enabling output sends the form as the request body, which makes this a POST.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        // The reply is read whole as UTF-8 and parsed as a JSON object.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }
}
