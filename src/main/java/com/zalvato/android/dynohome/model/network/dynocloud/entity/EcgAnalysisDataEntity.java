/*
 * Carries ECG analysis results as five boolean flags and one integer afib_status. On a new
 * instance every flag is false and the status is 0, so an unset field reads the same as an
 * explicit false or 0.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

public class EcgAnalysisDataEntity {

    private boolean afib_flag;
    /**
     * Stored separately from afib_flag; nothing here ties the two together, so setting one leaves
     * the other unchanged.
     */
    private int afib_status;
    private boolean pac_flag;
    private boolean pvc_flag;
    private boolean vt_flag;
    private boolean sb_flag;

    public int getAfib_status() {
        return afib_status;
    }

    public void setAfib_status(int afib_status) {
        this.afib_status = afib_status;
    }

    public boolean isAfib_flag() {
        return afib_flag;
    }

    public void setAfib_flag(boolean afib_flag) {
        this.afib_flag = afib_flag;
    }

    public boolean isPac_flag() {
        return pac_flag;
    }

    public void setPac_flag(boolean pac_flag) {
        this.pac_flag = pac_flag;
    }

    public boolean isPvc_flag() {
        return pvc_flag;
    }

    public void setPvc_flag(boolean pvc_flag) {
        this.pvc_flag = pvc_flag;
    }

    public boolean isVt_flag() {
        return vt_flag;
    }

    public void setVt_flag(boolean vt_flag) {
        this.vt_flag = vt_flag;
    }

    public boolean isSb_flag() {
        return sb_flag;
    }

    public void setSb_flag(boolean sb_flag) {
        this.sb_flag = sb_flag;
    }
}
