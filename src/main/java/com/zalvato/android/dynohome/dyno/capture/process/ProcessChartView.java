/*
 * Draws a waveform as line segments between consecutive samples from a list of floats. setData
 * stores the samples and a status (0, 1 or 2), then asks for a redraw. In onDraw the status
 * selects the colour, the horizontal step between samples and the half-range maxMin. Each value v
 * is placed at y = height * (maxMin - v) / (2 * maxMin), so values from +maxMin down to -maxMin
 * fill the view from top to bottom. The colour comes from the context passed to setContext, not
 * from the view's own context.
 */
package com.zalvato.android.dynohome.dyno.capture.process;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zalvato.android.dynohome.R;

import java.util.List;

/**
 * 自定义折线图控件
 */
public class ProcessChartView extends View {

    private List<Float> values;
    private int mWidth;
    private int mHeight;
    int xyTextSize = 20;
    /**
     * Values other than 0, 1 and 2 keep the default half-range of 1.5, a step of mWidth/200 and
     * the paint's default colour.
     */
    private int status = 0;
    private Context context;

    public ProcessChartView(Context context) {
        super(context);
    }

    public ProcessChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProcessChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only an EXACTLY spec updates the size; an UNSPECIFIED spec keeps the previous value,
        // which starts at 0.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            throw new IllegalArgumentException("width must be EXACTLY,you should set like android:width=\"200dp\"");
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else if (widthMeasureSpec == MeasureSpec.AT_MOST) {
            throw new IllegalArgumentException("height must be EXACTLY,you should set like android:height=\"200dp\"");
        }
        setMeasuredDimension(mWidth, mHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two or more samples are needed, since each segment joins a sample to the one before it.
        if (values != null && values.size() > 1) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setTextSize(xyTextSize);
            p.setStrokeWidth(3);
            p.setTextAlign(Paint.Align.CENTER);
            // Integer division happens before the float conversion. For example, mWidth 600 gives
            // a step of 3 px, while mWidth 150 gives 0, which is raised to 1 below.
            float linePadding = mWidth / 200;
            float maxMin = 1.5f;
            if (status == 0) {
                maxMin = 1.5f;
                p.setColor(ContextCompat.getColor(context, R.color.color_waveform_ppg));
            } else if (status == 1) {
                // The status 1 step is half as wide: mWidth 600 gives 1 px, so twice as many
                // samples fit across.
                linePadding = mWidth / 400;
                maxMin = 5f;
                p.setColor(ContextCompat.getColor(context, R.color.color_waveform_ecg));
            } else if (status == 2) {
                maxMin = 1.2f;
                p.setColor(ContextCompat.getColor(context, R.color.color_waveform_resp));
            }
            // Without this, a narrow view would draw every sample at x = 0.
            if (linePadding <= 0) {
                linePadding = 1;
            }
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    // 999 marks a gap in the waveform
                    if (values.get(i - 1) == 999 || values.get(i) == 999) {
                        continue;
                    }
                    // Example with mHeight 300 and maxMin 1.5: a value of 0 maps to y 150 (the
                    // middle), 1.5 maps to 0 (the top) and -1.5 maps to 300 (the bottom).
                    float startY = mHeight * (maxMin - values.get(i - 1)) / (2 * maxMin);
                    // x grows with the sample index, so only about mWidth/linePadding samples are
                    // visible; with a width of 600 and a step of 3, samples past 200 fall beyond
                    // the right edge.
                    float startX = linePadding * (i - 1);
                    float stopY = mHeight * (maxMin - values.get(i)) / (2 * maxMin);
                    float stopX = linePadding * i;
                    canvas.drawLine(startX, startY, stopX, stopY, p);
                }
            }

        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show up on the next redraw.
     */
    public void setData(List<Float> values, int status) {
        this.values = values;
        this.status = status;
        invalidate();
    }
}
