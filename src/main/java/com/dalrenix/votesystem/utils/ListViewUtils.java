/*
 * Sizes a ListView to the full height of its rows. It measures each adapter view off-screen and
 * writes the sum, plus dividers and padding, into the list's layout params.
 */
package com.dalrenix.votesystem.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌套在可滚动控件中的 ListView 按全部子项设置高度
 */
public class ListViewUtils {

    /**
     * 量出全部子项的高度之和（含分隔线）作为 listView 的高度
     *
     * @param listView 要设置高度的 ListView（已设置 adapter）
     * @param rowView  包含 listView 的列表行，不为 null 时随之重新布局
     */
    public static void setListViewHeightByChildren(ListView listView, View rowView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before the first layout getWidth is 0, so the screen width stands in. Rows whose height
        // depends on width may then measure differently than they will be shown.
        int width = listView.getWidth() > 0 ? listView.getWidth()
                : ScreenUtils.getScreenWidth(listView.getContext());
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView builds a fresh view for every row, so each row is
            // measured from scratch.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, heightSpec);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Three rows of 100px with a 2px divider and 8px top and bottom padding give 300 + 2*2 +
        // 16 = 320. max(0, …) keeps an empty adapter from subtracting a divider.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        if (rowView != null) {
            // Asks the enclosing row to lay out again so it picks up the list's new height.
            rowView.requestLayout();
        }
    }
}
