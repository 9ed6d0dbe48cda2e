/*
 * Main screen with a bottom `FragmentTabHost` of five tabs: home, vote list, money, mine and
 * discuss. `initTabItems` builds the `TabItem` list, and `initTabs` adds one tab per item, using
 * each item's title string as the tab tag. `onTabChanged` then matches the selected tag against
 * those titles and marks exactly one item as checked. The Back key is handled here as well: one
 * press arms a two-second window, and a second press inside it finishes the activity.
 */
package com.dalrenix.votesystem.pro.main.activity;

import android.Manifest;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseActivity;
import com.dalrenix.votesystem.pro.discuss.activity.DiscussFragment;
import com.dalrenix.votesystem.pro.home.activity.HomeFragment;
import com.dalrenix.votesystem.pro.main.entity.TabItem;
import com.dalrenix.votesystem.pro.mine.activity.MineFragment;
import com.dalrenix.votesystem.pro.money.activity.MoneyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    /**
     * List order sets the tab order, and `initTabs` relies on it by using the loop index with
     * `getChildAt`.
     */
    private List<TabItem> tabItems;
    /**
     * Starting at 0 means the first Back press is always more than 2000 ms after it, so it shows
     * the toast and never exits at once.
     */
    private long lastBackPressTime = 0;

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 2);
        checkPermission(Manifest.permission.CAMERA, 1);
        initTabItems();
        initTabs();
    }

    /**
     * 底部5个tab标签的数据
     */
    private void initTabItems() {
        // Each `TabItem` carries the focus and pressed icons, the title resource and the fragment
        // class to show for that tab.
        tabItems = new ArrayList<TabItem>();
        tabItems.add(new TabItem(this, R.drawable.main_home_focus,
                R.drawable.main_home_pressed, R.string.main_home,
                HomeFragment.class));
        tabItems.add(new TabItem(this, R.drawable.main_vote_icon_focus,
                R.drawable.main_vote_icon_fpressed, R.string.main_opinion,
                VoteListFragment.class));
        tabItems.add(new TabItem(this, R.drawable.main_money_icon_focus,
                R.drawable.main_money_icon_pressed, R.string.main_money,
                MoneyFragment.class));
        tabItems.add(new TabItem(this, R.drawable.main_mine_foucs,
                R.drawable.main_mine_pressed, R.string.main_mine,
                MineFragment.class));
        tabItems.add(new TabItem(this, R.drawable.main_discuss_focus,
                R.drawable.main_discuss_pressed, R.string.main_discuss,
                DiscussFragment.class));
    }

    /**
     * 构造底部tab标签
     */
    private void initTabs() {
        // 创建选项卡并添加
        FragmentTabHost tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabhost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // A null divider drawable removes the separators between tab indicators.
        tabhost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem item = tabItems.get(i);
            // The tag is the title string, so titles must be unique; `onTabChanged` compares tags
            // to titles, and duplicate titles would check more than one item.
            tabhost.addTab(tabhost.newTabSpec(item.getTitleString()).setIndicator(item.getView()), item.getFragmentClass(),
                    item.getBundle());
            // Each indicator gets a white background, looked up by the same index `i` as the tab
            // it belongs to.
            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.white));
            tabhost.setOnTabChangedListener(this);

            // Only the first item's checked look is set here; after that, `onTabChanged` keeps the
            // checked state in line with the selection.
            if (i == 0) // 默认选中第一个
                item.setChecked(true);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem item = tabItems.get(i);
            // Every item is either checked or cleared, so only the tapped tab ends up highlighted.
            if (tabId.equals(item.getTitleString()))
                item.setChecked(true);
            else
                item.setChecked(false);
        }
    }

    /** 响应按键按下事件    */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a first press at t=10000 gives 10000 - 0 > 2000, so the toast shows and
            // the time is stored. A press at t=11500 is within 1500 ms and finishes the activity.
            // A press at t=12500 would be 2500 ms later and would show the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                showToast("再按一次退出");
            } else {
                finish();
            }
            // Returning true consumes the Back key, so the default handling does not close the
            // screen on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
