/*
 * Drives the home tab and the screens it opens end to end under Robolectric, against the local
 * backend `server`, checking what each screen shows and which activity each tap starts. Each test
 * logs in through the base class's `login` and `loggedIn`, builds `MainActivity`, and waits for
 * the home list to fill. It then taps rows or drags lists and follows the started intent with
 * `next(...)`. Network failures come from pointing `ApiUrls` at an unreachable base URL and
 * pointing it back at `server.port()`; logged-out replies come from storing the token "stale". The
 * backend's `Store` is reached by reflection, so tests can seed articles or questionnaires and
 * read stored answers.
 */
package com.dalrenix.votesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrenix.votesystem.base.VoteApp;
import com.dalrenix.votesystem.pro.home.activity.AreaActivity;
import com.dalrenix.votesystem.pro.home.activity.BannerDtailsActivity;
import com.dalrenix.votesystem.pro.home.activity.GuangDetailsActivity;
import com.dalrenix.votesystem.pro.home.activity.IssueActivity;
import com.dalrenix.votesystem.pro.home.activity.IssueDetailsActivity;
import com.dalrenix.votesystem.pro.home.activity.NewsActivity;
import com.dalrenix.votesystem.pro.home.activity.NewsDetailsActivity;
import com.dalrenix.votesystem.pro.home.activity.PolicyActivity;
import com.dalrenix.votesystem.pro.home.activity.PolicyDetialsActivity;
import com.dalrenix.votesystem.pro.main.activity.LoginsActivity;
import com.dalrenix.votesystem.pro.main.activity.MainActivity;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** The home tab: its page, banners and ads, news, policies and guides, questionnaires. */
public class HomeTest extends AppTestBase {

    @Test
    public void homePageShowsItsRowsReloadsAndFollowsTheCounty() throws Exception {
        // `login` returns a token for the account, and `loggedIn` stores it so that every request
        // `MainActivity` makes carries it.
        loggedIn(login(MOBILE, PASSWORD));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = home(main);
        // Row 0 is the banner carousel, so the title is found by searching its whole subtree
        // rather than by an id.
        assertTrue(withText(row(list, 0), "业主大会投票开始啦") != null);
        // The home news row's first entry joins the article's type and title with " | ".
        assertEquals("通知 | 和平小区停水通知", text(listRow(row(list, 2), R.id.item_home_news_listview), R.id.item_home_news_content));
        // Rows 3 and 4 use the same layout and ids, so only the heading text tells the policies
        // row from the guides row.
        assertEquals("政策法规", text(row(list, 3), R.id.home_policy_name));
        assertEquals("住宅专项维修资金管理办法", text(listRow(row(list, 3), R.id.item_home_policy_listview), R.id.item_home_policy_content));
        assertEquals("维权指南", text(row(list, 4), R.id.home_policy_name));
        assertEquals("维修资金使用申请流程", text(listRow(row(list, 4), R.id.item_home_policy_listview), R.id.item_home_policy_content));
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.item_home_guang_icon).getVisibility());
        // Row 6 shows the latest questionnaire of the county.
        assertEquals("小区物业服务满意度调查", text(row(list, 6), R.id.item_home_issus_title));

        // The top ad closes; a pull down reloads the page, which shows it again.
        row(list, 1).findViewById(R.id.item_home_guang_hidden).performClick();
        // Closing hides the ad with GONE, so it takes no space until the page reloads.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_home_guang_icon).getVisibility());
        pullDown(list);
        // The reload goes over the network, so the test waits instead of asserting at once; the
        // row view at position 1 is read again on each poll.
        waitUntil(() -> row(list, 1).findViewById(R.id.item_home_guang_icon).getVisibility() == View.VISIBLE);

        // The county in the title opens the picker; the chosen county's home replaces this one.
        click(main, R.id.titlebar_left_onclic);
        // Tapping the county finishes this `MainActivity`, so the picker's new home replaces it
        // instead of stacking on top of it.
        assertTrue(main.isFinishing());
        AreaActivity area = next(main, AreaActivity.class);
        // The picker is opened with the extra "flag" set to "1".
        assertEquals("1", area.getIntent().getStringExtra("flag"));
        waitUntil(() -> withText(area.getWindow().getDecorView(), "沙坪坝区") != null);
        withText(area.getWindow().getDecorView(), "沙坪坝区").performClick();
        // Picking a county starts a fresh `MainActivity`, whose home loads that county's rows.
        XRecyclerView newHome = home(next(area, MainActivity.class));
        assertEquals("沙坪坝区", text(newHome.getRootView(), R.id.titlebar_left_text));
        assertTrue(withText(row(newHome, 0), "沙坪坝区业主议事平台") != null);
        assertEquals("通知 | 三峡广场小区消防演练", text(listRow(row(newHome, 2), R.id.item_home_news_listview), R.id.item_home_news_content));
        // In this county the questionnaire row shows its `item_home_issue_no_waring` view.
        assertEquals(View.VISIBLE, row(newHome, 6).findViewById(R.id.item_home_issue_no_waring).getVisibility());
    }

    @Test
    public void networkErrorShowsTheErrorViewUntilAReload() throws Exception {
        loggedIn(login(MOBILE, PASSWORD));
        // Nothing listens on this port, so every home request fails.
        ApiUrls.setBaseUrl("http://127.0.0.1:1/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View warning = main.findViewById(R.id.home_waring);
        waitUntil(() -> warning.getVisibility() == View.VISIBLE);

        // The real server comes back before the pull down, so only the reload can clear the
        // warning.
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        XRecyclerView list = main.findViewById(R.id.home_recy);
        pullDown(list);
        // Nine children means the reload filled all seven rows again (two children besides the
        // rows, child 0 being the header).
        waitUntil(() -> list.getChildCount() == 9);
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void bannersAndAdsOpenTheirDetails() throws Exception {
        loggedIn(login(MOBILE, PASSWORD));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = home(main);
        // Before it first turns, the carousel's pager holds the copy of the last banner, the first
        // banner (shown) and the second.
        ViewGroup pager = (ViewGroup) ((ViewGroup) row(list, 0).findViewById(R.id.banner)).getChildAt(0);
        // The leading copy of the last banner opens that banner, whose id is "b2".
        pager.getChildAt(0).performClick();
        // `getNextStartedActivity` removes the intent it returns, so the `next(main, ...)` below
        // sees only the intent from the second click.
        assertEquals("b2", shadowOf(main).getNextStartedActivity().getStringExtra("bannerId"));
        pager.getChildAt(1).performClick();
        BannerDtailsActivity banner = next(main, BannerDtailsActivity.class);
        // The details arrive asynchronously, so the test waits until the title is non-empty.
        waitUntil(() -> text(banner, R.id.banner_details_title).length() > 0);
        assertEquals("业主大会投票开始啦", text(banner, R.id.banner_details_title));
        assertEquals("2024-03-01 09:00", text(banner, R.id.banner_details_time));
        WebView content = banner.findViewById(R.id.banner_details_content);
        // The banner body is HTML passed to `loadDataWithBaseURL`, so the test checks the data
        // string rather than a loaded URL.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("和平小区业主大会投票已经开始"));

        row(list, 1).findViewById(R.id.item_home_guang_icon).performClick();
        GuangDetailsActivity ad = next(main, GuangDetailsActivity.class);
        assertEquals("物业服务热线", text(ad, R.id.titlebar_imageText_centertext));
        WebView page = ad.findViewById(R.id.guang_details_content);
        // The ad page is opened by URL, built from `ApiUrls.pictureUrl` and the page's file name.
        assertEquals(ApiUrls.pictureUrl + "ad1.html", shadowOf(page).getLastLoadedUrl());
        // A volume key leaves the page open.
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(ad.isFinishing());
    }

    @Test
    public void staleTokenOnTheHomePageOpensTheLogin() throws Exception {
        // The backend refuses the token "stale", so the first home reply is a logged-out one.
        loggedIn("stale");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On that reply the home finishes itself, after starting the login screen checked below.
        waitUntil(main::isFinishing);
        assertEquals(LoginsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsListPagesRefreshesAndOpensDetails() throws Exception {
        // 18 added plus the 3 seeded news items gives the 21 that the paging steps below count on.
        addArticles(store().news, "news", 18);
        String token = login(MOBILE, PASSWORD);
        loggedIn(token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = home(main);
        ListView homeNews = row(list, 2).findViewById(R.id.item_home_news_listview);
        // Tapping the embedded ListView's first entry (position 0) opens that article's details.
        homeNews.performItemClick(homeNews.getChildAt(0), 0, 0);
        NewsDetailsActivity details = next(main, NewsDetailsActivity.class);
        waitUntil(() -> text(details, R.id.news_details_title).length() > 0);
        assertEquals("和平小区停水通知", text(details, R.id.news_details_title));
        assertEquals("和平小区物业", text(details, R.id.news_details_publisher));
        assertEquals("2024-03-08 10:20", text(details, R.id.news_details_time));

        // 21 news items: a page of 20, then (after a failed try) the last one, then no more.
        row(list, 2).findViewById(R.id.item_home_news_more).performClick();
        NewsActivity news = next(main, NewsActivity.class);
        XRecyclerView newsList = news.findViewById(R.id.news_recyclerview);
        // 22 children is 20 rows of the first page plus two other children, one of them the header
        // at child 0.
        waitUntil(() -> newsList.getChildCount() == 22);
        failedLoadMore(newsList, news.findViewById(R.id.news_waring));
        pullUp(newsList);
        // The retry after the failure fetches the page that failed, so the 21st item appears: 23
        // children.
        waitUntil(() -> newsList.getChildCount() == 23);
        pullUp(newsList);
        assertEquals("已经没有数据可以加载", toast());
        // While the token is stale, the refresh is refused and the list's warning view shows.
        refusedRefresh(newsList, news.findViewById(R.id.news_waring), token);
        pullDown(newsList);
        // A refresh goes back to page one, so the list drops from 21 rows to 20 (22 children).
        waitUntil(() -> newsList.getChildCount() == 22);
        // Row 1 is the second news item; row 0 is the first.
        row(newsList, 1).performClick();
        NewsDetailsActivity second = next(news, NewsDetailsActivity.class);
        waitUntil(() -> text(second, R.id.news_details_title).length() > 0);
        assertEquals("业委会换届选举公告", text(second, R.id.news_details_title));
    }

    @Test
    public void policiesAndGuidesOpenTheirListsAndDetails() throws Exception {
        // 19 added plus the 2 seeded policies makes 21.
        addArticles(store().policies, "policy", 19);
        String token = login(MOBILE, PASSWORD);
        loggedIn(token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = home(main);
        ListView homePolicies = row(list, 3).findViewById(R.id.item_home_policy_listview);
        homePolicies.performItemClick(homePolicies.getChildAt(0), 0, 0);
        PolicyDetialsActivity policy = next(main, PolicyDetialsActivity.class);
        waitUntil(() -> text(policy, R.id.policy_details_title).length() > 0);
        // The same details activity titles itself by the list it came from: "政策法规详情" here and
        // "维权指南详情" for guides.
        assertEquals("政策法规详情", text(policy, R.id.titlebar_imageText_centertext));
        assertEquals("住宅专项维修资金管理办法", text(policy, R.id.policy_details_title));

        row(list, 4).findViewById(R.id.item_home_policy_more).performClick();
        PolicyActivity guides = next(main, PolicyActivity.class);
        XRecyclerView guideList = guides.findViewById(R.id.policy_recyclerview);
        // Four children means the two seeded guides plus the two other children.
        waitUntil(() -> guideList.getChildCount() == 4);
        assertEquals("维权指南", text(guides, R.id.titlebar_imageText_centertext));
        row(guideList, 1).performClick();
        PolicyDetialsActivity guide = next(guides, PolicyDetialsActivity.class);
        waitUntil(() -> text(guide, R.id.policy_details_title).length() > 0);
        assertEquals("维权指南详情", text(guide, R.id.titlebar_imageText_centertext));
        assertEquals("房屋关联办理指南", text(guide, R.id.policy_details_title));

        // 21 policies: a page of 20, then (after a failed try) the last one, then no more.
        row(list, 3).findViewById(R.id.item_home_policy_more).performClick();
        PolicyActivity policies = next(main, PolicyActivity.class);
        XRecyclerView policyList = policies.findViewById(R.id.policy_recyclerview);
        waitUntil(() -> policyList.getChildCount() == 22);
        failedLoadMore(policyList, policies.findViewById(R.id.policy_waring));
        pullUp(policyList);
        waitUntil(() -> policyList.getChildCount() == 23);
        pullUp(policyList);
        // Unlike the news list, this toast is polled for, so it may be shown only after a reply.
        waitUntil(() -> "已经没有数据可以加载".equals(toast()));
        refusedRefresh(policyList, policies.findViewById(R.id.policy_waring), token);
        pullDown(policyList);
        waitUntil(() -> policyList.getChildCount() == 22);
    }

    @Test
    public void questionnaireIsAnsweredStoredAndThenShownAsAnswered() throws Exception {
        // This account's answers are stored under user id "u2", which is read back below.
        loggedIn(login("13900000000", PASSWORD));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = home(main);
        row(list, 6).findViewById(R.id.item_home_issues_all_content).performClick();
        IssueDetailsActivity details = next(main, IssueDetailsActivity.class);
        RecyclerView questions = questions(details);
        assertEquals("小区物业服务满意度调查", text(questions, R.id.item_issue_details_title));
        // `choose(questions, question, option)` counts both from 0: option 0 of question 0 is
        // stored as "满意", option 1 of question 1 as "一般".
        choose(questions, 0, 0);
        choose(questions, 1, 1);
        ((EditText) listRow(questions.getChildAt(2), R.id.item_issue_details_listview_edit)
                .findViewById(R.id.item_issue_details_other_question)).setText("保洁再勤快些");
        // Row 3 holds the submit button.
        questions.getChildAt(3).findViewById(R.id.item_discuss_details_btn).performClick();
        // A submit that the backend accepts finishes the details screen.
        waitUntil(details::isFinishing);
        // Answers are stored per user as a map from question id to the chosen option's text or the
        // typed text.
        assertEquals(Map.of("q1a", "满意", "q1b", "一般", "q1c", "保洁再勤快些"),
                store().questionnaire("q1").answers.get("u2"));

        // Home reloads: the latest questionnaire is now the next one, and the list shows the
        // answered one as answered (tapping it opens nothing).
        returnResult(main, details);
        waitUntil(() -> "停车位规划意见征集".equals(text(row(list, 6), R.id.item_home_issus_title)));
        row(list, 6).findViewById(R.id.item_home_issus_more).performClick();
        IssueActivity issues = next(main, IssueActivity.class);
        XRecyclerView issueList = issues.findViewById(R.id.issue_recyclerview);
        waitUntil(() -> issueList.getChildCount() == 4);
        // `peekNextStartedActivity` leaves the intent in place, so an unchanged value after the
        // tap means the answered row started nothing.
        Intent before = shadowOf(issues).peekNextStartedActivity();
        row(issueList, 0).performClick();
        assertSame(before, shadowOf(issues).peekNextStartedActivity());
    }

    @Test
    public void missingAnswerIsToldAndTheListStaysUsable() throws Exception {
        // 19 added plus the 2 seeded questionnaires makes 21, one more than a page of 20.
        addQuestionnaires(19);
        loggedIn(login(MOBILE, PASSWORD));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = home(main);
        row(list, 6).findViewById(R.id.item_home_issus_more).performClick();
        IssueActivity issues = next(main, IssueActivity.class);
        XRecyclerView issueList = issues.findViewById(R.id.issue_recyclerview);
        waitUntil(() -> issueList.getChildCount() == 22);
        // 21 questionnaires: a load-more that fails ends, and the next one brings the page it missed.
        ApiUrls.setBaseUrl("http://127.0.0.1:1/");
        pullUp(issueList);
        waitUntil(() -> issues.findViewById(R.id.issue_waring).getVisibility() == View.VISIBLE);
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        pullUp(issueList);
        // 23 children means the failed load-more did not move the list past page two, so the retry
        // fetched it.
        waitUntil(() -> issueList.getChildCount() == 23);
        row(issueList, 0).performClick();
        IssueDetailsActivity details = next(issues, IssueDetailsActivity.class);
        RecyclerView questions = questions(details);
        // Only question 0 is answered, so the submit is refused and the toast names the first
        // unanswered question.
        choose(questions, 0, 0);
        questions.getChildAt(3).findViewById(R.id.item_discuss_details_btn).performClick();
        assertEquals("您对小区安保是否满意未选择，请选择后提交", toast());
        assertFalse(details.isFinishing());
        // The refused submit stored nothing for user "u1", the account of `MOBILE`.
        assertNull(store().questionnaire("q1").answers.get("u1"));

        // Backing out keeps the list as it was: another row still opens.
        click(details, R.id.titlebar_imageText_leftimage);
        returnResult(issues, details);
        row(issueList, 1).performClick();
        IssueDetailsActivity second = next(issues, IssueDetailsActivity.class);
        // The opened questionnaire's title reaches the details screen as the "title" extra.
        assertEquals("停车位规划意见征集", second.getIntent().getStringExtra("title"));

        // Answering it reloads the list from its first page.
        RecyclerView secondQuestions = questions(second);
        choose(secondQuestions, 0, 0);
        secondQuestions.getChildAt(3).findViewById(R.id.item_discuss_details_btn).performClick();
        waitUntil(second::isFinishing);
        returnResult(issues, second);
        // After the reload the list is back on page one: 20 rows, so 22 children.
        waitUntil(() -> issueList.getChildCount() == 22);
        // The other tests of this server see its seeded questionnaires only.
        store().questionnaires.removeIf(questionnaire -> questionnaire.id.startsWith("qn"));
    }

    @Test
    public void emptyQuestionnaireListEndsItsRefresh() throws Exception {
        loggedIn(login(MOBILE, PASSWORD));
        // The county is stored in the user prefs before `MainActivity` is built, so its home
        // requests use "500106".
        VoteApp.getUserPrefs(RuntimeEnvironment.getApplication()).edit().putString("county_id", "500106").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(home(main), 6).findViewById(R.id.item_home_issus_more).performClick();
        IssueActivity issues = next(main, IssueActivity.class);
        // The questionnaire list for this county comes back empty, which shows the warning view.
        waitUntil(() -> issues.findViewById(R.id.issue_waring).getVisibility() == View.VISIBLE);
        XRecyclerView issueList = issues.findViewById(R.id.issue_recyclerview);
        pullDown(issueList);
        View header = issueList.getChildAt(0);
        // Right after the drag, the refresh header at child 0 is expanded.
        assertTrue(header.getLayoutParams().height > 0);
        // Even with an empty reply, the refresh must end, and the header collapses back to height
        // 0.
        waitUntil(() -> header.getLayoutParams().height == 0);
    }

    // ---- helpers ----

    /** The home tab's list once the six requests have filled its seven rows. */
    private static XRecyclerView home(MainActivity main) {
        // Nine children is the refresh header, seven rows and one more child; reaching it means
        // all the home requests have been answered.
        XRecyclerView list = main.findViewById(R.id.home_recy);
        waitUntil(() -> list.getChildCount() == 9);
        // Lets main-looper tasks posted with a delay of up to 50 ms run before tests read the
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list;
    }

    /** Row i of an XRecyclerView's own adapter (its child 0 is the refresh header). */
    private static View row(XRecyclerView list, int i) {
        // Adding 1 skips the refresh header, so `row(list, 0)` is the adapter's first row.
        return list.getChildAt(i + 1);
    }

    /** The first row of the ListView with the id inside the view. */
    private static View listRow(View view, int listId) {
        // Only the first row is returned; `null` if the ListView has no children yet.
        return ((ListView) view.findViewById(listId)).getChildAt(0);
    }

    private static String text(Activity activity, int id) {
        // Searches the activity's whole window, so views outside its content (such as the title
        // bar) are found as well.
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first search, children in order; returns the first `TextView` whose text equals `text`
     * exactly, or `null` if none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger dragged over the list from one height to another. */
    private static void drag(View view, float fromY, float toY) {
        // Every event shares the down time `t`; moves follow 10 ms apart and the up comes at `t +
        // 110`.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Ten evenly spaced moves: from 20 to 420 they land at 60, 100, … 420.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
        // Runs the work the gesture posted, such as starting a refresh or a load-more.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pull to refresh: a drag down at the top of the list. */
    private static void pullDown(XRecyclerView list) {
        // The list must be at its top for a downward drag to pull the header out.
        list.scrollTo(0, 0);
        drag(list, 20, 420);
    }

    /** Load more: a drag up at the end of the list. */
    private static void pullUp(XRecyclerView list) {
        // `1 << 20` is 1,048,576 pixels, beyond any of these lists, so this scrolls to the end.
        list.scrollTo(0, 1 << 20);
        drag(list, 300, 100);
    }

    /** A load-more that fails (no server), then the server back: the list's footer must have ended. */
    private static void failedLoadMore(XRecyclerView list, View warning) {
        ApiUrls.setBaseUrl("http://127.0.0.1:1/");
        // The load-more fails, and the list's warning view is expected to show.
        pullUp(list);
        waitUntil(() -> warning.getVisibility() == View.VISIBLE);
        // The next load-more reaches the server again.
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
    }

    /** A pull down refused as logged out (a stale token), then the token back: its header must have ended. */
    private static void refusedRefresh(XRecyclerView list, View warning, String token) {
        // The stale token makes the backend refuse the refresh.
        loggedIn("stale");
        pullDown(list);
        waitUntil(() -> warning.getVisibility() == View.VISIBLE);
        // The real token is stored again so that later requests succeed.
        loggedIn(token);
    }

    /** The questionnaire screen's rows (title, choices, fill-ins, submit) once loaded. */
    private static RecyclerView questions(IssueDetailsActivity details) {
        RecyclerView questions = details.findViewById(R.id.issue_details_listview);
        // Also waits for the fill-in ListView to have a row, since its rows fill after the four
        // outer rows exist.
        waitUntil(() -> questions.getChildCount() == 4
                && ((ListView) questions.getChildAt(2).findViewById(R.id.item_issue_details_listview_edit)).getChildCount() > 0);
        return questions;
    }

    /** Picks an option of a single-choice question. */
    private static void choose(RecyclerView questions, int question, int option) {
        // Row 1 holds a nested list with one child per single-choice question.
        RecyclerView choices = questions.getChildAt(1).findViewById(R.id.item_issue_details_listview_radio);
        RadioGroup group = choices.getChildAt(question).findViewById(R.id.item_issue_details_radiogroup);
        // Clicking the option's button checks it within the question's group.
        group.getChildAt(option).performClick();
    }

    /** Hands the result the finished child set back to the activity that started it. */
    private static void returnResult(Activity parent, Activity child) {
        // Only a finishing child has a result to hand back.
        assertTrue(child.isFinishing());
        // Delivers the child's result code and result intent to the parent's `onActivityResult`,
        // keyed by the intent that started the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        // Runs the reload the parent starts on receiving the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's state. */
    private static Store store() throws Exception {
        // `store` is a private field of `BackendServer`, read by reflection from the running
        // `server`.
        Field field = BackendServer.class.getDeclaredField("store");
        field.setAccessible(true);
        return (Store) field.get(server);
    }

    /** More questionnaires of one fill-in question in the seeded county, after the seeded ones. */
    private static void addQuestionnaires(int count) throws Exception {
        // Ids run `qn1` to `qn<count>`, and each single question's id is its questionnaire's id
        // plus "a".
        for (int i = 1; i <= count; i++) {
            Store.Questionnaire questionnaire = new Store.Questionnaire();
            questionnaire.id = "qn" + i;
            // Same region code as the seeded data, so these appear in the seeded county's list.
            questionnaire.regionCode = "500103";
            questionnaire.title = "questionnaire " + i;
            questionnaire.createtime = "2024-01-01 09:00:00";
            Store.Question question = new Store.Question();
            question.id = questionnaire.id + "a";
            question.questions = "question " + i;
            questionnaire.questions.add(question);
            // `store()` is looked up again on each pass; all passes add to the same list.
            store().questionnaires.add(questionnaire);
        }
    }

    /** More articles in the seeded county, after the seeded ones. */
    private static void addArticles(List<Store.Article> articles, String name, int count) {
        // Ids and titles run from `name1` / `name 1` up to `count`.
        for (int i = 1; i <= count; i++) {
            Store.Article article = new Store.Article();
            article.id = name + i;
            // Same region code as the seeded articles, so these appear in the same county's lists.
            article.regionCode = "500103";
            article.title = name + " " + i;
            article.content = "<p>" + name + "</p>";
            article.creator = "渝中区住建委";
            article.createTime = "2024-01-01 09:00:00";
            articles.add(article);
        }
    }
}
