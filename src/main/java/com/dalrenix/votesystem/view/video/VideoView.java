/*
 * Subclass of the platform VideoView whose measure pass overrides the computed size by passing the
 * raw width and height measure specs straight to setMeasuredDimension.
 */
package com.dalrenix.votesystem.view.video;

import android.content.Context;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView{
    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec,heightMeasureSpec);
    }
}
