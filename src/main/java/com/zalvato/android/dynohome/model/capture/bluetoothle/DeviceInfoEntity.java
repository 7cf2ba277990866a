package com.zalvato.android.dynohome.model.capture.bluetoothle;

import java.io.Serializable;
import java.util.List;

/**
 * A paired device as the app knows it: name, serial number and revisions (read over the Device
 * Information service or from DynoCloud), the model name, whether it is the active device, and
 * the last sync dates of the third-party accounts. Serializable because it travels in Bundles.
 */
public class DeviceInfoEntity implements Serializable {

    /**
     * A fixed value keeps serialized copies readable after compatible changes to the class. Change
     * it when a field changes type.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Java serialization matches fields by name, so renaming one of these drops its value when
     * reading copies written before the rename.
     */
    private String DeviceName;
    private String SerialNumber;
    private String HardwareRevision;
    private String FirmwareRevision;
    private String SoftwareRevision;
    private String LastUpdateDate;
    private String mSensorModelName;
    /**
     * False until set. Nothing in this class stops two entities from both being marked active.
     */
    private boolean active;
    /**
     * Null until set. The getter returns the stored list itself, so a caller's changes to it show
     * up here.
     */
    private List<String> mOtherDevices;

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public void setHardwareRevision(String hardwareRevision) {
        HardwareRevision = hardwareRevision;
    }

    public String getFirmwareRevision() {
        return FirmwareRevision;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        FirmwareRevision = firmwareRevision;
    }

    public String getSoftwareRevision() {
        return SoftwareRevision;
    }

    public void setSoftwareRevision(String softwareRevision) {
        SoftwareRevision = softwareRevision;
    }

    public String getLastUpdateDate() {
        return LastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }

    public String getmSensorModelName() {
        return mSensorModelName;
    }

    public void setmSensorModelName(String mSensorModelName) {
        this.mSensorModelName = mSensorModelName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<String> getmOtherDevices() {
        return mOtherDevices;
    }

    public void setmOtherDevices(List<String> mOtherDevices) {
        this.mOtherDevices = mOtherDevices;
    }
}
