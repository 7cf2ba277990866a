/*
 * Draws a ring of six arc segments, each in the lock colour when its line's status is true and
 * gray otherwise. All six start off. setLine replaces the statuses and requests a redraw. Because
 * onDraw and setLine both lock the view, a draw never reads the list while it is being replaced.
 */
package com.zalvato.android.dynohome.ui.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zalvato.android.dynohome.R;

import java.util.ArrayList;

public class ScanStatusView extends View {

    private int mLockColor;

    private static final int LINE_NUMBERS = 6;
    private static final int START_ANGLE = 90;
    private static final int LINE_ANGLE = 42;
    private static final int INTERVAL_ANGLE = 9;
    private static final int ROUND_WIDTH = 15;

    private RectF mOval;
    private ArrayList<ScanStatusLine> mScanStatusLines;

    public ScanStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mLockColor = ContextCompat.getColor(context, R.color.statusLock);

        // init lines
        mScanStatusLines = new ArrayList<>();
        mScanStatusLines.add(new ScanStatusLine(false));
        mScanStatusLines.add(new ScanStatusLine(false));
        mScanStatusLines.add(new ScanStatusLine(false));
        mScanStatusLines.add(new ScanStatusLine(false));
        mScanStatusLines.add(new ScanStatusLine(false));
        mScanStatusLines.add(new ScanStatusLine(false));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(ROUND_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        int halfWidth = getWidth()/2;
        // Inset by half the 15 px stroke, 7 px after integer division, so the ring fits the width.
        int realHalfWidth = halfWidth - (ROUND_WIDTH/2);
        mOval = new RectF(halfWidth-realHalfWidth, halfWidth-realHalfWidth,
                halfWidth+realHalfWidth, halfWidth+realHalfWidth);

        // Reads the first six entries, so setLine must supply at least six.
        for(int i = 0; i < LINE_NUMBERS; i++) {
            paint.setColor(mScanStatusLines.get(i).isStatus() ? mLockColor : Color.GRAY);
            // Segment i starts at 99 + 60i degrees and sweeps 42, leaving 18-degree gaps centred
            // on multiples of 60 offset by 90. Segment 0 covers 99 to 141 and segment 5 covers 399
            // to 441.
            canvas.drawArc(mOval, START_ANGLE + (2 * i + 1) * INTERVAL_ANGLE + (i * LINE_ANGLE), LINE_ANGLE, false, paint);
        }
    }

    /**
     * Copies the entries into the existing list, so later additions or removals on the caller's
     * list do not reach the view.
     */
    public synchronized void setLine(ArrayList<ScanStatusLine> scanStatusLines) {
        mScanStatusLines.clear();
        mScanStatusLines.addAll(scanStatusLines);
        postInvalidate();
    }
}
