package com.zalvato.android.dynohome.dyno.settings.goals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.utils.SizeUtils;

/**
 * Ring on the goals page showing the share of goals reached: a light full-circle track with a
 * progress arc from the top, clockwise, over 0 to 100.
 */
public class CircleProgressView extends View {
    /**
     * MAX is the value of a full circle; progress is clamped to 0..MAX, so the sweep never leaves
     * 0 to 360 degrees.
     */
    private static final int MAX = 100;
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 puts the arc's start at 12
     * o'clock.
     */
    private static final float START_ANGLE = -90f;

    private final Paint mTrackPaint;
    private final Paint mProgressPaint;
    private final RectF mOval = new RectF();
    private final float mRingWidth;

    private int mProgress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingWidth = SizeUtils.dip2px(context, 8);

        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(mRingWidth);
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.color_goals_ebf3fb));

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mRingWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.color_goals_9eb7e9));
    }

    /**
     * Sets the progress (0 to 100, values outside are clamped) and redraws; safe to call from any
     * thread.
     */
    public void setProgressNotInUiThread(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the shorter side and is centred along the longer one. For a 200 x 120 px
        // view with a 16 px ring: size 120, left 48, top 8, oval 48..152 by 8..112.
        float size = Math.min(getWidth(), getHeight());
        // The stroke is centred on the oval, so it is inset by half the ring width to stay inside.
        float half = mRingWidth / 2;
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        mOval.set(left, top, left + size - mRingWidth, top + size - mRingWidth);

        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        if (mProgress > 0) {
            // For progress 25 the sweep is 360 * 25 / 100 = 90 degrees, from 12 to 3 o'clock.
            canvas.drawArc(mOval, START_ANGLE, 360f * mProgress / MAX, false, mProgressPaint);
        }
    }
}
