/*
 * Stand-in for XRefreshView (com.andview.refreshview.XRefreshView): a vertical layout around one
 * scrolling content view (its last child, e.g. a RecyclerView) with a pull-to-refresh header above
 * it. Dragging down while the content is at its top, past the header's full height, and letting go
 * shows the header as refreshing and calls the listener's onRefresh() (the library's simple
 * listener, XRefreshView.SimpleXRefreshListener). stopRefresh() stops the refresh: the header says
 * "刷新完成" for the pinned time, then folds away.
 * The load-more switches are kept as set; the app's listener takes no load-more call, so this
 * stand-in has no load-more footer.
 */
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XRefreshView extends LinearLayout {

    /** The header grows by half the finger's travel, as a pull feels heavier than a scroll. */
    private static final float DRAG_RATE = 2f;

    /** The listener; onRefresh() is called when a refresh starts. */
    public static class SimpleXRefreshListener {
        public void onRefresh() {
        }
    }

    private final TextView mHeaderView;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private final Runnable mFoldHeader = new Runnable() {
        @Override
        public void run() {
            setHeaderHeight(0);
        }
    };
    private SimpleXRefreshListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mAutoLoadMore;
    private int mPinnedTime;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;
    private float mLastY;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(Color.GRAY);
        mHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mHeaderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    /**
     * This stub only stores the value. In the library, turning it on shows a load-more footer, but
     * this stub never loads more.
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /** How long, in milliseconds, the header stays after a refresh has stopped. */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mListener = listener;
    }

    /** Stops the refresh that a pull started; does nothing when none is running. */
    public void stopRefresh() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        mHeaderView.setText("刷新完成");
        removeCallbacks(mFoldHeader);
        postDelayed(mFoldHeader, mPinnedTime);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            mHeaderView.setLayoutParams(lp);
        }
    }

    private boolean contentAtTop() {
        View content = getChildAt(getChildCount() - 1);
        return content == mHeaderView || !content.canScrollVertically(-1);
    }

    /**
     * Watches every gesture before the content sees it: a downward drag while the content is at
     * its top becomes a pull of the header, and the content gets a cancel.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (!mPulling && mPullRefreshEnable && !mRefreshing && mListener != null
                        && ev.getY() - mDownY > mTouchSlop && contentAtTop()) {
                    mPulling = true;
                    removeCallbacks(mFoldHeader);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    int height = Math.max(0, mHeaderView.getLayoutParams().height + (int) (dy / DRAG_RATE));
                    mHeaderView.setText(height >= mHeaderHeight ? "释放立即刷新" : "下拉刷新");
                    setHeaderHeight(height);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && mHeaderView.getLayoutParams().height >= mHeaderHeight) {
                        mRefreshing = true;
                        mHeaderView.setText("正在刷新...");
                        setHeaderHeight(mHeaderHeight);
                        mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
