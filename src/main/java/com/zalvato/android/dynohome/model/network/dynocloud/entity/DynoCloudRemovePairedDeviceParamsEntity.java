/*
 * Bundles the name of a device to remove with an int deviceType; the only constructor sets both,
 * and the setters can change them later.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

public class DynoCloudRemovePairedDeviceParamsEntity {

    private String removedDeviceName;
    /**
     * A plain int with no range check, so any value passed in is kept as given.
     */
    private int deviceType;

    public DynoCloudRemovePairedDeviceParamsEntity(String removedDeviceName, int deviceType)
    {
        this.removedDeviceName = removedDeviceName;
        this.deviceType = deviceType;
    }

    public String getRemovedDeviceName() {
        return removedDeviceName;
    }

    public void setRemovedDeviceName(String removedDeviceName) {
        this.removedDeviceName = removedDeviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
