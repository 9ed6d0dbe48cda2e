/*
 * Draws a solid divider after each visible child of a linear RecyclerView: below items in vertical
 * lists, to their right otherwise. getItemOffsets opens a gap of size pixels after each item and
 * onDraw fills that same gap, so both methods must agree on orientation and size.
 */
package com.dalrenix.votesystem.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分隔线：纵向列表画在每一项下方，横向列表画在每一项右侧
 */
public class DividerListItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    private int size;
    private Paint paint;

    /**
     * @param context     上下文
     * @param orientation LinearLayoutManager.VERTICAL 或 HORIZONTAL
     * @param size        分隔线粗细（像素）
     * @param color       分隔线颜色
     */
    public DividerListItemDecoration(Context context, int orientation, int size, int color) {
        // Any value other than LinearLayoutManager.VERTICAL is treated as horizontal by both
        // overridden methods.
        this.orientation = orientation;
        this.size = size;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Gap on the bottom edge only. A size of 0 opens no gap, and onDraw then paints
            // zero-height rectangles.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Spans the parent's width inside its padding, not just the child's width, so the
                // line crosses the whole list even when items are narrower.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
            } else {
                // The horizontal counterpart spans the parent's height inside its top and bottom
                // padding.
                c.drawRect(child.getRight(), parent.getPaddingTop(),
                        child.getRight() + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
