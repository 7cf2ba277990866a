package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the common part of MPAndroidChart's axes (the library is not served): the limit
 * lines drawn across the chart at values of this axis, and appearance switches that are only
 * kept. Limit lines are drawn whether or not the axis itself is enabled.
 */
public abstract class AxisBase {

    private final List<LimitLine> mLimitLines = new ArrayList<>();
    private boolean mEnabled = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawLabels = true;
    private boolean mDrawLimitLinesBehindData = false;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        mDrawLimitLinesBehindData = enabled;
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return mDrawLimitLinesBehindData;
    }
}
