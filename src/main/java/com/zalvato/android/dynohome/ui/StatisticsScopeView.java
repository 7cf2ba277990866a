package com.zalvato.android.dynohome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.capture.DetailScope;

import java.util.ArrayList;
import java.util.List;

/**
 * Standards bar under a statistics trend chart: the bands visible in the chart, drawn left to right
 * in status colours, each as wide as its share of the total. Compare
 * {@link com.zalvato.android.dynohome.ui.capture.DetailScopeLineView}.
 */
public class StatisticsScopeView extends View {

    /**
     * Paint and rect are reused on every draw, so onDraw allocates nothing.
     */
    private final Paint mPaint;
    private final RectF mRect;
    private final int mNormalColor;
    private final int mWarningColor;
    private final int mCautionColor;
    private final int mNoneColor;

    private List<DetailScope> mScopes;
    /**
     * True for standards type three, where only the normal band carries a status colour and the
     * bands around it are drawn as "none".
     */
    private boolean mScopeType;

    public StatisticsScopeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mNormalColor = ContextCompat.getColor(context, R.color.colorGreenNormal);
        mWarningColor = ContextCompat.getColor(context, R.color.colorOrangeWarning);
        mCautionColor = ContextCompat.getColor(context, R.color.colorRedCaution);
        mNoneColor = ContextCompat.getColor(context, R.color.colorGreyNone);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mRect = new RectF();
        mScopes = new ArrayList<>();
    }

    /**
     * Keeps the caller's list, not a copy. Each percent is a share of the chart's visible span; the
     * shares are scaled to the bar, since the normal band may reach outside that span.
     */
    public synchronized void setScopes(List<DetailScope> scopes) {
        mScopes = scopes;
        postInvalidate();
    }

    public void setScopeType(boolean scopeType) {
        mScopeType = scopeType;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null or empty list draws nothing; setScopes may be handed null.
        if (mScopes == null || mScopes.isEmpty()) {
            return;
        }

        // Only positive shares count, here and when drawing. A list whose shares are all zero or
        // negative therefore draws nothing instead of dividing by zero.
        float total = 0;
        for (DetailScope scope : mScopes) {
            if (scope.getPercent() > 0) {
                total += scope.getPercent();
            }
        }
        if (total <= 0) {
            return;
        }

        // Bands fill only the area inside the padding.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();

        for (DetailScope scope : mScopes) {
            if (scope.getPercent() <= 0) {
                continue;
            }
            // Example: shares 0.2, 0.5 and 0.5 add up to 1.2. On a 600 px bar they become 100, 250
            // and 250 px, so the bar is always filled exactly, even when the shares sum past 1.
            float bandWidth = scope.getPercent() / total * width;
            mRect.set(left, top, left + bandWidth, top + height);
            mPaint.setColor(getColorByStatus(scope.getType()));
            canvas.drawRect(mRect, mPaint);
            // Each band starts where the last one ended, so bands keep list order from left to
            // right.
            left += bandWidth;
        }
    }

    private int getColorByStatus(DetailScope.Type type) {
        // With the type-three flag set, every band but the normal one is grey, whatever its own
        // type.
        if (mScopeType && type != DetailScope.Type.NORMAL) {
            return mNoneColor;
        }
        switch (type) {
            case WARNING:
                return mWarningColor;
            case CAUTION:
                return mCautionColor;
            case NONE:
                return mNoneColor;
            case NORMAL:
            default:
                return mNormalColor;
        }
    }
}
