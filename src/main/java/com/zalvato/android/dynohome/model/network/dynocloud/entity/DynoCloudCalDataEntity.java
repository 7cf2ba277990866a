/*
 * Pairs a role and a user_id String with four int calibration values, each behind a getter and
 * setter with no checks. Unlike CalibrationEntity it has no float fields and no date, and
 * DynoCloudLoginDataEntity keeps these same calibration names as Strings rather than ints.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * With no declared constructor, the four ints start at 0 and role and user_id at null.
 */
public class DynoCloudCalDataEntity {
    private String role;
    private String user_id;
    private int cal_ptt;
    private int cal_systolic;
    private int cal_diastolic;
    private int cal_heart_rate;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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
}
