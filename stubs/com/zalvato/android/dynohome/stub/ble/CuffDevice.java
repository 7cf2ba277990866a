package com.zalvato.android.dynohome.stub.ble;

import com.zalvato.android.dynohome.model.capture.bluetoothle.BPService;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPDataUtils;

import java.util.UUID;

/**
 * Stand-in for the blood-pressure cuff (names "Bluetooth BP ..." or "~..."; BPProfile over
 * BPService, device information with serial and software revision, battery). Frames are those
 * BPDataUtils describes: 0xAA, kind, length, status, data. On a start command (kind 1) it answers
 * with a start frame and, if not measuring yet, inflates and deflates: pressure frames (kind 2,
 * byte 4 the cuff pressure in mmHg) up to 30 above the systolic value and down below the
 * diastolic one, then half a second later a test result (kind 3: systolic, diastolic, heart
 * rate). On power off (kind 5) it answers with a power-off frame and drops the link. A run sets
 * the result with result(...) (default 120/80/70); error(code) sends an error frame (kind 4,
 * byte 3 the code) instead of the result.
 */
public class CuffDevice extends BleDevice<CuffDevice> {

    private int mSystolic = 120;
    private int mDiastolic = 80;
    private int mHeartRate = 70;
    private int mError;
    private boolean mMeasuring;

    public CuffDevice(String name) {
        super(name);
        addDeviceInformation("Zalvato", "DynoCuff", serialFrom(name), "1.0.0", "1.0.0", "1.0.0");
        addBattery(90);
        android.bluetooth.BluetoothGattService bp = addService(BPService.BP_SERVICE);
        addNotifying(bp, BPService.DATA_RECEIVING_CHARACTERISTIC);
        addWritable(bp, BPService.DATA_SENDING_CHARACTERISTIC);
    }

    /** Pressures in mmHg, heart rate in beats per minute (each 0 to 255). */
    public CuffDevice result(int systolic, int diastolic, int heartRate) {
        mSystolic = systolic;
        mDiastolic = diastolic;
        mHeartRate = heartRate;
        return this;
    }

    public CuffDevice error(int code) {
        mError = code;
        return this;
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (!characteristic.equals(BPService.DATA_SENDING_CHARACTERISTIC) || value.length < BPDataUtils.HEADER_LENGTH
                || value[0] != BPDataUtils.FRAME_START) {
            return;
        }
        byte kind = value[BPDataUtils.INDEX_KIND];
        if (kind == BPDataUtils.KIND_START) {
            reply(BPDataUtils.KIND_START, 0);
            if (!mMeasuring) {
                mMeasuring = true;
                measure();
            }
        } else if (kind == BPDataUtils.KIND_POWER_OFF) {
            mMeasuring = false;
            reply(BPDataUtils.KIND_POWER_OFF, 0);
            then(this::dropLinkNow);
        }
    }

    @Override
    protected void onDisconnected() {
        mMeasuring = false;
    }

    private void measure() {
        int top = Math.min(255, mSystolic + 30);
        for (int p = 0; p < top; p += 10) {
            reply(BPDataUtils.KIND_PRESSURE_SIGNAL, 0, p);
        }
        if (mError != 0) {
            reply(BPDataUtils.KIND_ERROR, mError);
            return;
        }
        for (int p = top; p > Math.max(0, mDiastolic - 10); p -= 4) {
            reply(BPDataUtils.KIND_PRESSURE_SIGNAL, 0, p);
        }
        // Like a real cuff it takes a moment to work the result out after deflating, so the
        // app has handled the last pressure frame before the result comes.
        pause(500);
        reply(BPDataUtils.KIND_TEST_RESULT, 0, mSystolic, mDiastolic, mHeartRate);
    }

    private void reply(byte kind, int status, int... data) {
        byte[] frame = new byte[BPDataUtils.HEADER_LENGTH + data.length];
        frame[0] = BPDataUtils.FRAME_START;
        frame[BPDataUtils.INDEX_KIND] = kind;
        frame[BPDataUtils.INDEX_LENGTH] = (byte) frame.length;
        frame[BPDataUtils.INDEX_STATUS] = (byte) status;
        for (int i = 0; i < data.length; i++) {
            frame[BPDataUtils.INDEX_DATA + i] = (byte) data[i];
        }
        notify(BPService.DATA_RECEIVING_CHARACTERISTIC, frame);
    }
}
