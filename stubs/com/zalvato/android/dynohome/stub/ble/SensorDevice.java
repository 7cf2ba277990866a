package com.zalvato.android.dynohome.stub.ble;

import com.zalvato.android.dynohome.model.capture.bluetoothle.DynoService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Dyno sensor (names "DSR ..."; DynoProfile over DynoService, device information
 * with serial and software revision, battery). Reads give its device information, battery level
 * and a 16-byte IV; it takes the mode write, and once the app enables DATA notifications it runs a
 * capture: session codes on SESSION (4-byte little-endian ints: 4 data started, 12 lead on, the
 * locks 10/20/30/40/50, progress 100..199), data segments on DATA, then the completes 14/22/34/42/52,
 * 5 data stopped and 1 completed. Data travels as PayloadCombiner segments (header bits 0-2
 * segment, 3-6 payload, 7 last). Each payload, i.e. each SessionData.data_packet the app uploads,
 * is byte 0 the channel (1 ECG in microvolts, 2 PPG and 3 respiration in ADC counts, 4 temperature
 * in hundredths of a degree Celsius), then signed 16-bit little-endian samples at 250 Hz: one
 * second of ECG, PPG and respiration at a time for ten seconds, then one payload with a
 * temperature reading per second (the layout the cloud stand-in reads). The ECG has one R peak
 * (about 1000 uV) per beat, the PPG a pulse peak the pulse transit time after each R peak, the
 * respiration signal one sine cycle per breath.
 * A run sets the values with vitals(...); neverCompletes() stops sending after the data.
 * It also carries Nordic's Legacy DFU service (DfuTarget): firmwareImage() is the image the last
 * completed DFU flash left on it.
 */
public class SensorDevice extends BleDevice<SensorDevice> {

    private static final int SECONDS = 10;
    private static final int RATE = 250;
    private static final int ECG = 1;
    private static final int PPG = 2;
    private static final int RESP = 3;
    private static final int TEMP = 4;

    private int mHeartRate = 72;
    private int mRespirationRate = 15;
    private int mPttMillis = 220;
    private double mTemperature = 36.8;
    private boolean mCompletes = true;
    private int mPayload;
    private final DfuTarget mDfu;

    public SensorDevice(String name) {
        super(name);
        addDeviceInformation("Zalvato", "Dyno100", serialFrom(name), "1.0.0", "1.2.0", "bl_1.0.0");
        addBattery(87);
        android.bluetooth.BluetoothGattService dyno = addService(DynoService.DYNO_SERVICE);
        addNotifying(dyno, DynoService.DATA_CHARACTERISTIC);
        addWritable(dyno, DynoService.MODE_CHARACTERISTIC);
        addNotifying(dyno, DynoService.SESSION_CHARACTERISTIC);
        byte[] iv = new byte[16];
        new java.util.Random(name.hashCode()).nextBytes(iv);
        addReadable(dyno, DynoService.IV_CHARACTERISTIC, iv);
        mDfu = new DfuTarget(this);
    }

    /** The image the last completed DFU flash wrote (activated), or null. */
    public byte[] firmwareImage() {
        return mDfu.firmware();
    }

    /** Heart rate and respiration in per minute, pulse transit time in ms, temperature in Celsius. */
    public SensorDevice vitals(int heartRate, int respirationRate, int pttMillis, double temperature) {
        mHeartRate = heartRate;
        mRespirationRate = respirationRate;
        mPttMillis = pttMillis;
        mTemperature = temperature;
        return this;
    }

    public SensorDevice neverCompletes() {
        mCompletes = false;
        return this;
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        mDfu.onWrite(characteristic, value);
    }

    @Override
    protected void onDisconnected() {
        mDfu.onDisconnected();
    }

    @Override
    protected void onSubscribe(UUID characteristic, boolean enabled) {
        if (enabled && characteristic.equals(DynoService.DATA_CHARACTERISTIC)) {
            capture();
        }
    }

    private void capture() {
        // The app counts data only from just after it asked for it, so sampling starts a bit later.
        pause(200);
        status(4, 12, 100);
        status(10, 20, 30, 40, 50);
        for (int second = 0; second < SECONDS; second++) {
            send(ECG, second * RATE, RATE);
            send(PPG, second * RATE, RATE);
            send(RESP, second * RATE, RATE);
            status(100 + (second + 1) * 99 / SECONDS);
        }
        send(TEMP, 0, SECONDS);
        if (mCompletes) {
            status(14, 22, 34, 42, 52, 5);
            status(1);
        }
    }

    private void status(int... codes) {
        byte[] value = new byte[codes.length * 4];
        for (int i = 0; i < codes.length; i++) {
            putInt(value, i * 4, codes[i]);
        }
        notify(DynoService.SESSION_CHARACTERISTIC, value);
    }

    /** count samples of a channel from sample first on, as one payload cut into 20-byte segments. */
    private void send(int channel, int first, int count) {
        byte[] payload = new byte[1 + 2 * count];
        payload[0] = (byte) channel;
        for (int i = 0; i < count; i++) {
            int v = (int) Math.round(sample(channel, (double) (first + i) / RATE));
            payload[1 + 2 * i] = (byte) v;
            payload[2 + 2 * i] = (byte) (v >> 8);
        }
        for (byte[] segment : segments(payload, mPayload)) {
            notify(DynoService.DATA_CHARACTERISTIC, segment);
        }
        mPayload++;
    }

    /**
     * A payload cut into 20-byte BLE segments: a header byte (bits 0-2 segment number, 3-6 payload
     * number, 7 last segment), then up to 19 data bytes.
     */
    public static List<byte[]> segments(byte[] payload, int payloadNumber) {
        List<byte[]> segments = new ArrayList<>();
        int count = (payload.length + 18) / 19;
        for (int s = 0; s < count; s++) {
            byte[] data = Arrays.copyOfRange(payload, s * 19, Math.min(payload.length, (s + 1) * 19));
            ByteArrayOutputStream segment = new ByteArrayOutputStream();
            segment.write((s & 0x07) | ((payloadNumber & 0x0F) << 3) | (s == count - 1 ? 0x80 : 0));
            segment.write(data, 0, data.length);
            segments.add(segment.toByteArray());
        }
        return segments;
    }

    private double sample(int channel, double t) {
        double beat = 60.0 / mHeartRate;
        double phase = t % beat;
        switch (channel) {
            case ECG:
                double r = Math.min(phase, beat - phase);
                return 1000 * bump(r, 0.025) + 100 * bump(phase - (beat - 0.15), 0.025)
                        + 200 * bump(phase - 0.3, 0.045);
            case PPG:
                double p = (phase - mPttMillis / 1000.0 + beat) % beat;
                return 20000 + 1000 * bump(Math.min(p, beat - p), 0.08);
            case RESP:
                return 500 * Math.sin(2 * Math.PI * mRespirationRate / 60.0 * t);
            default:
                return mTemperature * 100;
        }
    }

    private static double bump(double x, double width) {
        return Math.exp(-(x / width) * (x / width));
    }
}
