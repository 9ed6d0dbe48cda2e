/*
 * Stand-in for the support library's android.support.v4.app.FragmentTabHost: a TabHost whose
 * tabs are fragments. Once attached to the window it shows the current tab's fragment; on each
 * tab change it detaches the last tab's fragment and adds (the first time) or attaches the new
 * one in the container view, then tells the listener.
 * Under Robolectric, TabHost.addTab is replaced by a shadow that adds the tab's indicator view to
 * the TabHost itself; while a tab is being added, that one-argument addView is sent on to the
 * TabWidget, where the framework's TabHost puts indicators (and where MainActivity reads them).
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    private TabInfo mLastTab;
    private boolean mAttached;
    private boolean mAddingTab;

    static final class TabInfo {
        final String tag;
        final Class<?> clss;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss) {
            this.tag = tag;
            this.clss = clss;
        }
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout holds the TabWidget (android:id/tabs) and the content FrameLayout (android:id/tabcontent). */
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    /** No fragment of the app reads arguments, so args is not handed on. */
    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The tab's own content is an empty view; the fragment's view is what shows.
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(mContext);
            }
        });
        mTabs.add(new TabInfo(tabSpec.getTag(), clss));
        mAddingTab = true;
        try {
            addTab(tabSpec);
        } finally {
            mAddingTab = false;
        }
    }

    @Override
    public void addView(View child) {
        if (mAddingTab) {
            getTabWidget().addView(child);
        } else {
            super.addView(child);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FragmentTransaction ft = doTabChanged(getCurrentTabTag());
        mAttached = true;
        if (ft != null) {
            ft.commit();
            mFragmentManager.execPendingActions();
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId);
            if (ft != null) {
                ft.commit();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tabId) {
        TabInfo newTab = null;
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        if (mLastTab == newTab) {
            return null;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mLastTab != null && mLastTab.fragment != null) {
            ft.detach(mLastTab.fragment);
        }
        mLastTab = newTab;
        if (newTab == null) {
            return ft;
        }
        if (newTab.fragment == null) {
            try {
                newTab.fragment = (Fragment) newTab.clss.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to instantiate fragment " + newTab.clss.getName(), e);
            }
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.attach(newTab.fragment);
        }
        return ft;
    }
}
