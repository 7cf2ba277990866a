/*
 * Draws a 160° background arc on the left side of a circle and, over it, a second arc covering a
 * percentage of that sweep in another colour. setPercent clamps the value to 0 to 100 and
 * schedules a redraw. Each draw derives the radius from the height and resets the view width from
 * it.
 */
package com.zalvato.android.dynohome.ui.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvato.android.dynohome.R;

/**
 * 半圆View
 *
 */
public class SemiCircleView extends View {

    private final String TAG = this.getClass().getSimpleName();

    private int mStartAngle = 100;
    private int mEndAngle = 260;
    private int mLineWidth = 10;

    private float mRadis = 0;

    private int mLineColor;
    private int mPercentColor;

    private int mPercent = 0;

    /**
     * Without attributes, both colour fields keep the int default 0 and the line width stays 10.
     */
    public SemiCircleView(Context context) {
        super(context);
    }

    public SemiCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SemiCircleView);
        mLineWidth = mTypedArray.getInteger(0, 10);
        mLineColor = mTypedArray.getColor(1, Color.GRAY);
        mPercentColor = mTypedArray.getColor(2, Color.BLUE);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(mLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mLineWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        //获取半径
        int totalAngle = mEndAngle - mStartAngle;
        int height = getHeight();
        mRadis = (float) ((height - mLineWidth * Math.sin(totalAngle / 2 * (Math.PI / 180))) / 2 / Math.sin(totalAngle / 2 * (Math.PI / 180)));

        //根据外接圆模型求解半径
        float left = (mLineWidth / 2);
        float top = (mLineWidth / 2 + mRadis - (height / 2) + 5);
        // The rectangle is inset from the 2R square: its top moves down 100 px, its bottom up 100
        // px and its right edge in 150 px.
        RectF rectF = new RectF(left, top + 100, 2 * mRadis + left - 150, 2 * mRadis + top - 100);
        canvas.drawArc(rectF, mStartAngle, totalAngle, false, paint);

        // Percent 25 gives a sweep of 160 · 25 / 100 = 40°, starting at 100° like the background
        // arc.
        if(mPercent > 0) {
            paint.setColor(mPercentColor);
            //根据圆心角求所占的圆的百分比大小
            canvas.drawArc(rectF, mStartAngle, ((float) totalAngle) * mPercent / 100, false, paint);
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        // Line width 10 and R 96.54 give a width of (int)(96.54 + 5) = 101.
        params.width = (int) (mRadis + (mLineWidth / 2));
        setLayoutParams(params);
    }

    /**
     * Out-of-range values are clamped before the redraw, so 130 becomes 100 and −5 becomes 0.
     */
    public void setPercent(int percent) {
        this.mPercent = percent;
        if(mPercent < 0) {
            mPercent = 0;
        }
        if(mPercent > 100) {
            mPercent = 100;
        }
        postInvalidate();
    }
}
