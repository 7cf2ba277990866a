/*
 * Holds one session's ECG measurements as number and unit pairs plus the two flags. The fields
 * carry the reply's key names, and there are no setters or constructor, so every value is exactly
 * as read from the reply.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Reply data of /measurement/waveform/ecg: the ECG interval values of a session, each with its
 * unit, and the PAC/PVC flags, without the waveform samples themselves. HealthResultModelImpl
 * packs them into a WaveformInfo named "ecg".
 */
public class HealthResultEcgWithoutBasicInfoEntity {

    /**
     * Each interval value comes with its own unit string and is not converted here, so read it
     * together with its matching *_unit field.
     */
    private double qrs_intv;
    private String qrs_intv_unit;
    private double pr_intv;
    private String pr_intv_unit;
    private double qt_intv;
    private String qt_intv_unit;
    private double qtc_intv;
    private String qtc_intv_unit;
    private double st_elev;
    private String st_elev_unit;
    private double sample_time;
    private String sample_time_unit;
    /**
     * These primitive fields keep Java's defaults, 0 and false, when the reply omits a key, so a
     * missing flag reads the same as a negative one.
     */
    private boolean pac_flag;
    private boolean pvc_flag;

    public double getQrs_intv() {
        return qrs_intv;
    }

    public String getQrs_intv_unit() {
        return qrs_intv_unit;
    }

    public double getPr_intv() {
        return pr_intv;
    }

    public String getPr_intv_unit() {
        return pr_intv_unit;
    }

    public double getQt_intv() {
        return qt_intv;
    }

    public String getQt_intv_unit() {
        return qt_intv_unit;
    }

    public double getQtc_intv() {
        return qtc_intv;
    }

    public String getQtc_intv_unit() {
        return qtc_intv_unit;
    }

    public double getSt_elev() {
        return st_elev;
    }

    public String getSt_elev_unit() {
        return st_elev_unit;
    }

    public double getSample_time() {
        return sample_time;
    }

    public String getSample_time_unit() {
        return sample_time_unit;
    }

    public boolean isPac_flag() {
        return pac_flag;
    }

    public boolean isPvc_flag() {
        return pvc_flag;
    }
}
