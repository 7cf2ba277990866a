package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Body of sensor/updateTime, which marks a paired device as just used. Like the other sensor/*
 * bodies it names the device and its type, here given as a string ("0" for the Dyno sensor).
 */
public class DynoCloudUpdateSensorUsedTimeParamsEntity {

    /**
     * There are no getters or setters. Both values are fixed in the constructor and leave the
     * object only as the request body.
     */
    private String deviceName;
    private String deviceType;

    public DynoCloudUpdateSensorUsedTimeParamsEntity(String deviceName, String deviceType) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
    }
}
