package com.zalvato.android.dynohome.stub.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.zalvato.android.dynohome.model.capture.bluetoothle.BleService;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Stand-in for the DFU bootloader side of a Nordic nRF5 device (the sensor's bootloader is not
 * rebuilt): Nordic's Legacy DFU service as Android-DFU-Library speaks it. Its DFU Version reads
 * 0.6 (a bootloader from SDK 8, so the library flashes at once, without a jump to the
 * bootloader, and sends the Extended Init Packet). The control point answers Start DFU (then the
 * three image sizes on the packet characteristic), Initialize DFU Parameters (the init packet in
 * between; its last two bytes are the CRC-16-CCITT of the image), Packet Receipt Notification
 * Request, Receive Firmware Image (the image on the packet characteristic, a receipt every n
 * packets), Validate (CRC checked), Activate and Reset (the image becomes the firmware and the
 * device drops the link as it restarts) and Reset, with the response notification
 * [0x10, op code, status].
 */
final class DfuTarget {

    static final UUID SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    static final UUID CONTROL_POINT = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    static final UUID PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    static final UUID VERSION = UUID.fromString("00001534-1212-efde-1523-785feabcd123");

    private static final int START = 1;
    private static final int INIT = 2;
    private static final int RECEIVE = 3;
    private static final int VALIDATE = 4;
    private static final int ACTIVATE_AND_RESET = 5;
    private static final int RESET = 6;
    private static final int RECEIPT_REQUEST = 8;
    private static final int RESPONSE = 0x10;
    private static final int RECEIPT = 0x11;

    private static final int SUCCESS = 1;
    private static final int INVALID_STATE = 2;
    private static final int NOT_SUPPORTED = 3;
    private static final int DATA_SIZE_EXCEEDS_LIMIT = 4;
    private static final int CRC_ERROR = 5;

    /** What the next packet write carries. */
    private enum Expect { NOTHING, SIZES, INIT_PACKET, IMAGE }

    private final BleDevice<?> mDevice;
    private Expect mExpect = Expect.NOTHING;
    private int mImageSize;
    private int mReceiptEvery;
    private int mPacketsSinceReceipt;
    private ByteArrayOutputStream mInitPacket = new ByteArrayOutputStream();
    private ByteArrayOutputStream mImage = new ByteArrayOutputStream();
    private volatile byte[] mFirmware;

    DfuTarget(BleDevice<?> device) {
        mDevice = device;
        BluetoothGattService dfu = device.addService(SERVICE);
        BluetoothGattCharacteristic controlPoint = new BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        controlPoint.addDescriptor(new BluetoothGattDescriptor(BleService.CONFIG_CHARECTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        dfu.addCharacteristic(controlPoint);
        device.addWritable(dfu, PACKET);
        // The app and the device share characteristic objects here: the library clears the value
        // before reading it, which must not wipe the device's own answer.
        dfu.addCharacteristic(new BluetoothGattCharacteristic(VERSION,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ) {
            {
                super.setValue(new byte[]{6, 0});
            }

            // Android's own setValue stores a null value and returns true; this one refuses null
            // and returns false, so the 0.6 version value stays.
            @Override
            public boolean setValue(byte[] value) {
                return value != null && super.setValue(value);
            }
        });
    }

    /** The image of the last completed flash, or null. */
    byte[] firmware() {
        return mFirmware;
    }

    /** Handles a write to the DFU characteristics (others are not its business). */
    void onWrite(UUID characteristic, byte[] value) {
        if (characteristic.equals(CONTROL_POINT)) {
            command(value);
        } else if (characteristic.equals(PACKET)) {
            packet(value);
        }
    }

    /** The link ended: an unfinished transfer is dropped, as the bootloader restarts. */
    void onDisconnected() {
        mExpect = Expect.NOTHING;
        mInitPacket = new ByteArrayOutputStream();
        mImage = new ByteArrayOutputStream();
    }

    private void command(byte[] value) {
        int op = value.length == 0 ? 0 : value[0] & 0xFF;
        switch (op) {
            case START:
                if (value.length < 2 || (value[1] & 0xFF) != 4) {
                    // Only application updates (upload mode 4) are taken.
                    respond(START, NOT_SUPPORTED);
                    return;
                }
                onDisconnected();
                mExpect = Expect.SIZES;
                break;
            case INIT:
                if (value.length > 1 && value[1] == 1) {
                    mExpect = Expect.NOTHING;
                    // Only the length is checked here, and the last two bytes serve as the CRC; a
                    // Nordic SDK bootloader also checks the device and SoftDevice fields of the
                    // extended init packet.
                    respond(INIT, mInitPacket.size() >= 2 ? SUCCESS : INVALID_STATE);
                } else {
                    mInitPacket = new ByteArrayOutputStream();
                    mExpect = Expect.INIT_PACKET;
                }
                break;
            case RECEIPT_REQUEST:
                mReceiptEvery = (value[1] & 0xFF) | (value[2] & 0xFF) << 8;
                break;
            case RECEIVE:
                mImage = new ByteArrayOutputStream();
                mPacketsSinceReceipt = 0;
                mExpect = Expect.IMAGE;
                break;
            case VALIDATE:
                byte[] init = mInitPacket.toByteArray();
                int crc = init.length < 2 ? -1 : (init[init.length - 2] & 0xFF) | (init[init.length - 1] & 0xFF) << 8;
                if (mImage.size() != mImageSize) {
                    respond(VALIDATE, INVALID_STATE);
                } else {
                    respond(VALIDATE, crc16(mImage.toByteArray()) == crc ? SUCCESS : CRC_ERROR);
                }
                break;
            case ACTIVATE_AND_RESET:
                mFirmware = mImage.toByteArray();
                restart();
                break;
            case RESET:
                restart();
                break;
            default:
                respond(op, NOT_SUPPORTED);
                break;
        }
    }

    private void packet(byte[] value) {
        switch (mExpect) {
            case SIZES:
                mExpect = Expect.NOTHING;
                if (value.length != 12 || readInt(value, 0) != 0 || readInt(value, 4) != 0) {
                    respond(START, NOT_SUPPORTED);
                } else {
                    // Any image size is taken; a Nordic bootloader answers Data Size Exceeds Limit
                    // when the image will not fit its flash bank.
                    mImageSize = readInt(value, 8);
                    respond(START, SUCCESS);
                }
                break;
            case INIT_PACKET:
                mInitPacket.write(value, 0, value.length);
                break;
            case IMAGE:
                mImage.write(value, 0, value.length);
                if (mImage.size() > mImageSize) {
                    mExpect = Expect.NOTHING;
                    respond(RECEIVE, DATA_SIZE_EXCEEDS_LIMIT);
                } else if (mImage.size() == mImageSize) {
                    mExpect = Expect.NOTHING;
                    respond(RECEIVE, SUCCESS);
                } else if (mReceiptEvery > 0 && ++mPacketsSinceReceipt == mReceiptEvery) {
                    mPacketsSinceReceipt = 0;
                    byte[] receipt = new byte[5];
                    receipt[0] = RECEIPT;
                    BleDevice.putInt(receipt, 1, mImage.size());
                    mDevice.notify(CONTROL_POINT, receipt);
                }
                break;
            default:
                respond(START, INVALID_STATE);
                break;
        }
    }

    private void respond(int op, int status) {
        mDevice.notify(CONTROL_POINT, new byte[]{RESPONSE, (byte) op, (byte) status});
    }

    /** The device restarts: the link drops a moment after the command was taken. */
    private void restart() {
        mDevice.pause(20);
        mDevice.then(mDevice::dropLinkNow);
    }

    /** CRC-16-CCITT (polynomial 0x1021, initial value 0xFFFF), as the legacy init packet holds it. */
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }
}
