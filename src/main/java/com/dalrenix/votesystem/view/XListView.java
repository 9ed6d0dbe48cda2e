package com.dalrenix.votesystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a header that grows while pulled at the top) and load more
 * (a footer, tapped or pulled up at the bottom). The listener is told when either starts; the
 * caller ends them with {@link #stopRefresh()} / {@link #stopLoadMore()}.
 */
public class XListView extends ListView {

    /**
     * Neither call starts again until the caller answers with stopRefresh or stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The header grows by the finger's move divided by this. */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;

    private LinearLayout headerView;
    private TextView headerHintText;
    private TextView headerTimeText;
    /** Height of the header's content; pulled beyond it, release refreshes. */
    private int headerContentHeight;
    private boolean refreshing;

    private LinearLayout footerView;
    private TextView footerText;
    private boolean footerAdded;
    private boolean pullLoadEnabled;
    private boolean loading;
    /** Distance pulled up at the bottom; beyond loadMoreDelta, release loads more. */
    private float footerPull;
    private int loadMoreDelta;

    /**
     * -1 means no gesture is under way. The first MOVE then takes its own position, so its delta
     * is 0.
     */
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 60dp and 50dp, e.g. 180 and 150 px at density 3.
        headerContentHeight = (int) (60 * density);
        loadMoreDelta = (int) (50 * density);

        // Header: a box of changing height whose content sits at its bottom.
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.BOTTOM);
        // Height starts at 0, so the header is hidden until pulled.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerHintText = new TextView(context);
        headerHintText.setText("下拉刷新");
        headerTimeText = new TextView(context);
        headerTimeText.setTextSize(12);
        headerContent.addView(headerHintText);
        headerContent.addView(headerTimeText);
        headerView.addView(headerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerContentHeight));
        // Not selectable, so taps on the header are not item clicks.
        addHeaderView(headerView, null, false);

        // Footer: its text is gone (so the footer has no height) until load more is enabled.
        footerView = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setText("查看更多");
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerView.addView(footerText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, here, so that it stays below the caller's header views.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Disabling also clears the loading flag, so a later enable can start a load again.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            loading = false;
        }
    }

    /**
     * Sets the text shown under the refresh hint, e.g. the time of the last refresh.
     */
    public void setRefreshTime(String time) {
        headerTimeText.setText(time);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerHintText.setText("下拉刷新");
        }
        // Closes the header even when no refresh was running.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        // Brings the footer back to its idle hint whether or not a load was running.
        loading = false;
        footerPull = 0;
        footerText.setText("查看更多");
    }

    private void startLoadMore() {
        // Ignored while disabled or already loading, so a second tap during a load does nothing.
        if (!pullLoadEnabled || loading) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // Clamped at 0, so pushing past closed leaves no negative height.
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header takes the move first. At the top, position 0 is the header itself.
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Pulling down at the top (or pushing an open header back).
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    if (!refreshing) {
                        headerHintText.setText(getHeaderHeight() > headerContentHeight ? "松开刷新数据" : "下拉刷新");
                    }
                    // Keeps the list at the header while it changes height, so the pull moves the
                    // header instead of scrolling rows.
                    setSelection(0);
                } else if (pullLoadEnabled && !loading && getLastVisiblePosition() == getCount() - 1
                        && (footerPull > 0 || deltaY < 0)) {
                    // Pulling up at the bottom.
                    footerPull = Math.max(0, footerPull - deltaY / PULL_RATIO);
                    // getCount includes the header and footer, so the last position is the footer.
                    // footerPull only counts up moves and never goes below 0, and the footer keeps
                    // its size. Past loadMoreDelta the hint asks for release.
                    footerText.setText(footerPull > loadMoreDelta ? "松开载入更多" : "查看更多");
                }
                break;
            default:
                // Finger lifted (or gesture cancelled).
                lastY = -1;
                // A refresh starts only if the header is released past its content height and none
                // is running.
                if (!refreshing && getHeaderHeight() > headerContentHeight) {
                    refreshing = true;
                    headerHintText.setText("正在加载...");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                // A refreshing header stays open at its content's height; otherwise it closes.
                setHeaderHeight(refreshing ? Math.min(getHeaderHeight(), headerContentHeight) : 0);
                // startLoadMore still ignores this while disabled or already loading.
                if (footerPull > loadMoreDelta) {
                    startLoadMore();
                } else if (!loading) {
                    footerText.setText("查看更多");
                }
                footerPull = 0;
                break;
        }
        // Every event also goes to ListView, so scrolling and item clicks keep working alongside
        // the pulls.
        return super.onTouchEvent(ev);
    }
}
