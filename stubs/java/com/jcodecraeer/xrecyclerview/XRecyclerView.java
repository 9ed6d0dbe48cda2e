/*
 * Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview.XRecyclerView): a RecyclerView with
 * pull-to-refresh and load-more. The adapter it is given is wrapped so that a refresh header sits
 * at position 0 and a load-more footer after the last item; an item's getAdapterPosition() is
 * therefore its index in the caller's adapter plus one.
 * Dragging down while the list is at its top, past the header's full height, and letting go shows
 * the header as refreshing and calls LoadingListener.onRefresh(); it stays until refreshComplete().
 * Dragging up while the list is at its bottom shows the footer and calls onLoadMore(); it stays
 * until loadMoreComplete(). Neither starts while the other is running.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = -10001;
    private static final int TYPE_LOAD_MORE_FOOTER = -10002;
    /** The header grows by half the finger's travel, as a pull feels heavier than a scroll. */
    private static final float DRAG_RATE = 2f;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView mHeaderView;
    private final TextView mFooterView;
    /** Height of the header while refreshing and of the footer while loading; also the pull threshold. */
    private final int mStateHeight;
    private final int mTouchSlop;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mPulling;
    private float mDownY;
    private float mLastY;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mStateHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        mHeaderView = createStateView(context);
        mFooterView = createStateView(context);
        mFooterView.setText("正在加载...");
    }

    private static TextView createStateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            mWrapAdapter.detach();
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    public void refreshComplete() {
        mRefreshing = false;
        setViewHeight(mHeaderView, 0);
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
        setViewHeight(mFooterView, 0);
    }

    private boolean canStartLoading() {
        return mLoadingListener != null && !mRefreshing && !mLoadingMore;
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeaderView.setText("正在刷新...");
        setViewHeight(mHeaderView, mStateHeight);
        mLoadingListener.onRefresh();
    }

    private void startLoadMore() {
        mLoadingMore = true;
        setViewHeight(mFooterView, mStateHeight);
        // Brings the footer into view once the list has been laid out with it.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, Math.max(0, computeVerticalScrollRange() - getHeight()));
            }
        });
        mLoadingListener.onLoadMore();
    }

    private static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Watches every gesture before the items see it: a downward drag at the top becomes a pull of
     * the header (the items get a cancel), and an upward drag that ends at the bottom asks for more.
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
                if (!mPulling && canStartLoading() && ev.getY() - mDownY > mTouchSlop
                        && !canScrollVertically(-1)) {
                    mPulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    int height = Math.max(0, mHeaderView.getLayoutParams().height + (int) (dy / DRAG_RATE));
                    mHeaderView.setText(height >= mStateHeight ? "释放立即刷新" : "下拉刷新");
                    setViewHeight(mHeaderView, height);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mPulling) {
                    mPulling = false;
                    if (mHeaderView.getLayoutParams().height >= mStateHeight) {
                        startRefresh();
                    } else {
                        setViewHeight(mHeaderView, 0);
                    }
                    return true;
                }
                boolean handled = super.dispatchTouchEvent(ev);
                if (mDownY - ev.getY() > mTouchSlop && !canScrollVertically(1) && canStartLoading()) {
                    startLoadMore();
                }
                return handled;
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    setViewHeight(mHeaderView, 0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Holder of the header or the footer view. */
    private static class StateViewHolder extends ViewHolder {
        StateViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The caller's adapter between the refresh header and the load-more footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter mAdapter;
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            adapter.registerAdapterDataObserver(mObserver);
        }

        void detach() {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return mAdapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new StateViewHolder(mHeaderView);
            }
            if (viewType == TYPE_LOAD_MORE_FOOTER) {
                return new StateViewHolder(mFooterView);
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!(holder instanceof StateViewHolder)) {
                mAdapter.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
