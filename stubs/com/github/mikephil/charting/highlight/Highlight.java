package com.github.mikephil.charting.highlight;

/**
 * Stands in for MPAndroidChart's Highlight (the library is not served): which x index of which
 * data set a tap selected. The app only receives it.
 */
public class Highlight {

    /**
     * Unlike the library's Highlight, this one keeps the two indices with no getters to read them
     * back.
     */
    private final int mXIndex;
    private final int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }
}
