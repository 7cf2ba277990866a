/*
 * Draws a line chart of a list of samples, scaling each sample so that +2,000,000 lands on the top
 * edge, 0 on the middle and -2,000,000 on the bottom. Callers must call setContext before setData,
 * because onDraw reads colours and strings through that context and no constructor sets it.
 * setData pads the list, stores it with a mode number and invalidates the view. onDraw then picks
 * the x step and the segment count from the mode, and mode 2 also draws a grid under the trace.
 * onMeasure takes its size only from exact measure specs.
 */
package com.zalvato.android.dynohome.dyno.healthresult;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zalvato.android.dynohome.R;

import java.util.List;

public class ChartView extends View {
    private int mWidth;
    private int mHeight;
    /**
     * Drawing mode set by setData: 0 and 1 draw the trace with a caption, 2 draws a grid and then
     * the trace, and any other value draws nothing.
     */
    private int status = 0;
    int xyTextSize = 20;
    private List<Double> values;
    private Context context;

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY spec keeps the given size and an AT_MOST width throws. With UNSPECIFIED the
        // stored size is left unchanged, which is 0 before any exact measure.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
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


        Paint p = new Paint();
        //开启抗锯齿，使曲线更平滑
        p.setAntiAlias(true);
        p.setTextSize(xyTextSize);
        p.setStrokeWidth(3);
        p.setTextAlign(Paint.Align.CENTER);

        p.setColor(ContextCompat.getColor(context, R.color.share_text));

        if (values != null) {
            if (values.size() > 0) {
                if (status == 0) {
                    // The int division happens before the float conversion, so a 1080-pixel width
                    // gives a step of 7, not 7.2. With 6001 padded samples, j runs from 1 to 1199.
                    float mWidth2 = mWidth / 150;
                    for (int j = 1; j < values.size() / 5; j++) {
                        drawView(mWidth2, j, canvas, p);
                    }
                    p.setTextSize(40);
                    canvas.drawText(context.getString(R.string.dyno_tab_score_qrs), mWidth / 3, mHeight * 5 / 6, p);
                } else if (status == 1) {
                    // With 6001 samples, 6001 / 3 - 1 = 1999, so segments 1 through 1998 are
                    // drawn.
                    float mWidth2 = mWidth / 500;
                    for (int j = 1; j < values.size() / 3 - 1; j++) {
                        drawView(mWidth2, j, canvas, p);
                    }
                    p.setTextSize(40);
                    canvas.drawText(context.getString(R.string.dyno_tab_score_ecg), mWidth / 3, mHeight * 5 / 6, p);
                } else if (status == 2) {
                    // Grid cells are mWidth / 440 pixels square, with every fifth line drawn 4
                    // pixels wide and the rest 2.
                    float mWidth2 = mWidth / 440;
                    p.setColor(ContextCompat.getColor(context, R.color.sbc_header_text));

                    for (int j = 1; j < values.size() / 5 - 1; j++) {
                        if(j % 5 == 0){
                            p.setStrokeWidth(4);
                            canvas.drawLine(j * mWidth2, 0, j * mWidth2, mHeight,p);
                        }else {
                            p.setStrokeWidth(2);
                            canvas.drawLine(j * mWidth2, 0, j * mWidth2, mHeight,p);
                        }
                    }

                    // mWidth2 is a float, so this bound is a float division; rows continue until
                    // they reach the view's height.
                    for (int k = 0; k < mHeight/mWidth2; k++) {

                        if (k % 5 == 0) {
                            p.setStrokeWidth(4);
                            canvas.drawLine(0, k * mWidth2, (values.size() / 5 - 1) * mWidth2, k * mWidth2, p);
                        }else {
                            p.setStrokeWidth(2);
                            canvas.drawLine(0, k * mWidth2, (values.size() / 5 - 1) * mWidth2, k * mWidth2, p);
                        }
                    }
                    p.setColor(ContextCompat.getColor(context, R.color.share_text));
                    p.setStrokeWidth(4);
                    // The trace advances a tenth of a grid cell per sample, so ten samples cross
                    // one cell.
                    mWidth2 = mWidth2 / 10;
                    for (int i = 1; i < values.size() - 1; i++) {
                        drawView(mWidth2, i, canvas, p);
                    }
                }
            }
        }

    }

    /**
     * Draws one segment from sample i-1 to sample i, so i must be at least 1 and below
     * values.size(). With mHeight 400, a sample of 1,000,000 maps to 400 × (1,000,000 / 4,000,000)
     * = 100 pixels from the top.
     */
    private void drawView(float mWidth2, int i, Canvas canvas, Paint p) {
        float wX = mWidth2 * (i - 1);
        float startY = Float.valueOf(String.valueOf(values.get(i - 1)));
        float wY = mHeight * ((2000000 - startY) / 4000000);

        float stX = mWidth2 * i;
        float stY = Float.valueOf(String.valueOf(values.get(i)));
        float sY = mHeight * ((2000000 - stY) / 4000000);

        canvas.drawLine((wX), wY, stX, sY, p);
    }


    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A list shorter than 6000 is padded with zeros in place, with the loop starting at its last
     * index, so it ends with 6001 entries and the caller's own list grows. A list of 6000 or more
     * is kept as it is, and a null list throws.
     */
    public void setData(List<Double> values, int status) {
        if (values.size() < 6000) {
            for (int i = values.size() - 1; i < 6000; i++) {
                values.add(0.0);
            }
        }

        this.values = values;

        this.status = status;
        invalidate();
    }
}
