package com.github.mikephil.charting.components;

/**
 * Stands in for MPAndroidChart's YAxis (the library is not served): a value axis on the left or
 * right side. A fixed minimum and maximum, when set, give the value range the data sets that
 * depend on this axis and its limit lines are scaled to; otherwise the range of that data is used.
 * Limit lines are drawn as horizontal lines.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mDependency;
    private boolean mDrawAxisLine = true;
    private Float mAxisMinValue = null;
    private Float mAxisMaxValue = null;

    public YAxis(AxisDependency dependency) {
        mDependency = dependency;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    public AxisDependency getAxisDependency() {
        return mDependency;
    }

    /** The fixed minimum, or null when the data decides. */
    public Float getAxisMinValue() {
        return mAxisMinValue;
    }

    /** The fixed maximum, or null when the data decides. */
    public Float getAxisMaxValue() {
        return mAxisMaxValue;
    }
}
