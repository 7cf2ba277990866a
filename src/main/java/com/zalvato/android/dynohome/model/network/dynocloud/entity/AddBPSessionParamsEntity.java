package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * One blood pressure reading for /measurement/addBPSession. AddBPSessionOperation sends the values
 * as systolic, diastolic and heart_rate; heartRate stays 0 since no caller sets it.
 */
public class AddBPSessionParamsEntity {

    /**
     * Values are sent as set, with no check on range or on systolic exceeding diastolic.
     */
    private int systolic;
    private int diastolic;
    /**
     * No setter exists, so this stays 0.
     */
    private int heartRate;

    public int getSystolic() {
        return systolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
