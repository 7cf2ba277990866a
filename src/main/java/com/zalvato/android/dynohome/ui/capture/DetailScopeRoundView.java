/*
 * Draws a ring open at the bottom, split into one coloured arc per scope. Each arc sweeps its
 * share of a 320-degree span that starts at 110 degrees. The constructor reads the stroke width
 * and sets a default split of 10, 20, 40, 20 and 10 percent. setScopes swaps the list and requests
 * a redraw, and every onDraw rebuilds the paint and oval through init before drawing the arcs.
 */
package com.zalvato.android.dynohome.ui.capture;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zalvato.android.dynohome.R;

import java.util.ArrayList;
import java.util.List;

public class DetailScopeRoundView extends View {
    private static final String TAG = "ScopeView";

    private Paint mPaint;

    private float mRoundWidth;
    private static final int START_ANGLE = 110;
    private static final int END_ANGLE = 320;

    private final int mNormalColor;
    private final int mWarningColor;
    private final int mCautionColor;

    private RectF mOval;

    List<DetailScope> mScopes;
    private static final int SCOPE_INTERVAL = 5;

    public DetailScopeRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get custom attribute value
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // Stroke width comes from index 4 of the RoundProgressBar styleable, 20 px when unset.
        mRoundWidth = mTypedArray.getDimension(4, 20);
        mTypedArray.recycle();

        mNormalColor = ContextCompat.getColor(context, R.color.detailNormal);
        mWarningColor = ContextCompat.getColor(context, R.color.detailWarning);
        mCautionColor = ContextCompat.getColor(context, R.color.detailCaution);

        // Default scopes
        mScopes = new ArrayList<>();
        mScopes.add(new DetailScope(DetailScope.Type.CAUTION, 10));
        mScopes.add(new DetailScope(DetailScope.Type.WARNING, 20));
        mScopes.add(new DetailScope(DetailScope.Type.NORMAL, 40));
        mScopes.add(new DetailScope(DetailScope.Type.WARNING, 20));
        mScopes.add(new DetailScope(DetailScope.Type.CAUTION, 10));
    }

    private void init() {
        mPaint = new Paint();

        // The oval is inset by half the stroke so the stroke stays inside the view; the width sets
        // both axes.
        int halfWidth = getWidth()/2;
        int realHalfWidth = (int)(halfWidth - mRoundWidth / 2);
        mOval = new RectF(halfWidth-realHalfWidth, halfWidth-realHalfWidth,
                halfWidth+realHalfWidth, halfWidth+realHalfWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        init();

        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        int startAngle  = 0;
        int sweepAngle = 0;
        // Reads exactly five scopes, so the list must hold at least five.
        for(int i = 0; i < SCOPE_INTERVAL; i++) {
            if(mScopes.get(i).getPercent() == 0) {
                continue;
            }

            // A NONE scope hits the default branch and keeps whatever colour the paint already
            // has.
            switch (mScopes.get(i).getType()){
                case NORMAL:
                    mPaint.setColor(mNormalColor);
                    break;
                case WARNING:
                    mPaint.setColor(mWarningColor);
                    break;
                case CAUTION:
                    mPaint.setColor(mCautionColor);
                    break;
                default:
                    break;
            }
            // Percentages are truncated to whole numbers before scaling. With the default scopes
            // the arcs start at 110, 142, 206, 334 and 398 degrees, and the last ends at 430.
            sweepAngle = END_ANGLE * (int)mScopes.get(i).getPercent() / 100;
            canvas.drawArc(mOval, START_ANGLE + (END_ANGLE * startAngle / 100), sweepAngle, false, mPaint);
            startAngle += (int)mScopes.get(i).getPercent();
        }
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public synchronized void setScopes(List<DetailScope> scopes) {
        mScopes = scopes;
        postInvalidate();
    }
}
