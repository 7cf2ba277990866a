/*
 * Holds the four values of an add-device request. Name, relay type and serial number are Strings
 * and the device type is an int, each stored exactly as passed.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * For add device request params in DynoCloud.
 */
public class DynoCloudAddPairedDeviceParamsEntity {
    private String deviceName;
    private String relayType;
    private String deviceSerialNum;
    private int deviceType;

    /**
     * The three String parameters come first, in the order name, relay type, serial number, so
     * swapping two at a call site still compiles and silently puts a value in the wrong field.
     * Null or empty Strings are accepted without complaint.
     */
    public DynoCloudAddPairedDeviceParamsEntity(String deviceName, String relayType, String deviceSerialNum, int deviceType) {
        this.deviceName = deviceName;
        this.relayType = relayType;
        this.deviceSerialNum = deviceSerialNum;
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRelayType() {
        return relayType;
    }

    public void setRelayType(String relayType) {
        this.relayType = relayType;
    }

    public String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    public void setDeviceSerialNum(String deviceSerialNum) {
        this.deviceSerialNum = deviceSerialNum;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
