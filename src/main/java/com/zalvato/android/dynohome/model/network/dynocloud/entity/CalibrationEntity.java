/*
 * Holds one set of calibration values as plain mutable fields, each with a getter and setter that
 * store and return the value unchanged, with no checks or conversions. Whole-number readings are
 * int, fractional ones are float, and the date stays an unparsed String. It has the same
 * calibration fields as DynoCloudCalibrationResultEntity, but its fractional values are float
 * rather than double and it has no error code list.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * No constructor is declared, so Java's default one leaves every number at zero and calibrate_date
 * at null until a setter runs.
 */
public class CalibrationEntity {
    private int cal_diastolic;
    private int cal_heart_rate;
    private float cal_map;
    private float cal_pai;
    private float cal_pi;
    private int cal_ptt;
    private float cal_snr;
    private int cal_systolic;
    private String calibrate_date;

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

    public int getCal_ptt() {
        return cal_ptt;
    }

    public void setCal_ptt(int cal_ptt) {
        this.cal_ptt = cal_ptt;
    }

    public int getCal_systolic() {
        return cal_systolic;
    }

    public void setCal_systolic(int cal_systolic) {
        this.cal_systolic = cal_systolic;
    }

    public float getCal_map() {
        return cal_map;
    }

    public void setCal_map(float cal_map) {
        this.cal_map = cal_map;
    }

    public float getCal_pai() {
        return cal_pai;
    }

    public void setCal_pai(float cal_pai) {
        this.cal_pai = cal_pai;
    }

    public float getCal_pi() {
        return cal_pi;
    }

    public void setCal_pi(float cal_pi) {
        this.cal_pi = cal_pi;
    }

    public float getCal_snr() {
        return cal_snr;
    }

    public void setCal_snr(float cal_snr) {
        this.cal_snr = cal_snr;
    }

    public String getCalibrate_date() {
        return calibrate_date;
    }

    public void setCalibrate_date(String calibrate_date) {
        this.calibrate_date = calibrate_date;
    }
}
