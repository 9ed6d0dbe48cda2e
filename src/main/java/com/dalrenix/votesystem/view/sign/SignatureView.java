/*
 * Collects every finger stroke into one Path, which onDraw paints and getSignatureBitmap renders
 * onto a new bitmap with the same Paint. A down starts a subpath with a tiny segment, moves add
 * quadratic curves, and up or cancel finishes the stroke. The listener is told at the start and at
 * the end of each stroke. clear empties the whole path, and single strokes cannot be removed.
 */
package com.dalrenix.votesystem.view.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: the finger draws strokes, which can be cleared or taken as a bitmap.
 */
public class SignatureView extends View {

    public interface OnSignedListener {
        /** A stroke begins. */
        void onStartSigning();

        /** A stroke ends. */
        void onSigned();
    }

    /**
     * Holds all strokes since the last clear in view coordinates, so the bitmap matches the
     * drawing only at the current view size.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSignedListener onSignedListener;
    private float lastX;
    private float lastY;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        this.onSignedListener = listener;
    }

    /**
     * Removes all strokes.
     */
    public void clear() {
        path.reset();
        invalidate();
    }

    /**
     * The strokes drawn so far, on a transparent bitmap of the view's size.
     */
    public Bitmap getSignatureBitmap() {
        // The size is at least 1 by 1 because createBitmap rejects zero sizes, which occur before
        // the view is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, the pad does not consume touches, so they pass on to its parents.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture while signing.
                getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(x, y);
                // A dot for a plain tap.
                path.lineTo(x + 0.1f, y + 0.1f);
                lastX = x;
                lastY = y;
                if (onSignedListener != null) {
                    onSignedListener.onStartSigning();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooth curve through the midpoints of the touch samples.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closes the gap from the last midpoint to the final touch point.
                path.lineTo(x, y);
                if (onSignedListener != null) {
                    onSignedListener.onSigned();
                }
                break;
            // Other actions, such as extra pointers, are not consumed and trigger no redraw.
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
