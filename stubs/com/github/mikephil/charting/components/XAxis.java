package com.github.mikephil.charting.components;

/**
 * Stands in for MPAndroidChart's XAxis (the library is not served): the axis of x indices. Its
 * limit lines are drawn as vertical lines at those indices; the label position is only kept.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
