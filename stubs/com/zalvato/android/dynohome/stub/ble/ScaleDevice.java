package com.zalvato.android.dynohome.stub.ble;

import com.zalvato.android.dynohome.model.capture.bluetoothle.ScaleService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the ADORE body-fat scale (named "ADORE"; ScaleProfile and AdoreSyncManager over
 * ScaleService, device information, 0x1812 in its advertisement). It keeps the history records a
 * run gives it with record(...). On the sync command F2 00 written to FFF1 it notifies each record
 * on FFF4 and then the end frame F2 00; on the delete command F2 01 it forgets them and answers
 * F2 01; F3 00 (the phone's goodbye) needs no answer. A record is 17 bytes: 0xCF, first impedance
 * (x0.1 ohm, 16-bit little-endian), weight (x0.01 kg, 16-bit little-endian), impedance (x0.1 ohm,
 * 24-bit little-endian), three zero bytes, year (16-bit big-endian), month 1-12, day, hour, minute
 * (local time). noEnd() leaves out the end frame, so the phone times out.
 */
public class ScaleDevice extends BleDevice<ScaleDevice> {

    private final List<byte[]> mRecords = new ArrayList<>();
    private boolean mEnds = true;

    public ScaleDevice(String name) {
        super(name);
        addDeviceInformation("Zalvato", "ADORE", serialFrom(name), "1.0.0", "1.0.0", null);
        android.bluetooth.BluetoothGattService scale = addService(ScaleService.SCALE_SERVICE);
        addNotifying(scale, ScaleService.DATA_RECEIVING_CHARACTERISTIC);
        addWritable(scale, ScaleService.DATA_SENDING_CHARACTERISTIC);
        advertiseService(ScaleService.SCAN_SERVICE);
    }

    /** A stored weighing: when, weight in kg, body impedance in ohm (up to 6553). */
    public synchronized ScaleDevice record(Date when, double weightKg, int impedanceOhm) {
        Calendar c = Calendar.getInstance();
        c.setTime(when);
        int weight = (int) Math.round(weightKg * 100);
        int impedance = impedanceOhm * 10;
        int year = c.get(Calendar.YEAR);
        mRecords.add(new byte[]{(byte) 0xCF,
                (byte) impedance, (byte) (impedance >> 8),
                (byte) weight, (byte) (weight >> 8),
                (byte) impedance, (byte) (impedance >> 8), (byte) (impedance >> 16),
                0, 0, 0,
                (byte) (year >> 8), (byte) year,
                (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE)});
        return this;
    }

    public ScaleDevice noEnd() {
        mEnds = false;
        return this;
    }

    public synchronized int getRecordCount() {
        return mRecords.size();
    }

    @Override
    protected synchronized void onWrite(UUID characteristic, byte[] value) {
        if (!characteristic.equals(ScaleService.DATA_SENDING_CHARACTERISTIC) || value.length < 2
                || value[0] != (byte) 0xF2) {
            return;
        }
        if (value[1] == 0x00) {
            for (byte[] record : mRecords) {
                notify(ScaleService.DATA_RECEIVING_CHARACTERISTIC, record);
            }
        } else if (value[1] == 0x01) {
            mRecords.clear();
        } else {
            return;
        }
        if (mEnds) {
            notify(ScaleService.DATA_RECEIVING_CHARACTERISTIC, new byte[]{(byte) 0xF2, value[1]});
        }
    }
}
