/*
 * Stand-in for WheelView (com.wx.wheelview.widget.WheelView): a picker list that shows wheelSize
 * rows (an odd number) of its data, made by its adapter (a BaseWheelAdapter). The middle row is
 * the selection: the list settles with a whole row in the middle when a scroll or fling ends, and
 * a tap on a row brings it to the middle. It starts on the first entry. Without loop, blank rows
 * above the first and below the last entry let each entry reach the middle; with loop, the data
 * repeats round and round. The style colours the background, the text of the middle row and of
 * the other rows (the first TextView in each row), and dims the other rows by textAlpha.
 * Skin.None, the only skin the app asks for, draws nothing over the rows.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no item-selected listener or getCurrentPosition, unlike WheelView.
 */
public class WheelView<T> extends ListView {

    /** How many times a looping wheel repeats its data; it starts in the middle of them. */
    private static final int LOOP_ROUNDS = 1000;
    private static final int TYPE_ENTRY = 0;
    private static final int TYPE_BLANK = 1;

    public enum Skin {
        /**
         * Only None here, and a skin set is stored but never drawn; WheelView also draws the
         * Common and Holo skins.
         */
        None
    }

    public static class WheelViewStyle {
        /**
         * This style has no text sizes or selected-text zoom, unlike WheelView's.
         */
        public int backgroundColor = Color.TRANSPARENT;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public float textAlpha = 1f;
    }

    private final Rows mRows = new Rows();
    private List<T> mData = new ArrayList<T>();
    private BaseWheelAdapter<T> mAdapter;
    private int mWheelSize = 3;
    private boolean mLoop;
    private Skin mSkin = Skin.None;
    private WheelViewStyle mStyle;
    private int mRowHeight;
    /** The list row in the middle, and the data index it shows. */
    private int mCenterRow;
    private int mSelection;
    /** The row to show at the top at the next layout, after a reset; -1 when none. */
    private int mPendingFirstRow = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        super.setAdapter(mRows);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View first = getChildAt(0);
                if (first != null) {
                    setCenterRow(firstVisibleItem + (first.getTop() < -mRowHeight / 2 ? 1 : 0) + half());
                }
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                if (dataIndex(row) >= 0) {
                    setSelectionFromTop(row - half(), 0);
                    setCenterRow(row);
                }
            }
        });
    }

    public void setWheelData(List<T> data) {
        mData = data;
        if (mAdapter != null) {
            mAdapter.setData(data);
        }
        reset();
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.setData(mData);
        reset();
    }

    public void setWheelSize(int wheelSize) {
        // This stub takes an even size as it is; WheelView throws for it.
        mWheelSize = wheelSize;
        reset();
        requestLayout();
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        reset();
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        setBackgroundColor(style.backgroundColor);
        restyleRows();
    }

    /** The data entry in the middle row, or null when the wheel has no data. */
    public T getSelectionItem() {
        return mData.isEmpty() ? null : mData.get(mSelection);
    }

    private int half() {
        return mWheelSize / 2;
    }

    /** The data index a list row shows, or -1 for a blank row. */
    private int dataIndex(int row) {
        int count = mData.size();
        if (count == 0) {
            return -1;
        }
        if (mLoop) {
            return row % count;
        }
        int index = row - half();
        return index >= 0 && index < count ? index : -1;
    }

    /** Back to the first entry in the middle, after the data or the shape changed. */
    private void reset() {
        int firstRow = mLoop ? mData.size() * (LOOP_ROUNDS / 2) - half() : 0;
        mCenterRow = firstRow + half();
        mSelection = 0;
        mRowHeight = 0;
        mPendingFirstRow = firstRow;
        mRows.notifyDataSetChanged();
    }

    /** Positions a reset wheel while laid out, when the list knows its window's touch mode. */
    @Override
    protected void layoutChildren() {
        if (mPendingFirstRow >= 0 && getCount() > 0) {
            setSelectionFromTop(mPendingFirstRow, 0);
            mPendingFirstRow = -1;
        }
        super.layoutChildren();
    }

    /** Moves the nearer whole row to the top, so that a whole row stands in the middle. */
    private void settle() {
        View first = getChildAt(0);
        if (first == null || mData.isEmpty()) {
            return;
        }
        int row = getFirstVisiblePosition();
        if (first.getTop() < -mRowHeight / 2) {
            row++;
        }
        if (!mLoop) {
            row = Math.max(0, Math.min(mData.size() - 1, row));
        }
        setSelectionFromTop(row, 0);
        setCenterRow(row + half());
    }

    private void setCenterRow(int row) {
        if (row == mCenterRow || dataIndex(row) < 0) {
            return;
        }
        mCenterRow = row;
        mSelection = dataIndex(row);
        restyleRows();
    }

    private void restyleRows() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            styleRow(getChildAt(i), first + i == mCenterRow);
        }
    }

    private void styleRow(View row, boolean selected) {
        if (mStyle == null) {
            return;
        }
        TextView text = findText(row);
        if (text != null) {
            text.setTextColor(selected ? mStyle.selectedTextColor : mStyle.textColor);
        }
        row.setAlpha(selected ? 1f : mStyle.textAlpha);
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** As tall as wheelSize rows, each as tall as the adapter's first row. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRowHeight == 0 && mAdapter != null && !mData.isEmpty()) {
            View row = mAdapter.getView(0, null, this);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            row.measure(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                            ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mRowHeight = row.getMeasuredHeight();
        }
        if (mRowHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    mRowHeight * mWheelSize + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The list's rows: the data's rows from the adapter, with blank rows or repeats around them. */
    private class Rows extends BaseAdapter {
        @Override
        public int getCount() {
            int count = mAdapter == null ? 0 : mData.size();
            if (count == 0) {
                return 0;
            }
            return mLoop ? count * LOOP_ROUNDS : count + 2 * half();
        }

        @Override
        public Object getItem(int row) {
            int index = dataIndex(row);
            return index >= 0 ? mData.get(index) : null;
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int row) {
            return dataIndex(row) >= 0 ? TYPE_ENTRY : TYPE_BLANK;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int row) {
            return dataIndex(row) >= 0;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            int index = dataIndex(row);
            if (index < 0) {
                View blank = convertView != null ? convertView : new View(getContext());
                blank.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRowHeight));
                return blank;
            }
            View view = mAdapter.getView(index, convertView, parent);
            styleRow(view, row == mCenterRow);
            return view;
        }
    }
}
