package com.dalrenix.votesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TabHost;

import com.dalrenix.votesystem.base.VoteApp;
import com.dalrenix.votesystem.pro.home.activity.SignActivity;
import com.dalrenix.votesystem.pro.home.activity.SignsActivity;
import com.dalrenix.votesystem.pro.main.activity.MainActivity;
import com.dalrenix.votesystem.pro.main.activity.VoteDetailActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import backend.BackendServer;
import backend.Store;

/** Issue 11: the vote tab's list, batch vote and vote detail, with the drawn signatures. */
public class VoteTest extends AppTestBase {

    private MainActivity main;
    private ViewGroup list;

    @Test
    public void voteListShowsCountsPagesAndRefreshes() throws Exception {
        // County 500108 gets twelve votes (copies of the seed's v1, v2, v3): two pages of ten.
        Store seed = Store.load();
        Gson gson = new Gson();
        for (int i = 0; i < 12; i++) {
            // A JSON round trip gives each vote its own copy, so changing its id and region leaves
            // the seed untouched; i % 3 picks v1, v2, v3 four times each.
            Store.Vote vote = gson.fromJson(gson.toJson(seed.votes.get(i % 3)), Store.Vote.class);
            vote.id = "p" + i;
            vote.regionCode = "500108";
            store().votes.add(vote);
        }
        voteTab(MOBILE, "500108", "0");
        // The list holds two children besides the rows, so 10 rows means page one holds ten of the
        // twelve votes.
        assertEquals(10, list.getChildCount() - 2);
        View v1 = row(0);
        assertEquals("关于更换和平小区1栋电梯的表决", text(v1, R.id.my_vote));
        assertEquals("暂未投票", text(v1, R.id.tv_my_choice));
        assertEquals(View.VISIBLE, v1.findViewById(R.id.court_image_view).getVisibility());
        assertEquals("已投票：17人", text(v1, R.id.num_of_vote));
        assertEquals("(12人)", text(vict(v1, 0), R.id.vote_num_text_view));
        // 12 of the 17 voters: 12 / 17 = 0.70588, shown as 70.59%.
        assertEquals("70.59%", text(vict(v1, 0), R.id.vote_num_percentage_text_view));
        assertEquals("45.00%", text(vict(row(1), 0), R.id.vote_num_percentage_text_view));
        assertEquals("应投票：40人", text(row(1), R.id.num_of_should_vote));
        assertEquals(View.GONE, row(2).findViewById(R.id.court_image_view).getVisibility());

        // Another resident votes; pulling the list down shows the new count.
        store().vote("p0").victs.get(1).votes++;
        drag(300);
        // The pulled-down list shows 4 for the second choice, so it had 3 before this ballot.
        waitUntil(() -> "(4人)".equals(text(vict(row(0), 1), R.id.vote_num_text_view)));
        // Pulling up at the end loads page 2, then nothing more.
        list.scrollTo(0, 100000);
        drag(-200);
        waitUntil(() -> list.getChildCount() - 2 == 12);
        // Page 3 is empty, so the count stays at 12.
        drag(-200);
        assertEquals(12, list.getChildCount() - 2);
        // Pulled down again, the list starts over at page 1, and pulling up loads page 2 again.
        list.scrollTo(0, 0);
        drag(300);
        // A refresh replaces the rows rather than appending, so the count drops back to 10.
        waitUntil(() -> list.getChildCount() - 2 == 10);
        list.scrollTo(0, 100000);
        drag(-200);
        waitUntil(() -> list.getChildCount() - 2 == 12);
    }

    @Test
    public void batchVoteWithSignature() throws Exception {
        voteTab(MOBILE, "500106", "1");
        // Read before voting, so the later count can be checked against it plus one.
        int agreed = store().vote("v4").victs.get(0).votes;
        // The left title button ticks every row.
        click(main, R.id.titlebar_left_onclic);
        assertTrue(((CheckBox) row(0).findViewById(R.id.vote_checkbox)).isChecked());
        click(main, R.id.titlebar_right_onclic);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.vote_agree).performClick();
        dialog.findViewById(R.id.vote_sure).performClick();
        // Runs the posted work so that the dialog's sure opens SignsActivity.
        shadowOf(Looper.getMainLooper()).idle();

        SignsActivity signs = next(main, SignsActivity.class);
        // Voted meanwhile elsewhere: the refusal is told and the loading ends.
        store().vote("v4").ballots.put("u1", new Store.Ballot());
        sign(signs);
        waitUntil(() -> "所选议题均已投票".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        store().vote("v4").ballots.remove("u1");
        // Saving again without a new stroke must still send the vote.
        click(signs, R.id.save_button);
        waitUntil(signs::isFinishing);
        // Robolectric does not deliver results by itself.
        returnResult(signs);
        waitUntil(() -> "同意".equals(text(row(0), R.id.my_choice)));
        assertEquals("(" + (agreed + 1) + "人)", text(vict(row(0), 0), R.id.vote_num_text_view));
        assertFalse(store().vote("v4").ballots.get("u1").signature.isEmpty());
    }

    @Test
    public void batchVoteRules() throws Exception {
        voteTab("13900000000", "500103", "0");
        // Nothing ticked is told.
        int toasts = ShadowToast.shownToastCount();
        click(main, R.id.titlebar_right_onclic);
        assertEquals("请先选择", toast());
        // Ticking all and leaving select mode leaves nothing to vote on.
        click(main, R.id.titlebar_left_onclic);
        // The second click leaves select mode and unticks every row.
        click(main, R.id.titlebar_left_onclic);
        click(main, R.id.titlebar_right_onclic);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("请先选择", toast());
        // Ticking all, then unticking v3: only v1 and v2 get the "disagree" ballot.
        click(main, R.id.titlebar_left_onclic);
        row(2).findViewById(R.id.vote_checkbox).performClick();
        click(main, R.id.titlebar_right_onclic);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.vote_unagree).performClick();
        dialog.findViewById(R.id.vote_sure).performClick();
        waitUntil(() -> "不同意".equals(text(row(1), R.id.my_choice)));
        assertEquals("不同意", text(row(0), R.id.my_choice));
        assertEquals("(4人)", text(vict(row(0), 1), R.id.vote_num_text_view));
        assertEquals("暂未投票", text(row(2), R.id.tv_my_choice));
        // The vote leaves no row ticked: sure asks for rows again.
        click(main, R.id.titlebar_right_onclic);
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        // The next dialog starts with no choice: sure with none ticked is told and casts no ballot for v3.
        int ballots = store().vote("v3").ballots.size();
        row(2).findViewById(R.id.vote_checkbox).performClick();
        click(main, R.id.titlebar_right_onclic);
        Dialog next = ShadowDialog.getLatestDialog();
        next.findViewById(R.id.vote_sure).performClick();
        assertEquals("您还未投票", toast());
        assertTrue(next.isShowing());
        // Any request the dialog had sent would have arrived by now, so an unchanged ballot count
        // means none was sent.
        settle();
        assertEquals(ballots, store().vote("v3").ballots.size());
        next.findViewById(R.id.vote_cancel).performClick();
        // A vote published since comes first: each row shows its own vote's choice and counts.
        Store.Vote fresh = new Gson().fromJson(new Gson().toJson(store().vote("v3")), Store.Vote.class);
        fresh.id = "n1";
        store().votes.add(0, fresh);
        drag(300);
        waitUntil(() -> "暂未投票".equals(text(row(0), R.id.tv_my_choice)));
        // Rows are bound again on refresh, so no text from the vote that held the position before
        // may remain.
        assertEquals("", text(row(0), R.id.my_choice));
        assertEquals("", text(row(1), R.id.num_of_should_vote));
    }

    @Test
    public void voteDetailWithSignature() throws Exception {
        voteTab("13900000000", "500106", "1");
        row(0).findViewById(R.id.my_vote).performClick();
        ActivityController<VoteDetailActivity> controller = nextController(VoteDetailActivity.class);
        VoteDetailActivity detail = controller.get();
        waitUntil(() -> detail.findViewById(R.id.submit_button).getVisibility() == View.VISIBLE);
        // No choice, then "agree" without a signature, are told.
        click(detail, R.id.submit_button);
        assertEquals("您还未投票", toast());
        ViewGroup victs = detail.findViewById(R.id.vote_detail_vict_recycler_view);
        // Clicking the first choice ticks it; clicking it again unticks it.
        victs.getChildAt(0).performClick();
        click(detail, R.id.submit_button);
        assertEquals("您还未签名", toast());
        // Unticked again, there is no choice.
        victs.getChildAt(0).performClick();
        click(detail, R.id.submit_button);
        assertEquals("您还未投票", toast());
        victs.getChildAt(0).performClick();

        click(detail, R.id.titlebar_right_onclic);
        SignActivity signActivity = next(detail, SignActivity.class);
        // A failed write (a file stands where its folder goes) is told; the next save writes anew.
        File folder = new File(Environment.getExternalStorageDirectory(), "vote");
        // A file in the folder's place makes the write fail.
        assertTrue(folder.createNewFile());
        sign(signActivity);
        assertEquals("保存失败", toast());
        assertTrue(folder.delete());
        click(signActivity, R.id.save_button);
        assertTrue(signActivity.isFinishing());
        assertTrue(new File(VoteDetailActivity.signaturePath).isFile());
        // Pause and resume let the screen show the new signature state.
        controller.pause().resume();
        assertEquals("已签名", text(detail.getWindow().getDecorView(), R.id.titlebar_right_text));
        click(detail, R.id.submit_button);
        // The screen is destroyed as soon as it finishes, as the system does; no late reply may reach it.
        waitUntil(() -> detail.isFinishing() && controller.pause().stop().destroy() != null);
        // Replies arriving after the destroy must not fail the test.
        settle();
        returnResult(detail);
        waitUntil(() -> "同意".equals(text(row(0), R.id.my_choice)));

        // Opened again, the vote shows read-only with the choice and the signature.
        row(0).findViewById(R.id.my_vote).performClick();
        VoteDetailActivity done = next(main, VoteDetailActivity.class);
        waitUntil(() -> "我的选择".equals(text(done.getWindow().getDecorView(), R.id.text_my_choice)));
        assertEquals("同意", text(done.getWindow().getDecorView(), R.id.my_choice));
        assertEquals(View.GONE, done.findViewById(R.id.submit_button).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.vote_sign_img).getVisibility());
    }

    /** MainActivity of a logged-in user of the county, on the vote tab, its first replies in. */
    private void voteTab(String mobile, String county, String signature) throws Exception {
        loggedIn(login(mobile, PASSWORD));
        VoteApp.getUserPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString("county_id", county).putString("signature", signature).commit();
        // setup drives the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.vote_list_recycler_view);
        // More than the two fixed children means the first page has arrived.
        waitUntil(() -> list.getChildCount() > 2);
        settle();
    }

    /** The list's row of the position (the refresh header is child 0). */
    private View row(int position) {
        return list.getChildAt(position + 1);
    }

    private static View vict(View row, int position) {
        return ((ViewGroup) row.findViewById(R.id.vict_list_recycler_view)).getChildAt(position);
    }

    /** A finger drag over the list by dy (down > 0), then its replies. */
    private void drag(int dy) throws InterruptedException {
        touch(list, MotionEvent.ACTION_DOWN, 100, 300);
        touch(list, MotionEvent.ACTION_MOVE, 100, 300 + dy / 10);
        touch(list, MotionEvent.ACTION_MOVE, 100, 300 + dy);
        touch(list, MotionEvent.ACTION_UP, 100, 300 + dy);
        settle();
    }

    /** Draws a stroke on the signature pad and saves it. */
    private static void sign(Activity activity) {
        View pad = activity.findViewById(R.id.signature_pad);
        touch(pad, MotionEvent.ACTION_DOWN, 20, 20);
        touch(pad, MotionEvent.ACTION_MOVE, 80, 60);
        touch(pad, MotionEvent.ACTION_UP, 140, 40);
        click(activity, R.id.save_button);
    }

    private static void touch(View view, int action, float x, float y) {
        // The event goes back to the pool after dispatch and must not be used again.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Hands the finished screen's result back to MainActivity, as the system does. */
    private void returnResult(Activity finished) {
        // Robolectric finds the request code by the intent that main started, so the finished
        // screen's own intent is passed.
        shadowOf(main).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the started intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lets the replies to requests already sent arrive. */
    private static void settle() throws InterruptedException {
        // About 300 ms in all, idling the main looper every 10 ms so replies posted from other
        // threads are run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The stand-in server's state. */
    private static Store store() throws Exception {
        // The server keeps its state in a private field; tests change it in place and the change
        // shows on the next request.
        Field field = BackendServer.class.getDeclaredField("store");
        field.setAccessible(true);
        return (Store) field.get(server);
    }
}
