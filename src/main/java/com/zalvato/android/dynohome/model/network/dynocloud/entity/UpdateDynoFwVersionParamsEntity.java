/*
 * Bundles sensor_serialnum, current_fw_version, current_bl_version and relay_name strings into one
 * parameter object, all four filled in by the only constructor. The fields have package access, so
 * classes in this package can read or change them directly as well as through the getters and
 * setters.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Update Dyno fw version Entity
 */
public class UpdateDynoFwVersionParamsEntity {
    String sensor_serialnum;
    String current_fw_version;
    String current_bl_version;
    String relay_name;

    /**
     * Takes the four values in field order; there is no no-argument constructor, so each instance
     * made in code starts with all four assigned, though null is accepted for any of them.
     */
    public UpdateDynoFwVersionParamsEntity(String sensor_serialnum,
                                           String current_fw_version,
                                           String current_bl_version,
                                           String relay_name) {
        this.sensor_serialnum = sensor_serialnum;
        this.current_fw_version = current_fw_version;
        this.current_bl_version = current_bl_version;
        this.relay_name = relay_name;
    }

    public String getSensor_serialnum() {
        return sensor_serialnum;
    }

    public void setSensor_serialnum(String sensor_serialnum) {
        this.sensor_serialnum = sensor_serialnum;
    }

    public String getCurrent_fw_version() {
        return current_fw_version;
    }

    public void setCurrent_fw_version(String current_fw_version) {
        this.current_fw_version = current_fw_version;
    }

    public String getCurrent_bl_version() {
        return current_bl_version;
    }

    public void setCurrent_bl_version(String current_bl_version) {
        this.current_bl_version = current_bl_version;
    }

    public String getRelay_name() {
        return relay_name;
    }

    public void setRelay_name(String relay_name) {
        this.relay_name = relay_name;
    }
}
