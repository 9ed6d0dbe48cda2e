/*
 * Draws a light grey line along the right and bottom edge of every visible RecyclerView child. The
 * constructor sizes the line from screen density. getItemOffsets reserves that many pixels to the
 * right of and below each child, so onDraw paints into that gap instead of over content.
 */
package com.dalrenix.votesystem.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分隔线：每一格的右侧和下方各留 1dp 的浅灰色线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private int size;
    private Paint paint;

    public DividerGridItemDecoration(Context context) {
        // One dp in whole pixels, never below 1. Density 1.5 gives 2, density 2.75 gives 3, and
        // density 0.75 rounds to 1.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint = new Paint();
        paint.setColor(0xFFDDDDDD);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The bottom strip runs size pixels past the child's right edge, filling the corner where
        // a right gap and a bottom gap meet.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // 下方
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            // 右侧
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
        }
    }
}
