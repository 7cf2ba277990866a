/*
 * Holds a calibration result: four int values, four double values, an unparsed date String and a
 * list of error code Strings, each behind a getter and setter with no checks. It has the same
 * calibration fields as CalibrationEntity, but the fractional ones are double here. Moving one
 * into that class's float setters therefore needs an explicit narrowing cast, which can lose
 * precision.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import java.util.List;

/**
 * For Calibration result when API from DynoCloud.
 */
public class DynoCloudCalibrationResultEntity {
    private int cal_diastolic;
    private int cal_heart_rate;
    private double cal_map;
    private double cal_pai;
    private double cal_pi;
    private int cal_ptt;
    private double cal_snr;
    private int cal_systolic;
    private String calibrate_date;
    /**
     * Starts as null until a setter runs, so a missing list and an empty list are two different
     * states here.
     */
    private List<String> error_codes;

    public int getCal_diastolic() {
        return cal_diastolic;
    }

    public void setCal_diastolic(int cal_diastolic) {
        this.cal_diastolic = cal_diastolic;
    }

    public int getCal_heart_rate() {
        return cal_heart_rate;
    }

    public void setCal_heart_rate(int cal_heart_rate) {
        this.cal_heart_rate = cal_heart_rate;
    }

    public double getCal_map() {
        return cal_map;
    }

    public void setCal_map(double cal_map) {
        this.cal_map = cal_map;
    }

    public double getCal_pai() {
        return cal_pai;
    }

    public void setCal_pai(double cal_pai) {
        this.cal_pai = cal_pai;
    }

    public double getCal_pi() {
        return cal_pi;
    }

    public void setCal_pi(double cal_pi) {
        this.cal_pi = cal_pi;
    }

    public int getCal_ptt() {
        return cal_ptt;
    }

    public void setCal_ptt(int cal_ptt) {
        this.cal_ptt = cal_ptt;
    }

    public double getCal_snr() {
        return cal_snr;
    }

    public void setCal_snr(double cal_snr) {
        this.cal_snr = cal_snr;
    }

    public int getCal_systolic() {
        return cal_systolic;
    }

    public void setCal_systolic(int cal_systolic) {
        this.cal_systolic = cal_systolic;
    }

    public String getCalibrate_date() {
        return calibrate_date;
    }

    public void setCalibrate_date(String calibrate_date) {
        this.calibrate_date = calibrate_date;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through the returned
     * reference alter this object.
     */
    public List<String> getError_codes() {
        return error_codes;
    }

    /**
     * Keeps the caller's list reference without copying it; later changes to that list show up
     * here.
     */
    public void setError_codes(List<String> error_codes) {
        this.error_codes = error_codes;
    }
}
