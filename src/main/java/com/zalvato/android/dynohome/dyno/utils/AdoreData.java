/*
 * Holds one scale reading: its time, its weight in kg and the raw packet it was decoded from. Only
 * the date can be changed after construction; getAdoreDataListProcessed uses that to truncate
 * times to the minute.
 */
package com.zalvato.android.dynohome.dyno.utils;

import android.util.Log;

import java.util.Arrays;
import java.util.Date;

public class AdoreData {

    private static final String TAG = "AdoreData";
    private Date date;
    private float weightKg;
    private byte[] data;

    public AdoreData(Date date, float unitKg, byte[] data) {
        this.date = date;
        // The float argument is stored as the weight in kilograms.
        this.weightKg = unitKg;
        Log.d(TAG, "AdoreData: weight " + unitKg);
        // The array is kept as passed, and getData returns that same array.
        this.data = data;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public float getWeightKg() {
        return weightKg;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AdoreData{" +
                "date=" + date +
                ", unitKg=" + weightKg +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
