/*
 * Draws line data much as MPAndroidChart's LineChart does, but with less. Each data set becomes a
 * plain polyline, with optional circles, placed by x index and by its axis's value range. Limit
 * lines and their labels are drawn behind or over the data. A drag scrolls the visible x range,
 * and a tap reports the nearest entry. Unlike the library, this stub draws no axes, axis labels,
 * grid lines, legend or description, and it does no pinch zooming.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Stands in for MPAndroidChart's LineChart (the library is not served). A View that keeps the
 * LineData it is given and draws each data set as a plain polyline in its colour (with circles at
 * the points when asked), inside the view less the viewport offsets: x by index over the visible
 * x range, y over the range of the Y axis the set depends on (its fixed minimum and maximum, else
 * the range of that data). Y-axis limit lines are horizontal lines, x-axis ones vertical lines,
 * drawn behind or over the data as each axis says, with their labels. With touch on, a drag
 * scrolls the visible x range (when dragging is on) and a tap picks the nearest entry for the
 * OnChartValueSelectedListener (when highlight per tap is on). Other settings are only kept.
 */
public class LineChart extends View {

    private static final int LABEL_COLOR = Color.BLACK;
    private static final float LABEL_PADDING_DP = 4f;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mContent = new RectF();
    private final int mTouchSlop;

    private LineData mData;
    private String mDescription;
    private String mNoDataText;
    private String mNoDataTextDescription;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDrawGridBackground = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mLogEnabled = false;
    private float mOffsetLeft;
    private float mOffsetTop;
    private float mOffsetRight;
    private float mOffsetBottom;
    // 0 means no limit.
    private float mVisibleXRangeMaximum = 0f;
    private float mVisibleXRangeMinimum = 0f;
    private OnChartValueSelectedListener mSelectionListener;

    // The x index at the left edge of the content area; dragging moves it.
    private float mLowestVisibleX = 0f;
    // The visible x range, worked out once per drawing pass.
    private float mDrawXRange = 1f;
    private float mTouchDownX;
    private float mLastTouchX;
    private boolean mIsDragging;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(LineData data) {
        mData = data;
        mLowestVisibleX = 0f;
        invalidate();
    }

    /** The data last given to setData; null before. */
    public LineData getData() {
        return mData;
    }

    /**
     * The description is only kept here, whereas the library draws it as text in a corner of the
     * chart.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * Only kept here, whereas the library draws this text below the no-data text.
     */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Only kept: this stub has no pinch zoom, whereas the library zooms on a pinch when scaling is
     * on.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * Only kept here, whereas the library fills the content area with a grid background colour
     * when this is on.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /**
     * Only kept here, whereas the library logs its calculations when this is on.
     */
    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        clampLowestVisibleX();
        invalidate();
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXRangeMinimum = minXRange;
        clampLowestVisibleX();
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mContent.set(mOffsetLeft, mOffsetTop, getWidth() - mOffsetRight, getHeight() - mOffsetBottom);
        if (!hasEntries()) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(LABEL_COLOR);
                mPaint.setTextSize(12f * density());
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        mDrawXRange = visibleXRange();
        canvas.save();
        canvas.clipRect(mContent);
        drawLimitLines(canvas, true);
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        drawLimitLines(canvas, false);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The View's own handling keeps click listeners working.
        boolean handled = super.onTouchEvent(event);
        if (!mTouchEnabled || !hasEntries()) {
            return handled;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = x;
                mLastTouchX = x;
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && Math.abs(x - mTouchDownX) > mTouchSlop) {
                    mIsDragging = true;
                }
                if (mIsDragging && mDragEnabled && mContent.width() > 0) {
                    mLowestVisibleX -= (x - mLastTouchX) / mContent.width() * visibleXRange();
                    clampLowestVisibleX();
                    invalidate();
                }
                mLastTouchX = x;
                break;
            case MotionEvent.ACTION_UP:
                // Only the listener hears of the tap; unlike the library, no highlight is drawn on
                // the chart.
                if (!mIsDragging && mHighlightPerTapEnabled) {
                    selectNearest(x);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void selectNearest(float touchX) {
        if (mSelectionListener == null || mContent.width() <= 0) {
            return;
        }
        float xValue = mLowestVisibleX + (touchX - mContent.left) / mContent.width() * visibleXRange();
        Entry nearest = null;
        int nearestSet = -1;
        List<ILineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getEntries()) {
                if (nearest == null || Math.abs(e.getXIndex() - xValue) < Math.abs(nearest.getXIndex() - xValue)) {
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        if (nearest == null) {
            mSelectionListener.onNothingSelected();
        } else {
            mSelectionListener.onValueSelected(nearest, nearestSet, new Highlight(nearest.getXIndex(), nearestSet));
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        float[] range = yRange(axisOf(set.getAxisDependency()));
        mPath.reset();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float px = toPixelX(e.getXIndex());
            float py = toPixelY(e.getVal(), range);
            if (i == 0) {
                mPath.moveTo(px, py);
            } else {
                mPath.lineTo(px, py);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth() * density());
        canvas.drawPath(mPath, mPaint);

        if (set.isDrawCirclesEnabled()) {
            float radius = set.getCircleRadius() * density();
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float px = toPixelX(e.getXIndex());
                if (px < mContent.left - radius || px > mContent.right + radius) {
                    continue;
                }
                float py = toPixelY(e.getVal(), range);
                mPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(px, py, radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(px, py, radius / 2f, mPaint);
                }
            }
        }
    }

    private void drawLimitLines(Canvas canvas, boolean behindData) {
        for (YAxis axis : new YAxis[] {mAxisLeft, mAxisRight}) {
            if (axis.isDrawLimitLinesBehindDataEnabled() != behindData) {
                continue;
            }
            float[] range = yRange(axis);
            for (LimitLine line : axis.getLimitLines()) {
                float y = toPixelY(line.getLimit(), range);
                setLinePaint(line);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                drawHorizontalLineLabel(canvas, line, y);
            }
        }
        if (mXAxis.isDrawLimitLinesBehindDataEnabled() == behindData) {
            for (LimitLine line : mXAxis.getLimitLines()) {
                float x = toPixelX(line.getLimit());
                if (x < mContent.left || x > mContent.right) {
                    continue;
                }
                setLinePaint(line);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                if (line.getLabel() != null && !line.getLabel().isEmpty()) {
                    setLabelPaint(line, Paint.Align.LEFT);
                    canvas.drawText(line.getLabel(), x + LABEL_PADDING_DP * density(),
                            mContent.top + mPaint.getTextSize(), mPaint);
                }
            }
        }
    }

    private void drawHorizontalLineLabel(Canvas canvas, LimitLine line, float y) {
        String label = line.getLabel();
        if (label == null || label.isEmpty()) {
            return;
        }
        float pad = LABEL_PADDING_DP * density();
        switch (line.getLabelPosition()) {
            case LEFT_TOP:
                setLabelPaint(line, Paint.Align.LEFT);
                canvas.drawText(label, mContent.left + pad, y - pad, mPaint);
                break;
            case RIGHT_BOTTOM:
                setLabelPaint(line, Paint.Align.RIGHT);
                canvas.drawText(label, mContent.right - pad, y + pad + mPaint.getTextSize(), mPaint);
                break;
            case RIGHT_TOP:
            default:
                setLabelPaint(line, Paint.Align.RIGHT);
                canvas.drawText(label, mContent.right - pad, y - pad, mPaint);
                break;
        }
    }

    private void setLinePaint(LimitLine line) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(line.getLineColor());
        mPaint.setStrokeWidth(line.getLineWidth() * density());
    }

    private void setLabelPaint(LimitLine line, Paint.Align align) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(LABEL_COLOR);
        mPaint.setTextSize(line.getTextSize() * density());
        mPaint.setTextAlign(align);
    }

    private boolean hasEntries() {
        if (mData == null) {
            return false;
        }
        for (ILineDataSet set : mData.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private YAxis axisOf(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    /** The highest x index of the data: the last x label or the last entry, whichever is further. */
    private float xMax() {
        if (mData == null) {
            return 0f;
        }
        float max = mData.getXVals().size() - 1;
        for (ILineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                max = Math.max(max, e.getXIndex());
            }
        }
        return Math.max(max, 0f);
    }

    /** How many x units the content width shows: all of them, within the visible range limits. */
    private float visibleXRange() {
        float range = xMax();
        if (mVisibleXRangeMaximum > 0 && range > mVisibleXRangeMaximum) {
            range = mVisibleXRangeMaximum;
        }
        if (mVisibleXRangeMinimum > 0 && range < mVisibleXRangeMinimum) {
            range = mVisibleXRangeMinimum;
        }
        return range <= 0 ? 1f : range;
    }

    private void clampLowestVisibleX() {
        float maxStart = Math.max(0f, xMax() - visibleXRange());
        mLowestVisibleX = Math.max(0f, Math.min(mLowestVisibleX, maxStart));
    }

    /** The value range of an axis: its fixed bounds where set, else those of the data on it. */
    private float[] yRange(YAxis axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (mData != null) {
            for (ILineDataSet set : mData.getDataSets()) {
                if (set.getAxisDependency() != axis.getAxisDependency()) {
                    continue;
                }
                for (Entry e : set.getEntries()) {
                    min = Math.min(min, e.getVal());
                    max = Math.max(max, e.getVal());
                }
            }
        }
        if (axis.getAxisMinValue() != null) {
            min = axis.getAxisMinValue();
        }
        if (axis.getAxisMaxValue() != null) {
            max = axis.getAxisMaxValue();
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        if (min == max) {
            min -= 1f;
            max += 1f;
        }
        return new float[] {min, max};
    }

    private float toPixelX(float xIndex) {
        return mContent.left + (xIndex - mLowestVisibleX) / mDrawXRange * mContent.width();
    }

    private float toPixelY(float value, float[] range) {
        return mContent.bottom - (value - range[0]) / (range[1] - range[0]) * mContent.height();
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }
}
