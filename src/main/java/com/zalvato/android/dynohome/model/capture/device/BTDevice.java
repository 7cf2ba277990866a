/*
 * Wraps one Bluetooth device together with the profile object that does its protocol work, and
 * holds per-device upload state: session id, two attempt counters, error code, measurement result
 * and revision strings. Subclasses create and start the profile in their constructors. Every
 * command method here delegates to that profile and returns false, or null for data, when there is
 * no profile. After clear() the profile is closed and dropped, so later commands fail in the same
 * way.
 */
package com.zalvato.android.dynohome.model.capture.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.zalvato.android.dynohome.model.capture.bluetoothle.BleProfile;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataReadFromServer;

import java.io.Serializable;

public abstract class BTDevice implements Serializable {

    private BluetoothDevice mDevice;
    /**
     * Package-private so subclass constructors can assign it; it is null before that and again
     * after clear().
     */
    BleProfile mProfile;
    private Context mContext;

    private String mSerialNum;
    private String mDeviceName;

    private String mSessionId;
    private int mUploadTime;
    private int mGetResponseTime;
    private int mErrorCode;
    private MeasurementDataReadFromServer.MeasurementDynoSingle mMeasurementData;

    // software version
    private String mSwRevision;
    // firmware version
    private String mFwRevision;
    // hardware version
    private String mHwRevision;

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public String getSerialNum() {
        return mSerialNum;
    }

    public void setSerialNum(String serialNum) {
        this.mSerialNum = serialNum;
    }

    /**
     * Starts with no session, no profile and no measurement, both counters at zero, and the error
     * code set to the NO_ERROR event value.
     */
    public BTDevice(Context context, BluetoothDevice device) {
        this.mContext = context;
        this.mDevice = device;
        this.mSessionId = null;
        this.mProfile = null;
        this.mMeasurementData = null;
        this.mUploadTime = 0;
        this.mGetResponseTime = 0;
        this.mErrorCode = DynoCloudUtils.ErrorEvent.NO_ERROR.getEvent();
    }

    public BluetoothDevice getBluetoothDevice() {
        return mDevice;
    }

    public boolean connect() {
        return mProfile == null ? false : mProfile.connect();
    }

    public boolean powerOff() {
        return mProfile == null ? false : mProfile.powerOff();
    }

    public boolean practice() {
        return mProfile == null ? false : mProfile.practice();
    }

    public boolean calibration() {
        return mProfile == null ? false : mProfile.calibration();
    }

    public boolean readInfo() {
        return mProfile == null ? false : mProfile.readInfo();
    }

    /**
     * Closes the profile before dropping the reference; a second call sees null and does nothing.
     */
    public void clear() {
        if (mProfile != null) {
            mProfile.close();
            mProfile = null;
        }
    }

    /**
     * Two wrappers are equal when they wrap equal Bluetooth devices, whatever their profile or
     * upload state.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BTDevice) {
            return ((BTDevice) o).mDevice.equals(mDevice);
        }
        return false;
    }

    /**
     * Returns what the profile currently holds, or null with no profile; getBpData follows the
     * same rule.
     */
    public byte[] getData() {
        return mProfile != null ? mProfile.getData() : null;
    }

    public byte[] getBpData() {
        return mProfile != null ? mProfile.getBpData() : null;
    }

    public MeasurementDataReadFromServer.MeasurementDynoSingle getMeasurementData() {
        return mMeasurementData;
    }

    public void setMeasurementData(MeasurementDataReadFromServer.MeasurementDynoSingle data) {
        this.mMeasurementData = data;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Counts upload attempts; nothing in this class resets it.
     */
    public void increaseUploadTime() {
        mUploadTime++;
    }

    public int getUploadTimes() {
        return mUploadTime;
    }

    /**
     * Counts attempts to get a result; setResponseTime can overwrite it, for example back to 0.
     */
    public void increaseGetResponseTime() {
        mGetResponseTime++;
    }

    public int getResultTimes() {
        return mGetResponseTime;
    }

    public void setResponseTime(int respTime) {
        mGetResponseTime = respTime;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getSwRevision() {
        return mSwRevision;
    }

    public void setSwRevision(String mSwRevision) {
        this.mSwRevision = mSwRevision;
    }

    public String getFwRevision() {
        return mFwRevision;
    }

    public void setFwRevision(String mFwRevision) {
        this.mFwRevision = mFwRevision;
    }

    public String getHwRevision() {
        return mHwRevision;
    }

    public void setHwRevision(String mHwRevision) {
        this.mHwRevision = mHwRevision;
    }
}
