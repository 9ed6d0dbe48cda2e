/*
 * Draws a single line of text one character at a time so that it stretches across the view's full
 * width. Each character gets an advance equal to the text size, and the leftover width is split
 * evenly between the gaps. In the other mode the last character is drawn flush with the right edge
 * and only the rest are spread. The text comes from the android:text attribute at construction or
 * from setAlingText, and onDraw falls back to plain TextView drawing when it is empty.
 */
package com.dalrenix.votesystem.pro.mine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dalrenix.votesystem.R;

public class AlignTextView extends AppCompatTextView
{

    private int alignMode;

    /**
     * Only the constructor and setAlingText assign this, so setText does not change what onDraw
     * spreads.
     */
    private String text;

    private String lastChar;

    private Context context;


    public AlignTextView(Context context)
    {
        this(context, null);
    }

    public AlignTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlignTextView);
        // Align mode 0 spreads every
        // character, and any other value pins the last character to the right edge.
        text = a.getString(R.styleable.AlignTextView_android_text);
        alignMode = a.getInt(R.styleable.AlignTextView_alignMode, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getTextColors().getDefaultColor());
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Centres the glyphs vertically: with height 100, font top -28 and bottom 7, the baseline
        // is (0 + 100 - 7 + 28) / 2 = 60.
        int baseLine = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;

        float spacingWidth;
        float textSize = getTextSize();
        int width = getWidth();


        if (TextUtils.isEmpty(text))
        {
            super.onDraw(canvas);
        }
        else
        {
            if (alignMode == 0)
            {

                char[] chars = text.toCharArray();

                char character;
                // Width 400, size 40, four characters: (400 - 160) / 3 = 80, so characters start
                // at 0, 120, 240 and 360.
                spacingWidth = (int) ((width - textSize * chars.length) / (chars.length - 1));
                for (int i = 0; i < chars.length; i++)
                {
                    character = chars[i];
                    canvas.drawText(String.valueOf(character), i * (spacingWidth + textSize), baseLine, textPaint);
                }

            }
            else
            {
                // the last character is pinned to the right edge, the rest are spread over the remaining width
                lastChar = text.substring(text.length() - 1, text.length());
                // This is the width of a sample glyph chosen by mode, not of the actual last
                // character.
                int lastCharWidth = measureSpacerWidth(textPaint,lastChar,alignMode);
                char[] chars = text.substring(0, text.length() - 1).toCharArray();
                char character;
                spacingWidth = (int) ((width - textSize * chars.length-lastCharWidth)/(chars.length-1));
                for (int i = 0; i < chars.length; i++) {
                    character = chars[i];
                    canvas.drawText(String.valueOf(character),i*(spacingWidth+textSize),baseLine,textPaint);
                }
                // Starting at width minus the sample width keeps the last glyph against the right
                // edge.
                canvas.drawText(lastChar,width-lastCharWidth,baseLine,textPaint);

            }

            super.onDraw(canvas);
        }
    }

    // mode 1 measures a full-width glyph, mode 2 a Latin letter
    private int measureSpacerWidth(Paint textPaint, String lastChar, int alignMode)
    {
        int  spacerWidth =0;
        // Empty text, mode 0 or any mode other than 1 or 2 leaves the width 0.
        if (!TextUtils.isEmpty(lastChar)&&alignMode!=0){

            Rect rect = new Rect();
            switch (alignMode){
                case 1:
                    textPaint.getTextBounds("啊",0,1,rect);
                    break;
                case 2:
                    textPaint.getTextBounds("a",0,1,rect);
                    break;
            }
            spacerWidth = rect.width();
        }
        return spacerWidth;
    }

    public void setAlingText(String alignText){
        this.text = alignText;
        invalidate();
    }
}
