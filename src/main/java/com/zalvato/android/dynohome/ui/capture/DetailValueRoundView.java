/*
 * Draws a circular progress gauge: a background track arc, then a progress arc on the same path.
 * The progress arc's sweep is the track's sweep scaled by progress out of 100. Colours, stroke
 * width, angles and an optional gradient colour list can be changed through setters, but only
 * setProgress requests a redraw; the others take effect on the next draw. Each onDraw calls init
 * to rebuild the paint and oval from the current width.
 */
package com.zalvato.android.dynohome.ui.capture;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zalvato.android.dynohome.R;

public class DetailValueRoundView extends View {
    private static final String TAG = "DetailValueView";

    private Paint mPaint;

    private int mRoundColor;
    private int mRoundProgressColor;
    private float mRoundWidth;

    private static final int START_ANGLE = 110;
    private static final int SWEEP_ANGLE = 320;
    private static final int MAX = 100;
    private RectF mOval;

    private int[] mShaderColors = null;

    private float mProgress;

    private int mStartAngle = START_ANGLE;
    private int mSweepAngle = SWEEP_ANGLE;

    public DetailValueRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "HealthDataDetailValueView");

        // Indices 0, 1 and 4 of the RoundProgressBar styleable give the track colour, progress
        // colour and stroke width, defaulting to gray, blue and 8 px.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mRoundColor = mTypedArray.getColor(0, Color.GRAY);
        mRoundProgressColor = mTypedArray.getColor(1, Color.BLUE);
        mRoundWidth = mTypedArray.getDimension(4, 8);

        mTypedArray.recycle();
    }

    private void init() {
        Log.d(TAG, "init");
        mPaint = new Paint();

        // Inset by half the stroke so the ring fits within the width; the height is not used.
        int halfWidth = getWidth()/2;
        int realHalfWidth = (int)(halfWidth - mRoundWidth / 2);
        mOval = new RectF(halfWidth-realHalfWidth, halfWidth-realHalfWidth,
                halfWidth+realHalfWidth, halfWidth+realHalfWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        init();

        mPaint.setColor(mRoundColor);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        // The track is drawn before any shader is set, so it always uses the plain track colour.
        canvas.drawArc(mOval, mStartAngle, mSweepAngle, false, mPaint);

        if(mShaderColors == null) {
            mPaint.setColor(mRoundProgressColor);
        } else {
            // Set shader
            Shader shader = new SweepGradient(canvas.getWidth()/2, canvas.getHeight()/2, mShaderColors, null);
            // SweepGradient spreads the colours around the canvas centre starting at 0 degrees.
            // The rotation moves that start to -90 degrees at full progress and to -95 otherwise.
            Matrix matrix = new Matrix();
            //reset start angle
            if(mProgress >= 100) {
                matrix.preRotate(-90, canvas.getWidth()/2, canvas.getHeight()/2);
            } else {
                matrix.preRotate(-95, canvas.getWidth()/2, canvas.getHeight()/2);
            }
            shader.setLocalMatrix(matrix);

            mPaint.setShader(shader);
        }

        // Draw progress
        if(mProgress != 0) {
            // Zero progress draws only the track. Example: progress 50 with the default angles
            // sweeps 160 degrees, from 110 to 270.
            canvas.drawArc(mOval, mStartAngle, (mSweepAngle * mProgress / MAX), false, mPaint);
        }
    }

    /**
     * Rejects negatives and clamps anything above 100, so the stored progress stays within 0 to
     * 100.
     */
    public synchronized void setProgress(float progress) {
        if(progress < 0) {
            throw new IllegalArgumentException("Progress not less than 0");
        }

        if(progress > MAX) {
            progress = MAX;
        }

        if(progress <= MAX) {
            mProgress = progress;
            postInvalidate();
        }
    }

    public void setRoundProgressColor(int color) {
        mRoundProgressColor = color;
    }

    public void setRoundProgessBackgroundColor(int color) {
        mRoundColor = color;
    }

    public int getStartAngle() {
        return mStartAngle;
    }

    public void setStartAngle(int mStartAngle) {
        this.mStartAngle = mStartAngle;
    }

    public int getSweepAngle() {
        return mSweepAngle;
    }

    public void setSweepAngle(int mSweepAngle) {
        this.mSweepAngle = mSweepAngle;
    }

    /**
     * Returns half the width minus half the stroke, which is the ring's radius along the stroke
     * centre; for example, width 200 and stroke 8 give 96.
     */
    public int getCenter() {
        return (int)(getWidth()/2 - mRoundWidth / 2);
    }

    public void setShaderColors(int[] colors) {
        this.mShaderColors = colors;
    }
}
