/*
 * Holds one device name and an integer device type, fixed at construction and replaceable through
 * setters without any checks.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * For deactive device request params in DynoCloud.
 */
public class DynoCloudDeactivatePairedDeviceParamsEntity {
    private String deactiveDeviceName;
    private int deviceType;

    /**
     * This is the only constructor, so both values must be passed; a null name is stored as is.
     */
    public DynoCloudDeactivatePairedDeviceParamsEntity(String deactiveDeviceName, int deviceType) {
        this.deactiveDeviceName = deactiveDeviceName;
        this.deviceType = deviceType;
    }

    public String getDeactiveDeviceName() {
        return deactiveDeviceName;
    }

    public void setDeactiveDeviceName(String deactiveDeviceName) {
        this.deactiveDeviceName = deactiveDeviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
