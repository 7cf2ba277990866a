package com.github.mikephil.charting.data;

/**
 * Stands in for MPAndroidChart's Entry (the library is not served): one point of a data set, a
 * value at an x index, with an optional object the caller attaches to it.
 */
public class Entry {

    private final float mVal;
    private final int mXIndex;
    private final Object mData;

    public Entry(float val, int xIndex) {
        this(val, xIndex, null);
    }

    public Entry(float val, int xIndex, Object data) {
        mVal = val;
        mXIndex = xIndex;
        mData = data;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public Object getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + mXIndex + " val: " + mVal;
    }
}
