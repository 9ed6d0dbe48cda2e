/*
 * A round press target that draws a filled outer circle, a filled inner circle and centred text.
 * While progress is above zero, it also draws a stroked arc that starts at the top and sweeps
 * progress/totalProgress of a full turn clockwise. Attributes are read once in the constructor
 * into fields that set up the paints. setProgress stores the value and requests a redraw through
 * postInvalidate, so it can be called from a background thread.
 */
package com.dalrenix.votesystem.view.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalrenix.votesystem.R;

/**
 * Filename : MyProgress
 * Description：显示录制时间进度条
 */
public class MyProgress extends View{

    private Paint fillPaint, arcPaint,textPaint,bigCirclePaint;


    private int bigCircleColor;
    /**
     * Denominator of the sweep, and it must be non-zero for the arc to have a finite angle.
     */
    private int totalProgress;
    private int progress;
    private float strokeWidth;
    private int fillColor;
    private int arcColor;
    private float radius;
    /**
     * The centre line of the arc stroke. With radius 15 and strokeWidth 20 it is 25, so the
     * 20-wide stroke spans 15 to 35 and covers the ring out to the outer circle's radius of 35.
     */
    private float arcRadius;
    private int centerX;
    private int centerY;

    private int textColor;
    private String text;
    private float   textWidth;
    private float   textHeight;
    private int textSize;

    /**
     * Only the XML-inflation constructor exists, so the attributes are always read from an
     * AttributeSet.
     */
    public MyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
        initPaints();
    }

    private void readAttributes(Context context,AttributeSet attrs){
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.CustomProgress,0,0);
        // The outer ring is drawn at radius +
        // strokeWidth.
        radius = typedArray.getDimension(R.styleable.CustomProgress_radius,15f);
        strokeWidth = typedArray.getDimension(R.styleable.CustomProgress_strokeWidth,20f);
        fillColor = typedArray.getColor(R.styleable.CustomProgress_fillColor,Color.BLUE);
        arcColor = typedArray.getColor(R.styleable.CustomProgress_arcColor,Color.GREEN);
        totalProgress = typedArray.getInt(R.styleable.CustomProgress_totalProgress,15);
        textColor = typedArray.getColor(R.styleable.CustomProgress_textColor,Color.WHITE);
        bigCircleColor = typedArray.getColor(R.styleable.CustomProgress_bigCircleColor,Color.WHITE);
        text = typedArray.getString(R.styleable.CustomProgress_text);
        // An empty string keeps the measureText and drawText calls in onDraw from receiving null.
        if (text == null) {
            text = "";
        }
        textSize = typedArray.getDimensionPixelSize(R.styleable.CustomProgress_textSize,22);
        typedArray.recycle();
        arcRadius = radius + (strokeWidth / 2);
    }

    /**
     * 初始化画笔
     */
    private void initPaints(){
        fillPaint = new Paint(); //画笔
        fillPaint.setAntiAlias(true);//抗锯齿
        fillPaint.setColor(fillColor);//颜色
        fillPaint.setStrokeCap(Paint.Cap.ROUND);//笔刷的图形样式 特性：设置会在开始和结束处添加圆形效果
        fillPaint.setStyle(Paint.Style.FILL); //充满

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE); //设置空心
        arcPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // This starting size only feeds textHeight below. onDraw switches the paint to textSize
        // before drawing.
        textPaint.setTextSize(radius / 2);

        bigCirclePaint = new Paint();
        bigCirclePaint.setColor(bigCircleColor);
        bigCirclePaint.setAntiAlias(true);
        bigCirclePaint.setStyle(Paint.Style.FILL);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Stored but not read again.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        //绘制大灰圈
        canvas.drawCircle(centerX,centerY,radius+strokeWidth,bigCirclePaint);

        //绘制灰白圈
        canvas.drawCircle(centerX,centerY,radius,fillPaint);

        // Measured before the size is switched, so on the first draw it uses radius/2 and on later
        // draws textSize.
        textWidth = textPaint.measureText(text,0,text.length());

        //居中的绘制文本
        textPaint.setTextSize(textSize);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        float x = getWidth() / 2 - textPaint.measureText(text) / 2;
        // The baseline is the centre minus descent plus half the line height. With height 100, top
        // -30, bottom 8 and descent 7, y is 50 - 7 + 19 = 62.
        int y = getHeight() / 2 - fontMetricsInt.descent + (fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(text,x,y,textPaint);

        // 绘制进度条
        if (progress > 0){
            RectF oval = new RectF();
            oval.left = centerX - arcRadius;
            oval.top = centerY -arcRadius;
            oval.right = arcRadius * 2+(centerX - arcRadius);
            oval.bottom = arcRadius * 2+(centerY -arcRadius);
            // Start angle -90 is straight up. With progress 5 of 15 the sweep is 120 degrees, and
            // at progress equal to totalProgress the circle closes.
            canvas.drawArc(oval,-90,((float)progress/totalProgress)*360,false,arcPaint); // 绘制进度条
        }
    }
    /**
     * set 大灰圈颜色
     * @param color
     */
    public void setbigCircleColor(int color) {
        this.bigCircleColor = color;
        bigCirclePaint.setColor(bigCircleColor);
        invalidate();
    }
    /**
     * 设置进度条的大小
     * progress 设置为0 表示进度条重头开始 或拍摄未完成
     */
    public void setProgress(int progress){
        this.progress = progress;
        // postInvalidate rather than invalidate, because the recorder's Timer thread calls this.
        postInvalidate();
    }
    public void setTotalProgress(int progress){
        // Nothing redraws here. The new total shows on the next draw.
        totalProgress = progress;
    }
}
