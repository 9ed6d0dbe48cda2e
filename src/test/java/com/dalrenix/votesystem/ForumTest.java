/*
 * Robolectric tests of the forum tab, against a backend restarted before each test so the seeded
 * posts and comments are the same each time. Tests open the tab through MainActivity after a real
 * login and drive the lists with synthetic touches. New posts from another resident are added
 * straight through the server's HTTP endpoint. Comments and replies are checked on screen and,
 * through reflection, in the server's store. Photos and voice recordings go up through the app and
 * are fetched back from the server's URLs.
 */
package com.dalrenix.votesystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalrenix.votesystem.pro.discuss.activity.DiscussDetailsActivity;
import com.dalrenix.votesystem.pro.discuss.activity.DiscussSubmitActivity;
import com.dalrenix.votesystem.pro.discuss.activity.PhotoViewActivity;
import com.dalrenix.votesystem.pro.home.dialog.ImagePreviewDialog;
import com.dalrenix.votesystem.pro.main.activity.MainActivity;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.view.voice.AudioRecorderButton;

import cn.finalteam.rxgalleryfinal.PickImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import backend.Store;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;

/** The forum tab: list, details, text and voice comments, new posts. */
public class ForumTest extends AppTestBase {

    /** Each test starts from the seeded forum: a fresh server. */
    @Before
    public void freshServer() throws Exception {
        // The server from AppTestBase is replaced. The base URL is repointed because the new
        // server has a different port.
        server.stop();
        server = BackendServer.start(0);
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
    }

    @Test
    public void forumTabListsPostsPagedWithPullToRefreshLoadMoreAndPhotos() throws Exception {
        MainActivity main = openForumTab();
        RecyclerView list = main.findViewById(R.id.discuss_list_recycler_view);
        waitUntil(() -> list.getChildCount() == 4);     // header, the seeded page's 2 rows, footer
        // A second user's token, so the new posts carry that user's name.
        String other = login("13900000000", PASSWORD);
        for (int i = 1; i <= 9; i++) {
            post(other, "帖子" + i);
        }
        drag(list, 10, 400);                              // pull to refresh: now two pages
        waitUntil(() -> list.getChildCount() == 12);    // header, 10 rows, footer
        // Child 0 is the header, so child 1 is the newest post.
        View row = list.getChildAt(1);
        assertEquals("帖子9", text(row, R.id.problem_text_view));
        assertEquals("李四", text(row, R.id.discuss_list_user_name_text_view));

        // Each drag moves 390 px. It is repeated until the list can't scroll down, and reaching
        // the end requests the next page.
        while (list.canScrollVertically(1)) {
            drag(list, 400, 10);                          // up to the bottom, which loads more
        }
        // There are 9 new posts and 2 seeded ones, 11 in all. The first page held 10, so the
        // second page adds the one left, making 13 children.
        waitUntil(() -> list.getChildCount() == 13);
        View last = list.getChildAt(11);
        assertEquals("周末有没有邻居一起去跑步？", text(last, R.id.problem_text_view));
        assertEquals("张三", text(last, R.id.discuss_list_user_name_text_view));
        assertEquals("2024-03-03 08:00", text(last, R.id.discuss_list_time_text_view));
        // Child 10 is the other seeded post, the one with two comments and two photos.
        View seeded = list.getChildAt(10);
        assertEquals("2", text(seeded, R.id.comment_text_view));
        RecyclerView photos = seeded.findViewById(R.id.court_image_view);
        assertEquals(2, photos.getChildCount());

        // Tapping the second thumbnail opens the viewer with that photo's full server URL.
        photos.getChildAt(1).findViewById(R.id.image).performClick();
        PhotoViewActivity photo = next(main, PhotoViewActivity.class);
        assertEquals(ApiUrls.serverPictureUrl + "forum2.png", photo.getIntent().getStringExtra("imagePath"));
        // The wait ends once the image has been downloaded from the server and set on the view.
        waitUntil(() -> ((ImageView) photo.findViewById(R.id.mPhotoView)).getDrawable() != null);

        post(other, "新帖子");
        list.scrollTo(0, 0);
        drag(list, 10, 400);                              // pull to refresh at the top
        // Refreshing returns the list to its first page: header, 10 rows and footer, with the
        // newest post first.
        waitUntil(() -> "新帖子".equals(text(list.getChildAt(1), R.id.problem_text_view)));
        assertEquals(12, list.getChildCount());
    }

    @Test
    public void postDetailsShowThePostItsPhotosAndCommentsWithNestedReplies() throws Exception {
        MainActivity main = openForumTab();
        DiscussDetailsActivity details = openFirstPost(main);
        View top = details.findViewById(R.id.discuss_top);
        assertEquals("李四", text(top, R.id.item_discuss_details_top_replytile));
        assertEquals("小区东门的路灯坏了好几天了，有人反映过吗？", text(top, R.id.item_discuss_details_top_replycontent));
        assertEquals("2024-03-07 20:15", text(top, R.id.itme_discuss_details_top_replaytiem));
        assertEquals("评论数(2)", text(top, R.id.dicuss_details_number));
        RecyclerView grid = top.findViewById(R.id.item_discuss_details_top_gridview);
        assertEquals(2, grid.getChildCount());
        // The grid cell opens a preview dialog rather than an activity, and its image is loaded
        // from the server.
        grid.getChildAt(1).findViewById(R.id.item_news_gridview_icon).performClick();
        ImagePreviewDialog preview = (ImagePreviewDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> preview.imageView.getDrawable() != null);
        preview.findViewById(R.id.dialog_iamge_cancel).performClick();
        assertFalse(preview.isShowing());

        View comment = comments(details).getChildAt(0);
        assertEquals("张三", text(comment, R.id.item_discuss_details_fromusername));
        assertEquals("我上周给物业打过电话了", text(comment, R.id.item_discuss_details_replycontent));
        // Each comment row holds its own RecyclerView of replies. A reply shows both its author
        // and the user it answers.
        View reply = ((RecyclerView) comment.findViewById(R.id.dicuss_listview)).getChildAt(0);
        assertEquals("李四", text(reply, R.id.item_discuss_details_tow_fromusername));
        assertEquals("张三", text(reply, R.id.item_discuss_details_tousername_two));
        assertEquals("谢谢，那我再催一下", text(reply, R.id.item_discuss_details_replycontent_two));

        loggedIn("ended");                                // the post can't load: a message, no details
        ((RecyclerView) main.findViewById(R.id.discuss_list_recycler_view)).getChildAt(1).performClick();
        DiscussDetailsActivity failed = next(main, DiscussDetailsActivity.class);
        waitUntil(() -> "登录已失效，请重新登录".equals(toast()));
        // The loading view is dismissed even though the request failed.
        assertFalse(failed.loadingDialog.isShowing());
    }

    @Test
    public void textCommentAndReplyShowUnderTheirParentAfterTheReload() throws Exception {
        DiscussDetailsActivity details = openFirstPost(openForumTab());
        click(details, R.id.dicuss_details_send);
        // An empty input is refused locally with a toast, before any request.
        assertEquals("评论不能为空", toast());

        // Tapping a reply's author name makes that user the target, and the hint shows who is
        // being answered.
        replies(details, 0).getChildAt(0).findViewById(R.id.item_discuss_details_tow_fromusername).performClick();
        EditText input = details.findViewById(R.id.dicuss_details_text);
        assertEquals("回复：李四", input.getHint().toString());
        input.setText("好的，我也去问问");
        click(details, R.id.dicuss_details_send);
        // The comments are reloaded from the server after sending, so the new reply shows as the
        // second one under the first comment.
        waitUntil(() -> replies(details, 0).getChildCount() == 2);
        assertEquals("评论成功", toast());
        View reply = replies(details, 0).getChildAt(1);
        assertEquals("张三", text(reply, R.id.item_discuss_details_tow_fromusername));
        assertEquals("李四", text(reply, R.id.item_discuss_details_tousername_two));
        assertEquals("好的，我也去问问", text(reply, R.id.item_discuss_details_replycontent_two));
        input.setText("路灯坏了三天了");                   // then a comment on the post: to no one
        click(details, R.id.dicuss_details_send);
        waitUntil(() -> comments(details).getChildCount() == 2);
        // A comment on the post itself is stored with an empty toUserId, which is read here from
        // the server's store.
        assertEquals("", lastComment().toUserId);

        replies(details, 0).getChildAt(0).findViewById(R.id.item_discuss_details_tow_fromusername).performClick();
        // Tapping the post header after choosing a reply target makes the next text a comment on
        // the post. The hint then names the post's author, and the comment is stored with no
        // recipient.
        details.findViewById(R.id.discuss_top).performClick();
        assertEquals("回复人：李四", input.getHint().toString());
        input.setText("路灯今天修好了");
        click(details, R.id.dicuss_details_send);
        waitUntil(() -> comments(details).getChildCount() == 3);
        assertEquals("路灯今天修好了", text(comments(details).getChildAt(2), R.id.item_discuss_details_replycontent));
        assertEquals("", lastComment().toUserId);
        // The count includes replies: the 2 seeded entries, the new reply and the 2 new comments
        // make 5.
        assertEquals("评论数(5)", text(details.findViewById(R.id.discuss_top), R.id.dicuss_details_number));

        loggedIn("ended");                                // a refused comment leaves the screen usable
        input.setText("还有人在吗");
        click(details, R.id.dicuss_details_send);
        waitUntil(() -> "发表评论失败".equals(toast()));
        // The loading view is closed even though the comment was refused.
        assertFalse(details.loadingDialog.isShowing());
    }

    @Test
    public void voiceCommentIsSentWithItsRecordingAndPlaysBack() throws Exception {
        DiscussDetailsActivity details = openFirstPost(openForumTab());
        // Switches the input bar to voice mode, which shows the record button.
        click(details, R.id.dicuss_details_voice_fous);
        AudioRecorderButton button = details.findViewById(R.id.dicuss_details_btn);
        assertTrue(button.isShown());
        // These bytes start with the AMR file header and serve as the recording.
        byte[] sound = "#!AMR\n recorded voice".getBytes("UTF-8");
        touch(button, MotionEvent.ACTION_DOWN);
        // MediaRecorder writes nothing under Robolectric: the test writes what it would have recorded.
        MediaRecorder recorder = ReflectionHelpers.getField(button, "recorder");
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), sound);
        // Four seconds on the looper's clock become the length the comment shows, 4".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Lifting the finger finishes the recording and sends it as a comment, and the list
        // reloads with two comments.
        touch(button, MotionEvent.ACTION_UP);
        waitUntil(() -> comments(details).getChildCount() == 2);
        View comment = comments(details).getChildAt(1);
        assertEquals("4\"", text(comment, R.id.voice_leng));

        DataSource[] played = new DataSource[1];
        // Records which data source the player is given and reports a 4000 ms duration with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played[0] = source;
            return new ShadowMediaPlayer.MediaInfo(4000, 0);
        });
        comment.findViewById(R.id.id_recorder_length).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View anim = comment.findViewById(R.id.id_recorder_anim);
        // While the clip plays, the row's animation view uses the play_anim drawable.
        assertEquals(R.drawable.play_anim, shadowOf(anim.getBackground()).getCreatedFromResId());
        String url = ReflectionHelpers.getField(played[0], "dataSource");
        assertTrue(url.startsWith(ApiUrls.voiceUrl));
        // The played URL serves back exactly the recorded bytes, which shows the upload passed
        // through the server.
        assertArrayEquals(sound, new URL(url).openStream().readAllBytes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds is past the 4000 ms length, so completion sets the view back to its idle
        // drawable.
        assertEquals(R.drawable.adj, shadowOf(anim.getBackground()).getCreatedFromResId());
    }

    @Test
    public void newPostWithCameraAndAlbumPhotosShowsInTheListAndDetails() throws Exception {
        MainActivity main = openForumTab();
        RecyclerView list = main.findViewById(R.id.discuss_list_recycler_view);
        waitUntil(() -> list.getChildCount() == 4);
        main.findViewById(R.id.titlbar_textfiveright_right_image).performClick();
        DiscussSubmitActivity submit = next(main, DiscussSubmitActivity.class);
        // Sending with no content is refused with a toast before any upload.
        click(submit, R.id.titlbar_textseven_right_text);
        assertEquals("请输入讨论内容", toast());
        ((EditText) submit.findViewById(R.id.discuss_content_edit_text)).setText("楼下新开了一家面包店");
        RecyclerView photos = submit.findViewById(R.id.photos_recycler_view);
        byte[] picture = ForumTest.class.getResourceAsStream("/backend/files/forum1.png").readAllBytes();

        photos.getChildAt(0).performClick();              // the add cell, then the camera
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_picture).performClick();
        // The camera output here is a file URI, so its path is written directly.
        Intent camera = shadowOf(submit).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), picture);
        shadowOf(submit).receiveResult(camera, Activity.RESULT_OK, null);

        photos.getChildAt(1).performClick();              // the add cell, then the album
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_photo).performClick();
        PickImageActivity pick = next(submit, PickImageActivity.class);
        File picked = new File(submit.getCacheDir(), "album.png");
        Files.write(picked.toPath(), picture);
        // The picker's request is answered with the file written above.
        Intent album = shadowOf(pick).getNextStartedActivityForResult().intent;
        shadowOf(pick).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        // The two photos plus the add cell make three children.
        assertEquals(3, photos.getChildCount());
        // The chooser dialog closes after each pick.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        photos.getChildAt(0).findViewById(R.id.delete_photo_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the first photo leaves one photo and the add cell.
        assertEquals(2, photos.getChildCount());

        ApiUrls.setBaseUrl("http://127.0.0.1:1/");        // no connection, then a retry
        click(submit, R.id.titlbar_textseven_right_text);
        // Port 1 refuses the connection. That produces the no-connection toast, and the screen
        // stays open for the retry.
        waitUntil(() -> "无法连接".equals(toast()));
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        click(submit, R.id.titlbar_textseven_right_text);
        waitUntil(submit::isFinishing);
        // The submit screen's result is handed to MainActivity by hand. MainActivity then reloads
        // the list to five children: header, three rows and footer.
        shadowOf(main).receiveResult(submit.getIntent(), shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
        waitUntil(() -> list.getChildCount() == 5);
        View row = list.getChildAt(1);
        assertEquals("楼下新开了一家面包店", text(row, R.id.problem_text_view));
        assertEquals("张三", text(row, R.id.discuss_list_user_name_text_view));
        ImageView photo = ((RecyclerView) row.findViewById(R.id.court_image_view)).getChildAt(0).findViewById(R.id.image);
        waitUntil(() -> photo.getDrawable() != null);    // uploaded, stored and served back
        RecyclerView grid = openFirstPost(main).findViewById(R.id.item_discuss_details_top_gridview);
        assertEquals(1, grid.getChildCount());          // one photo, no ";" in its names
    }

    /** The details of the list's first post, opened by tapping its row, with its comments loaded. */
    private static DiscussDetailsActivity openFirstPost(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.discuss_list_recycler_view);
        // More than two children means at least one row sits between the header and the footer.
        waitUntil(() -> list.getChildCount() > 2);
        list.getChildAt(1).performClick();
        DiscussDetailsActivity details = next(main, DiscussDetailsActivity.class);
        // discuss_top is found only after the post's details have been shown.
        waitUntil(() -> details.findViewById(R.id.discuss_top) != null);
        return details;
    }

    /** The comment the server stored last. */
    private static Store.Comment lastComment() {
        // The server's private store field is read by reflection. Comments are appended, so the
        // last one is the newest.
        Store store = ReflectionHelpers.getField(server, "store");
        return store.comments.get(store.comments.size() - 1);
    }

    private static RecyclerView comments(DiscussDetailsActivity details) {
        return details.findViewById(R.id.item_house_listview);
    }

    /** The replies under the comment at the index. */
    private static RecyclerView replies(DiscussDetailsActivity details, int comment) {
        // The comment must be laid out as the child at that index.
        return comments(details).getChildAt(comment).findViewById(R.id.dicuss_listview);
    }

    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // A single touch at (10, 10) inside the view, with down time and event time equal.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity after a login, with the forum tab chosen as the user does. */
    private static MainActivity openForumTab() throws Exception {
        loggedIn(login(MOBILE, PASSWORD));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // Clicks the fifth tab indicator, as a tap would, instead of setting the tab index.
        tabs.getTabWidget().getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A finger moved from fromY to toY over the view, in small steps. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // Ten moves, each a tenth of the distance and 10 ms apart. For example, 10 to 400 moves in
        // steps of 39 px, and UP follows at 120 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another resident posts through the server's addForum endpoint. */
    private static void post(String token, String content) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.addForumUrl).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("tokenId", token);
        // Posted form-encoded, with the token in the tokenId header. regionCode matches the
        // county_id that loggedIn stores.
        connection.getOutputStream().write(("regionCode=500103&content=" + URLEncoder.encode(content, "UTF-8")).getBytes());
        // A reply containing 200 counts as success.
        assertTrue(new String(connection.getInputStream().readAllBytes(), "UTF-8").contains("200"));
    }
}
