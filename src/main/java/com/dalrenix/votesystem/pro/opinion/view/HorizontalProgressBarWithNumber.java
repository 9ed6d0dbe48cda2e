/*
 * Draws a thin horizontal progress bar with the progress number and a percent sign drawn inline.
 * The part before the number uses the reached color and the part after it uses the unreached
 * color. onMeasure sets drawWidth, the width inside the padding, and onDraw uses it to place the
 * bars and text. Colors, sizes, offset and text visibility come from XML attributes and fall back
 * to the field defaults.
 */
package com.dalrenix.votesystem.pro.opinion.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.dalrenix.votesystem.R;

public class HorizontalProgressBarWithNumber extends ProgressBar {

    protected Paint paint = new Paint();

    protected int textColor = -261935;

    /**
     * Field initializers run after the ProgressBar constructor, so resources are already available
     * here, and initAttributes then overrides these defaults.
     */
    protected int textSize = spToPx(10);//文字大小

    protected int textOffset = dpToPx(10);//显示内容与进度条之间的距离

    protected int reachedBarHeight = dpToPx(2);//已划过进度条的高度

    protected int reachedBarColor = -261935;//已划过线的颜色

    protected int unreachedBarColor = -2894118;//未划过的进度条颜色

    protected int unreachedBarHeight = dpToPx(2);//未划过进度条高度

    protected int drawWidth;

    protected boolean textVisible = true;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }


    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is always the size given by the parent, whatever the mode, while the height
        // comes from measureHeight.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
        drawWidth = getMeasuredWidth()-getPaddingRight()-getPaddingLeft();
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            int textHeight = (int) (paint.descent() - paint.ascent());
            // The height fits the taller bar or the text plus the padding; for example, padding 4
            // and 4, bars of 2 and text height 27 give 35.
            result = getPaddingTop() + getPaddingBottom() + Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight));
            if (mode == MeasureSpec.AT_MOST) {
                // Under AT_MOST the result is clamped, so with a limit of 30 the 35 above becomes
                // 30.
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
        textColor = attributes.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, textColor);
        textSize = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_size, textSize);
        // With no reached color set, the reached bar takes the text color, including one set in
        // XML just above.
        reachedBarColor = attributes.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, textColor);
        unreachedBarColor = attributes.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, unreachedBarColor);
        reachedBarHeight = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, reachedBarHeight);
        unreachedBarHeight = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, unreachedBarHeight);
        textOffset = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, textOffset);
        // Any non-zero visibility value hides the number, while the bars are still drawn.
        int textVisibility = attributes.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, 0);
        if(textVisibility != 0){
            this.textVisible = false;
        }
        // Returns the TypedArray to the framework's pool; it must not be read after this call.
        attributes.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the left padding and the vertical middle, so every bar is drawn at y
        // = 0.
        canvas.translate(getPaddingLeft(),getHeight()/2);
        boolean noNeedUnreached = false;
        float ratio = getProgress()*1.0f/getMax();
        // For example, progress 40 of max 100 with drawWidth 500 puts the text's left edge at x =
        // 200.
        float progressPosX = (int)(ratio*drawWidth);
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        // Ascent is negative, so this value is negative, and drawing at -textHeight centers the
        // text vertically on the bar line.
        float textHeight = (paint.descent() + paint.ascent()) / 2;
        // When the text would run past the end, it is pinned to the right edge and no unreached
        // bar is drawn: at 100 of 100 with width 500 and text width 30, it starts at 470.
        if(progressPosX + textWidth > drawWidth){
            progressPosX = drawWidth-textWidth;
            noNeedUnreached = true;
        }
        // The reached bar stops half the offset before the text and is drawn only when it has
        // positive length.
        float endX = progressPosX - textOffset /2;
        if(endX > 0){
            paint.setColor(reachedBarColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0,0,endX,0,paint);
        }
        if(textVisible){
            paint.setColor(textColor);
            canvas.drawText(text,progressPosX,-textHeight,paint);
        }
        if(!noNeedUnreached){
            // The unreached bar starts half the offset after the text's right edge and runs to
            // drawWidth.
            float start = progressPosX + textWidth + textOffset /2;
            paint.setColor(unreachedBarColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(start,0,drawWidth,0,paint);
        }
        canvas.restore();
    }

    /**
     * Converts using the display metrics and truncates toward zero.
     */
    protected int dpToPx(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
    protected int spToPx(int sp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Changes only the reached bar color; the text and unreached bar keep their colors.
     */
    public void setColor(int color){
        this.reachedBarColor=color;
    }
}
