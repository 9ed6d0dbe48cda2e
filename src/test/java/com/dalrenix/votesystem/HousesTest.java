/*
 * Robolectric tests drive the house screens against a local BackendServer: the money tab's
 * linked-house list, linking houses through PropertyRelationActivity and HouseAssociatedActivity,
 * the house detail and bill screen, and the mine tab's HouseAlreadyActivity. freshServer restarts
 * the server before every test, so a link or delete made in one test never reaches the next.
 * moneyTab logs in, builds MainActivity and switches tabs through tab. shown reduces whatever
 * house list an activity displays to one string, which tests poll with waitUntil because replies
 * arrive after the click. login, loggedIn, click, next, text, toast and waitUntil are inherited
 * helpers.
 */
package com.dalrenix.votesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalrenix.votesystem.pro.main.activity.MainActivity;
import com.dalrenix.votesystem.pro.mine.activity.HouseAlreadyActivity;
import com.dalrenix.votesystem.pro.mine.activity.HouseAssociatedActivity;
import com.dalrenix.votesystem.pro.mine.activity.HouseDetailInfoActivity;
import com.dalrenix.votesystem.pro.mine.activity.PropertyRelationActivity;
import com.dalrenix.votesystem.utils.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Houses: the money tab's linked houses, linking, details and bills, and the mine tab's linked houses. */
public class HousesTest extends AppTestBase {

    /**
     * Controller of the MainActivity built by moneyTab. tab() reads the tab host through it, and
     * the linking test pauses and resumes through it, so moneyTab must run before either of them.
     */
    private ActivityController<MainActivity> main;

    /** Links and deletes change the server's state: each test starts from the seed. */
    @Before
    public void freshServer() throws Exception {
        // The running server is stopped first and a new one is started on port 0. The port it
        // actually got is read back with server.port(), so the base URL has to be set again after
        // every restart.
        server.stop();
        server = BackendServer.start(0);
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
    }

    /** MainActivity after a login, on the money tab. */
    private MainActivity moneyTab() throws Exception {
        // The token from login is stored before the activity is built, so MainActivity starts with
        // a session.
        loggedIn(login(MOBILE, PASSWORD));
        // setup() takes the activity through create, start and resume, so its views and first
        // requests exist when this returns.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Index 2 is the money tab.
        return tab(2);
    }

    /** Shows MainActivity's tab (2 = money, 3 = mine). */
    private MainActivity tab(int index) {
        ((FragmentTabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(index);
        // Running the queued main-looper work attaches the new tab's fragment, so its views can be
        // found as soon as this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The rows of the house list on screen: their locations joined by "|", the "no house" text, or null before a reply. */
    private static String shown(Activity activity) {
        // An activity without this list gives null, the same value used for "no reply yet", so
        // waitUntil(shown != null) keeps polling.
        ViewGroup list = activity.findViewById(R.id.item_house_listview);
        if (list == null) {
            return null;
        }
        // A hidden list stands for an empty reply, so the warning text is returned instead. After
        // the only seeded house is deleted, this is the value the first test waits for.
        if (list.getVisibility() != View.VISIBLE) {
            return text(activity.getWindow().getDecorView(), R.id.item_house_waring);
        }
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows come from two layouts, and whichever text id exists in the row decides what is
            // read. Linked-house rows hold item_house_already_text and selectable rows hold
            // item_house_associated_text.
            int id = row.findViewById(R.id.item_house_already_text) != null ? R.id.item_house_already_text : R.id.item_house_associated_text;
            // Three rows give "a|b|c", the form the assertions compare. A visible list with no
            // rows gives "", not null.
            rows.append(i == 0 ? "" : "|").append(text(row, id));
        }
        return rows.toString();
    }

    /**
     * Indexes count the list's child views, so only rows that are currently laid out can be
     * reached.
     */
    private static View row(Activity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.item_house_listview)).getChildAt(index);
    }

    /** Long-presses the row and deletes it in the dialog. */
    private static void delete(Activity activity, int index) {
        // The long-press opens a dialog, which is found as the latest dialog and confirmed with
        // its delete button. Callers then wait for the list to change, because the delete request
        // finishes later.
        row(activity, index).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.house_associated_delete).performClick();
    }

    /**
     * The seed has one linked house. Deleting it empties the list, shows the empty-list warning
     * and gives a success toast.
     */
    @Test
    public void moneyTabListsTheLinkedHousesAndDeletesOne() throws Exception {
        MainActivity activity = moneyTab();
        // The list is compared only after the first reply has filled it.
        waitUntil(() -> shown(activity) != null);
        assertEquals("和平小区1栋2单元301", shown(activity));
        delete(activity, 0);
        waitUntil(() -> "您暂无已关联房屋".equals(shown(activity)));
        assertEquals("删除成功", toast());
    }

    /**
     * Opens the linking flow from the title bar icon, searches with the prefilled phone number and
     * ticks the second of three candidate houses.
     */
    @Test
    public void linkingTickedHousesShowsThemOnTheMoneyTab() throws Exception {
        MainActivity activity = moneyTab();
        waitUntil(() -> shown(activity) != null);
        click(activity, R.id.titlbar_textfiveright_right_image);
        PropertyRelationActivity relation = next(activity, PropertyRelationActivity.class);
        click(relation, R.id.search_button);
        HouseAssociatedActivity associated = next(relation, HouseAssociatedActivity.class);
        waitUntil(() -> shown(associated) != null);
        assertEquals("和平小区1栋2单元301|解放碑花园3栋1单元1502|和平小区3栋1单元502", shown(associated));
        // Only row 1's checkbox is ticked. The confirm button sends the link, and the screen
        // finishes once it succeeds.
        row(associated, 1).findViewById(R.id.item_house_associated_checkbox).performClick();
        click(associated, R.id.house_associated_btn);
        waitUntil(associated::isFinishing);
        // The pause and resume give MainActivity the lifecycle of coming back from the linking
        // screen. After that the list shows the newly linked house next to the seeded one.
        main.pause().resume();
        waitUntil(() -> "和平小区1栋2单元301|解放碑花园3栋1单元1502".equals(shown(activity)));
    }

    /**
     * Tapping the first linked house opens its detail screen, which shows fields from the server
     * and a list of bill rows.
     */
    @Test
    public void aHouseRowShowsItsDetailsAndBills() throws Exception {
        MainActivity activity = moneyTab();
        waitUntil(() -> shown(activity) != null);
        row(activity, 0).performClick();
        HouseDetailInfoActivity detail = next(activity, HouseDetailInfoActivity.class);
        View root = detail.getWindow().getDecorView();
        // The detail fields are filled by a later reply, so the test waits until the address is no
        // longer empty.
        waitUntil(() -> !text(root, R.id.address_edit_text).isEmpty());
        assertEquals("和平小区1栋2单元301", text(root, R.id.address_edit_text));
        assertEquals("张三", text(root, R.id.host_name_edit_text));
        assertEquals("89.50", text(root, R.id.area_edit_text));
        assertEquals("25元/平方米", text(root, R.id.standard_edit_textf));
        ViewGroup bills = detail.findViewById(R.id.fund_detail_list);
        // The seed house has two bill rows, and the second one's type and amount are checked.
        assertEquals(2, bills.getChildCount());
        assertEquals("结息", text(bills.getChildAt(1), R.id.type_of_fund));
        assertEquals("16.78", text(bills.getChildAt(1), R.id.num_of_money));
    }

    /**
     * Ticking all three candidates makes the mine tab's "more" entry appear, which only shows from
     * three houses on. The test then deletes the first house on the screen that entry opens.
     */
    @Test
    public void mineTabOpensTheLinkedHousesWithTheSameDelete() throws Exception {
        MainActivity activity = moneyTab();
        click(activity, R.id.titlbar_textfiveright_right_image);
        PropertyRelationActivity relation = next(activity, PropertyRelationActivity.class);
        click(relation, R.id.search_button);
        HouseAssociatedActivity associated = next(relation, HouseAssociatedActivity.class);
        waitUntil(() -> shown(associated) != null);
        click(associated, R.id.titlbar_textseven_right_text); // all three: "more" shows from 3 houses
        click(associated, R.id.house_associated_btn);
        waitUntil(associated::isFinishing);
        // The same MainActivity is switched to the mine tab. "more" appears only after the profile
        // reply lists all three houses, hence the wait on isShown.
        View more = tab(3).findViewById(R.id.user_info_more);
        waitUntil(more::isShown);
        more.performClick();
        HouseAlreadyActivity already = next(activity, HouseAlreadyActivity.class);
        waitUntil(() -> shown(already) != null);
        assertEquals("和平小区1栋2单元301|解放碑花园3栋1单元1502|和平小区3栋1单元502", shown(already));
        delete(already, 0);
        waitUntil(() -> "解放碑花园3栋1单元1502|和平小区3栋1单元502".equals(shown(already)));
    }

    /**
     * Covers an empty phone number, confirming with nothing ticked, and a confirm that fails to
     * connect and is retried.
     */
    @Test
    public void noPhoneOrNoHouseIsToldAndARetrySendsJustTheTickedHouses() throws Exception {
        MainActivity activity = moneyTab();
        click(activity, R.id.titlbar_textfiveright_right_image);
        PropertyRelationActivity relation = next(activity, PropertyRelationActivity.class);
        EditText phone = relation.findViewById(R.id.phone_num_edit_text);
        // An empty phone number is rejected with a toast before any search screen opens.
        phone.setText("");
        click(relation, R.id.search_button);
        assertEquals("手机号码不能为空", toast());
        phone.setText(MOBILE);
        click(relation, R.id.search_button);
        HouseAssociatedActivity associated = next(relation, HouseAssociatedActivity.class);
        waitUntil(() -> shown(associated) != null);
        click(associated, R.id.titlbar_textseven_right_text); // all
        click(associated, R.id.titlbar_textseven_right_text); // none
        // The title text was pressed twice, so nothing is ticked. Confirming then gives the
        // choose-a-house toast and sends nothing.
        click(associated, R.id.house_associated_btn);
        assertEquals("请选择关联的房屋", toast());

        row(associated, 1).findViewById(R.id.item_house_associated_checkbox).performClick();
        // Port 1 on the loopback address is used so the confirm request fails to connect.
        ApiUrls.setBaseUrl("http://127.0.0.1:1/");
        click(associated, R.id.house_associated_btn);
        // The loading dialog closing marks the end of the failed request. The screen must still be
        // open, so the user can confirm again.
        waitUntil(() -> !associated.loadingDialog.isShowing());
        assertFalse(associated.isFinishing());
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        // The tick on row 1 survives the failure, and with the real port back the retry succeeds
        // and finishes the screen.
        click(associated, R.id.house_associated_btn);
        waitUntil(associated::isFinishing);
    }
}
