/*
 * Holds one device name and an integer device type, set together by the constructor and changeable
 * later through setters, with no validation of either value.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * For active device request params in DynoCloud.
 */
public class DynoCloudActivePairedDeviceParamsEntity {
    private String activeDeviceName;
    private int deviceType;

    /**
     * Both values are required here, since no no-argument constructor exists; a null name is
     * stored as is.
     */
    public DynoCloudActivePairedDeviceParamsEntity(String activeDeviceName, int deviceType) {
        this.activeDeviceName = activeDeviceName;
        this.deviceType = deviceType;
    }

    public String getActiveDeviceName() {
        return activeDeviceName;
    }

    public void setActiveDeviceName(String activeDeviceName) {
        this.activeDeviceName = activeDeviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
