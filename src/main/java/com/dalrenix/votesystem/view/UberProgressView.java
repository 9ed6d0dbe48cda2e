/*
 * Draws eight dots on a ring and picks the brightest from the system uptime, so each frame depends
 * only on the clock. Each draw schedules the next one while the view is shown, which keeps the
 * ring turning without a separate animator.
 */
package com.dalrenix.votesystem.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: a ring of dots whose brightest dot goes round while the view is shown.
 */
public class UberProgressView extends View {

    private static final int DOTS = 8;
    /** Time for the bright dot to move on by one place. */
    private static final long STEP_MILLIS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UberProgressView(Context context) {
        this(context, null);
    }

    public UberProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UberProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF2E7CF6);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40dp square, but resolveSize lets an exact or smaller parent size win.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The ring fits the smaller padded side. A zero or negative size draws nothing and also
        // schedules no further frame.
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float dotRadius = radius / 6f;
        float ringRadius = radius - dotRadius;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        // Example: an uptime of 12,345 ms gives 123 steps, and 123 % 8 = 3, so dot 3 is the
        // brightest.
        int head = (int) ((SystemClock.uptimeMillis() / STEP_MILLIS) % DOTS);
        for (int i = 0; i < DOTS; i++) {
            // The dot at "head" is opaque, the ones behind it fade out.
            int age = (head - i + DOTS) % DOTS;
            // 255 / 8 is 31 in integer division, so alpha falls 255, 224, 193 and so on, down to
            // 38 for the oldest dot.
            paint.setAlpha(255 - age * (255 / DOTS));
            // Dot 0 sits at the top and the index runs clockwise, because y is the centre minus
            // the cosine.
            double angle = 2 * Math.PI * i / DOTS;
            canvas.drawCircle(centerX + (float) (ringRadius * Math.sin(angle)),
                    centerY - (float) (ringRadius * Math.cos(angle)), dotRadius, paint);
        }
        // Once hidden, the loop stops; it starts again at the next draw.
        if (isShown()) {
            postInvalidateDelayed(STEP_MILLIS);
        }
    }
}
