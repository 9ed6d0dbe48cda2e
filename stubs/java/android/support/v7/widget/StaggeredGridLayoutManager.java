/*
 * Stand-in for the support library's android.support.v7.widget.StaggeredGridLayoutManager:
 * spanCount equal-width columns, each item going into the column that ends highest. The app uses
 * it with VERTICAL only, which is how RecyclerView places the items.
 */
package android.support.v7.widget;

import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    private final int mSpanCount;

    /**
     * The orientation argument is ignored here, unlike the support library, which also lays items
     * out HORIZONTAL.
     */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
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

    @Override
    boolean isStaggered() {
        return true;
    }
}
