/*
 * Bundles two device names and an integer type code, all set together by the constructor. Setters
 * allow later changes, and nothing is validated, so null names or any int type are stored as
 * given.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * For active and deactive device request params in DynoCloud.
 */
public class DynoCloudActiveDeactivatePairedDeviceParamsEntity {
    private String activeDeviceName;
    private String deactiveDeviceName;
    private int deviceType;

    /**
     * This is the only constructor, so there is no no-argument form. The Active and Deactivate
     * params classes each hold just one of these names, with the same type field.
     */
    public DynoCloudActiveDeactivatePairedDeviceParamsEntity(String activeDeviceName, String deactiveDeviceName, int deviceType) {
        this.activeDeviceName = activeDeviceName;
        this.deactiveDeviceName = deactiveDeviceName;
        this.deviceType = deviceType;
    }

    public String getActiveDeviceName() {
        return activeDeviceName;
    }

    public void setActiveDeviceName(String activeDeviceName) {
        this.activeDeviceName = activeDeviceName;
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
