package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Stands in for MPAndroidChart's LimitLine (the library is not served): a line across the chart
 * at one value of an axis, with an optional label placed at one of its ends.
 */
public class LimitLine {

    public enum LimitLabelPosition {
        LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM
    }

    private final float mLimit;
    private final String mLabel;
    private float mLineWidth = 2f;
    private int mLineColor = Color.RED;
    private float mTextSize = 10f;
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit) {
        this(limit, "");
    }

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public void setLineWidth(float width) {
        // Any width is kept; the library clamps it to between 0.2 and 12.
        mLineWidth = width;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        mLabelPosition = position;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public int getLineColor() {
        return mLineColor;
    }

    /** In dp. */
    public float getTextSize() {
        return mTextSize;
    }

    public LimitLabelPosition getLabelPosition() {
        return mLabelPosition;
    }
}
