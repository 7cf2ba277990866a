/*
 * Value object that a capture manager hands to its callbacks, combining a device type code,
 * optional health data and an exception code. Each constructor sets all three: health data
 * defaults to null and the exception code to NO_EXCEPTION.
 */
package com.zalvato.android.dynohome.model.capture;

import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;

public class DynoDevice {

    // dyno device type
    public static final int UNKNOWN_DEVICE = 0;
    /**
     * Device type codes stored in mDeviceType; UNKNOWN_DEVICE is 0.
     */
    public static final int DYNO_SENSOR = 1;
    public static final int DYNO_SCALE = 2;
    public static final int DYNO_BP = 3;


    /**
     * Exception codes returned by getExceptionType; 0 means no failure.
     */
    public static final int NO_EXCEPTION = 0;
    public static final int CLOUD_EXCEPTION = 1;
    public static final int BLUETOOTH_EXCEPTION = 2;
    public static final int BLUETOOTH_CONNECT_FAIL = 3;

    private int mDeviceType;

    /**
     * Public as well as exposed by getHealthData, so callers may replace it after construction.
     */
    public HealthDataEntity mHealthData;

    private int mExceptionType;

    public DynoDevice(int device) {
        mDeviceType = device;
        mHealthData = null;
        mExceptionType = NO_EXCEPTION;
    }

    public DynoDevice(int device, int errorCode) {
        mDeviceType = device;
        mHealthData = null;
        mExceptionType = errorCode;
    }

    public DynoDevice(int device, HealthDataEntity healthData) {
        mDeviceType = device;
        mHealthData = healthData;
        mExceptionType = NO_EXCEPTION;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public HealthDataEntity getHealthData() {
        return mHealthData;
    }

    public int getExceptionType() {
        return mExceptionType;
    }

}
