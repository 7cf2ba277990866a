/*
 * Finds devices with the platform LE scan and runs connect, practice, calibration and info-read
 * actions on a private worker thread. Whenever a device is found or an action starts, it is added
 * to mDynoDevices. A broadcast receiver reports connection and data events only for devices in
 * that list, and each report goes to mCallbackHandler as a BaseCaptureManager message code. The
 * constructor registers the receiver and starts the worker thread. initBluetooth must run before
 * scanDevice(true), because the adapter stays null until then. onDestroy releases everything and
 * nulls the list, so the manager cannot be reused afterwards.
 */
package com.zalvato.android.dynohome.model.capture;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;

import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.model.capture.device.DynoBP;
import com.zalvato.android.dynohome.model.capture.device.DynoScale;
import com.zalvato.android.dynohome.model.capture.device.DynoSensor;
import com.zalvato.android.dynohome.utils.BluetoothUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.ReceiverUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class DynoDeviceManager {
    private static final String TAG = LogUtils.makeLogTag(DynoDeviceManager.class);

    /**
     * Message codes for the private worker handler only; results go to mCallbackHandler under
     * BaseCaptureManager codes instead.
     */
    private static final int CONNECT_DEVICE = 0;
    private static final int PRACTICE_DEVICE = 1;
    private static final int READ_DEVICE_INFO = 2;
    private static final int CALIBRATION_DEVICE = 3;

    //For scanning callback
    private CopyOnWriteArrayList<BTDevice> mDynoDevices;
    /**
     * Set only by scanDevice(true), so scanDevice(false) calls stopLeScan just after a start and
     * skips the adapter otherwise.
     */
    private boolean mScanning;

    //For internal callback
    private Handler mCallbackHandler;

    //For internal usage only
    private BluetoothAdapter mBluetoothAdapter;
    private BroadcastReceiver mReceiver;
    private Context mContext;
    private HandlerThread mThread;
    private Handler mHandler;

    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                // The LE scan reports the same device many times; isDeviceRecord drops repeats,
                // and the early return also covers a callback arriving after onDestroy has nulled
                // the list.
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                        byte[] scanRecord) {
                    BTDevice btDevice = null;
                    if (mDynoDevices == null || isDeviceRecord(device)) {
                        return;
                    }
                    if (isDynoDevice(device.getName())) {
                        LogUtils.LOGD(TAG, "New ZalvaTo device found - " + device.getName());
                        btDevice = processDevices(device);
                        btDevice.setDeviceName(device.getName());
                        // Once listed, later advertisements from this device are skipped, and
                        // broadcasts about it can be matched by getDevice.
                        mDynoDevices.add(btDevice);
                    }
                }
            };

    /**
     * The Bluetooth adapter is left null here; initBluetooth fills it in. The receiver and worker
     * thread are live from construction until onDestroy.
     */
    public DynoDeviceManager(Context context, Handler callbackHandler) {
        mContext = context;
        mCallbackHandler = callbackHandler;
        mBluetoothAdapter = null;
        mDynoDevices = new CopyOnWriteArrayList<>();
        mScanning = false;
        initBroadcast();
        initHandler();
    }

    /**
     * Chooses the device class by checking the BluetoothUtils tests in order (sensor, then scale,
     * then BP), and the first test that passes wins. The find is reported to mCallbackHandler
     * before the object is returned. If no test passes, it returns null and nothing is reported.
     */
    private BTDevice processDevices(@Nullable BluetoothDevice device) {
        BTDevice data = null;
        if (BluetoothUtils.isDynoSensor(device)) {
            LogUtils.LOGD(TAG, "New DynoSensor device found - " + device.getName());
            data = new DynoSensor(mContext, device);
        } else if (BluetoothUtils.isDynoScale(device)) {
            LogUtils.LOGD(TAG, "New DynoScale device found - " + device.getName());
            data = new DynoScale(mContext, device);
        } else if (BluetoothUtils.isDynoBP(device)) {
            LogUtils.LOGD(TAG, "New DynoBP device found - " + device.getName());
            data = new DynoBP(mContext, device);
        } else {
            LogUtils.LOGE(TAG, "Unknown device found - " + device.getName());
            return null;
        }

        // Report the newly discovered device
        sendMessageToCallback(BaseCaptureManager.MSG_BLUETOOTH_DEVICE_FOUND, data);

        return data;
    }

    /**
     * Messages already obtained keep the handler they were created with; only later reports go to
     * the new handler.
     */
    public void initCallbackHandler(Handler callbackHandler) {
        mCallbackHandler = callbackHandler;
    }

    /**
     * Scanning stops first so the scan callback cannot add devices while the list is torn down.
     * Pending worker messages are removed before quit so no queued action runs afterwards. After
     * this call getDynoDevices returns null.
     */
    public void onDestroy() {
        scanDevice(false);
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mThread != null) {
            mHandler.removeCallbacksAndMessages(null);
            mThread.quit();
            mThread = null;
            mHandler = null;
        }
        if (mDynoDevices != null) {
            for (BTDevice device : mDynoDevices) {
                device.clear();
            }
            mDynoDevices.clear();
            mDynoDevices = null;
        }

    }

    /**
     * Each action adds its device to mDynoDevices before starting it, so broadcasts the action
     * triggers can already find the device. The action runs on this thread rather than the
     * caller's.
     */
    private void initHandler() {
        mThread = new HandlerThread(TAG);
        mThread.start();

        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case CONNECT_DEVICE:
                    BTDevice connectDevice = (BTDevice) msg.obj;
                    // The list allows duplicates, so a device that was already scanned is added
                    // again; getDevice returns the earliest entry for that device.
                    mDynoDevices.add(connectDevice);
                    connectDevice.connect();
                    break;

                case PRACTICE_DEVICE:
                    BTDevice practiceDevice = (BTDevice) msg.obj;
                    mDynoDevices.add(practiceDevice);
                    practiceDevice.practice();
                    break;

                case READ_DEVICE_INFO:
                    BTDevice dymoDevice = (BTDevice) msg.obj;
                    mDynoDevices.add(dymoDevice);
                    dymoDevice.readInfo();
                    break;

                case CALIBRATION_DEVICE:
                    BTDevice btDevice = (BTDevice) msg.obj;
                    mDynoDevices.add(btDevice);
                    btDevice.calibration();
                    break;

                default:
                    LogUtils.LOGI(TAG, "unhandled message " + msg.what);
                    break;

                }
            }
        };
    }

    /**
     * For each broadcast, the device in the extra is looked up in mDynoDevices, and each of the
     * six actions maps to one callback message code. Broadcasts about unlisted devices, or with no
     * device at all, are only logged.
     */
    private void initBroadcast() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                LogUtils.LOGI(TAG, "receive action " + action);
                // The device rides in this extra key; without it getDevice returns null and the
                // broadcast is dropped.
                final BluetoothDevice device = intent.getParcelableExtra("com.zalvato.bluetooth.le.EXTRA_DATA");
                final BTDevice btDevice = getDevice(device);
                if (btDevice == null) {
                    if (device != null) {
                        LogUtils.LOGE(TAG, "can't find device " + device.getName());
                    }
                } else {
                    if ("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_CONNECTED".equals(action)) {
                        sendMessageToCallback(BaseCaptureManager.MSG_BLUETOOTH_DEVICE_CONNECTED, btDevice);

                    } else if ("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_DISCONNECTED".equals(action)) {
                        sendMessageToCallback(BaseCaptureManager.MSG_BLUETOOTH_DEVICE_DISCONNECTED, btDevice);

                    } else if ("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_READ_FINISHED".equals(action)) {
                        sendMessageToCallback(BaseCaptureManager.MSG_BLUETOOTH_DEVICE_DATA_COLLECTED, btDevice);

                    } else if ("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_EXCEPTION".equals(action)) {
                        sendMessageToCallback(BaseCaptureManager.MSG_BLUETOOTH_DEVICE_EXCEPTION, btDevice);

                    } else if ("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_CONNECT_FAILED".equals(action)) {
                        sendMessageToCallback(BaseCaptureManager.MSG_BLUETOOTH_DEVICE_CONNECT_FAILED, btDevice);
                    } else if ("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_REPLY_ERROR".equals(action)) {
                        sendMessageToCallback(BaseCaptureManager.MSG_DEVICE_REPLY_ERROR, btDevice);
                    }
                }
            }
        };

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_READ_FINISHED");
        intentFilter.addAction("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_EXCEPTION");
        intentFilter.addAction("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_CONNECT_FAILED");
        intentFilter.addAction("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_REPLY_ERROR");
        // Registered for the same six actions the receiver tests; onDestroy unregisters it.
        ReceiverUtils.registerAppOnlyReceiver(mContext, mReceiver, intentFilter);
    }

    /**
     * mCallbackHandler must be set, through the constructor or initCallbackHandler, before any
     * device is found or any broadcast matches, because sendToTarget needs a target handler.
     */
    private void sendMessageToCallback(int message, Object object) {
        Message.obtain(mCallbackHandler, message, object).sendToTarget();
    }

    /**
     * Unlike onDestroy, this keeps the receiver, the worker thread and the list object, so
     * scanning and actions can start again. It drops pending actions and empties the device list.
     */
    public void stopScan() {
        scanDevice(false);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mDynoDevices != null) {
            for (BTDevice device : mDynoDevices) {
                device.clear();
            }

            mDynoDevices.clear();
        }
    }

    /**
     * Returns false when the device has no adapter. If the adapter is off, it returns the result
     * of enable(), which only means switching on has begun, so Bluetooth may still be off when
     * this returns true.
     */
    public boolean initBluetooth() {
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext
                .getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        boolean isEnable = true;
        if (mBluetoothAdapter == null) {
            isEnable = false;
            LogUtils.LOGE(TAG, "Bluetooth is invalid.");
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                // Make sure bluetooth is enabled.
                isEnable = mBluetoothAdapter.enable();
            }
        }
        return isEnable;
    }

    /**
     * Enabling requires initBluetooth to have set mBluetoothAdapter. Each enable call starts the
     * LE scan again with the same callback.
     */
    public void scanDevice(final boolean enable) {
        if (enable) {
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            if (mScanning) {
                mScanning = false;
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    /**
     * Posts the request and returns at once; the connect runs later on the worker thread.
     */
    public void connectDevice(BTDevice device) {
        Message.obtain(mHandler, CONNECT_DEVICE, device).sendToTarget();
    }

    public void practiceDevice(BTDevice device) {
        Message.obtain(mHandler, PRACTICE_DEVICE, device).sendToTarget();
    }

    public void calibrationDevice(BTDevice device) {
        Message.obtain(mHandler, CALIBRATION_DEVICE, device).sendToTarget();
    }

    public void readDevice(BTDevice device) {
        Message.obtain(mHandler, READ_DEVICE_INFO, device).sendToTarget();
    }

    /**
     * Returns the live list, not a snapshot, and null after onDestroy.
     */
    public CopyOnWriteArrayList<BTDevice> getDynoDevices() {
        return mDynoDevices;
    }

    /**
     * Accepts names beginning with "DSR", "ADORE" or "Bluetooth BP"; a null name is rejected.
     */
    private boolean isDynoDevice(String deviceName) {
        return deviceName != null && (deviceName.startsWith("DSR")
                || deviceName.startsWith("ADORE")
                || deviceName.startsWith("Bluetooth BP") || deviceName
                .startsWith("ADORE"));
    }

    /**
     * BluetoothDevice.equals compares hardware addresses, so a new BluetoothDevice object for the
     * same device still counts as recorded.
     */
    private boolean isDeviceRecord(BluetoothDevice device) {
        if (mDynoDevices == null || mDynoDevices.isEmpty()) {
            return false;
        }

        for (BTDevice btDevice : mDynoDevices) {
            if (btDevice.getBluetoothDevice().equals(device)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first listed device with the same address, or null. A null argument never
     * matches, and iterating this list works on a snapshot, so concurrent adds do not disturb the
     * loop.
     */
    private BTDevice getDevice(BluetoothDevice device) {
        BTDevice btDevice;
        for (Iterator<BTDevice> iter = mDynoDevices.iterator(); iter.hasNext(); ) {
            btDevice = iter.next();
            if (btDevice.getBluetoothDevice().equals(device)) {
                LogUtils.LOGI(TAG, "device in list: " + btDevice.getBluetoothDevice().getName());
                return btDevice;
            }
        }

        return null;
    }

}
