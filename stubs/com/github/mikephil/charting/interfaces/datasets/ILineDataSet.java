package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Stands in for MPAndroidChart's ILineDataSet (the library is not served): what the stand-in
 * LineChart reads from a data set to draw it.
 */
public interface ILineDataSet {

    List<Entry> getEntries();

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    boolean isDrawCircleHoleEnabled();

    float getCircleRadius();

    /** The colour of the circle at entry position i. */
    int getCircleColor(int i);

    YAxis.AxisDependency getAxisDependency();
}
