/*
 * Stand-in for the support library's android.support.v7.widget.GridLayoutManager: items in rows
 * of spanCount equal-width cells, top to bottom; RecyclerView places them.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        mSpanCount = spanCount;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    int getSpans() {
        return mSpanCount;
    }

    @Override
    boolean isGrid() {
        return true;
    }
}
