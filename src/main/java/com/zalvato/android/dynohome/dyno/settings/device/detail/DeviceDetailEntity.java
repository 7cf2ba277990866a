/*
 * Holds one device's details for the detail screen: its name, id, last use, firmware and hardware
 * versions and sensor model name, plus flags for whether an upgrade is needed, whether that
 * upgrade is mandatory and whether the device is the default. Every field is final and is set only
 * by the constructor. No argument is checked, so any of the strings may be null.
 */
package com.zalvato.android.dynohome.dyno.settings.device.detail;

/**
 * Immutable model class for a device
 */
public class DeviceDetailEntity {

    private final String mDeviceName;

    private final String mDeviceId;

    private final String mDeviceLastUsed;

    private final String mDeviceFirmwareVersion;

    private final String mDeviceHardwareVersion;

    private final boolean mDeviceNeedUpgrade;

    private final boolean mIsDefaultDevice;

    private final String mSensorModelName;

    private final boolean mIsMandatoryUpdate;

    /**
     * Six of the nine parameters are Strings and three are booleans, so swapping two of the same
     * type, such as the firmware and hardware versions, still compiles. Check the argument order
     * at each call.
     */
    public DeviceDetailEntity(String deviceName, String deviceId, String deviceLastUsed, String deviceFirmwareVersion, String deviceHardwareVersion, boolean deviceNeedUpgrade, boolean isDefaultDevice,
                              String sensorModelName, boolean isMandatoryUpdate) {
        mDeviceName = deviceName;
        mDeviceId = deviceId;
        mDeviceLastUsed = deviceLastUsed;
        mDeviceFirmwareVersion = deviceFirmwareVersion;
        mDeviceHardwareVersion = deviceHardwareVersion;
        mDeviceNeedUpgrade = deviceNeedUpgrade;
        mIsDefaultDevice = isDefaultDevice;
        mSensorModelName = sensorModelName;
        mIsMandatoryUpdate = isMandatoryUpdate;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceLastUsed() {
        return mDeviceLastUsed;
    }

    public String getDeviceFirmwareVersion() {
        return mDeviceFirmwareVersion;
    }

    public String getDeviceHardwareVersion() {
        return mDeviceHardwareVersion;
    }

    /**
     * This flag and ismIsMandatoryUpdate are stored separately, and nothing here requires a
     * mandatory update to also be marked as needed.
     */
    public boolean isDeviceNeedUpgrade() {
        return mDeviceNeedUpgrade;
    }

    public boolean isDefaultDevice() {
        return mIsDefaultDevice;
    }

    /**
     * This getter and ismIsMandatoryUpdate keep the field's m prefix in their names, unlike the
     * other getters, so callers must use these exact names.
     */
    public String getmSensorModelName() {
        return mSensorModelName;
    }

    public boolean ismIsMandatoryUpdate() {
        return mIsMandatoryUpdate;
    }
}
