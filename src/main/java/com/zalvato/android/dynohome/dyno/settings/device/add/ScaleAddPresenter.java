/*
 * Runs the scale-adding screen. start loads the devices already registered through
 * SensorSettingModel, scanStart and scanStop drive CaptureManager, getScaleDevices reduces the
 * manager's Bluetooth devices to scale entries that are not yet registered and gives them to the
 * view, and addDevice registers the one chosen. mDevices is the shared state: start's callback
 * fills it and getScaleDevices reads it, so a list requested before that callback arrives is
 * filtered against the initial empty list. The constructor starts the capture manager, and destroy
 * stops it along with the model.
 */
package com.zalvato.android.dynohome.dyno.settings.device.add;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.model.capture.CaptureManager;
import com.zalvato.android.dynohome.model.capture.CaptureManagerSource;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.model.dyno.SensorSettingModel;
import com.zalvato.android.dynohome.model.dyno.SensorSettingModelSource;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to user actions from the UI ({@link ScaleAddFragment}), retrieves the data and update the
 * UI as required.
 */
public class ScaleAddPresenter implements ScaleAddContract.Presenter {
    private static final String TAG = LogUtils.makeLogTag(ScaleAddPresenter.class);

    private final ScaleAddContract.View mDeviceAddView;
    private final CaptureManager mCaptureManager;
    private final SensorSettingModel mModel;

    private static final String RELAY_NAME = "DynoLife";
    /**
     * Used in two ways. A contains test picks out scales in the device list, and an exact-equality
     * test picks out names that have no address suffix yet.
     */
    private static final String SCALE_BT_DEVICE_PART_NAME = "ADORE";
    private static final String SCALE_SERIAL_NUMBER = "scale_serial_number";

    /**
     * Devices already registered, as returned by the model. start replaces this list rather than
     * merging into it.
     */
    private List<DeviceInfoEntity> mDevices = new ArrayList<>();

    /**
     * The constructor builds its own CaptureManager and model and starts the manager at once, so
     * each presenter needs a matching destroy call.
     */
    public ScaleAddPresenter(@NonNull ScaleAddContract.View deviceAddView, @NonNull Context context) {
        mDeviceAddView = Preconditions.checkNotNull(deviceAddView, "deviceAddView cannot be null!");
        mCaptureManager = new CaptureManager(Preconditions.checkNotNull(context));
        mModel = new SensorSettingModel();
        mCaptureManager.start();
    }

    @Override
    public void start() {
        // Both callback paths below turn the loading indicator off again.
        mDeviceAddView.showLoading(true);
        mModel.getDevices(new SensorSettingModelSource.GetDevicesCallback() {
            @Override
            public void onDevicesGet(List<DeviceInfoEntity> devices) {
                mDevices = devices;
                mDeviceAddView.showLoading(false);
            }

            @Override
            public void onFailed() {
                // A failure to load is reported through the same result view that addDevice uses
                // for a failed add.
                mDeviceAddView.showAddResult(false);
                mDeviceAddView.showLoading(false);
            }
        });
    }

    @Override
    public void destroy() {
        mCaptureManager.stop();
        mModel.stop();
    }

    @Override
    public void scanStart() {
        mCaptureManager.startDeviceScan(new CaptureManagerSource.ScanDeviceCallback() {
            @Override
            public void onBtDeviceScan(BTDevice device) {
                //scan results are read through getScaleDevices instead
            }
        });
    }

    @Override
    public void scanStop() {
        mCaptureManager.stopDeviceScan();
    }

    @Override
    public void getScaleDevices() {
        // The manager hands the result to a callback, so the view gets its list asynchronously.
        mCaptureManager.getDevices(new CaptureManagerSource.LoadDevicesCallback() {
            @Override
            public void onDevicesLoaded(List<BTDevice> btDevices) {
                List<BTDevice> newDevicesList = new ArrayList<>();
                // Scale names get their address suffix before the duplicate check, so they match
                // the stored names.
                updateDeviceNamesWithMAC(btDevices);
                // Example: a device named "ADORE" with address AA:BB:CC:DD:EE:FF becomes "ADORE
                // EEFF" above. It contains "ADORE", so it is kept unless a registered device is
                // named "ADORE EEFF".
                for (int i = 0; i < btDevices.size(); i++) {
                    //list for scale
                    if (btDevices.get(i).getDeviceName().contains(SCALE_BT_DEVICE_PART_NAME)) {
                        boolean isExisting = false;
                        // Devices count as duplicates when the names are equal, address suffix
                        // included.
                        List<DeviceInfoEntity> mDevicesAlreadyBeAddedList = mDevices;

                        //get devices that have already been added
                        if(mDevicesAlreadyBeAddedList != null && mDevicesAlreadyBeAddedList.size() != 0){
                            // Each scale is compared against every registered device in a linear
                            // search that stops at the first match.
                            for(DeviceInfoEntity singleEntity : mDevicesAlreadyBeAddedList){
                                // Registered names that are null, empty or the literal text "null"
                                // never match anything.
                                if(isNotEmpty(singleEntity.getDeviceName())){
                                    if(singleEntity.getDeviceName().equals(btDevices.get(i).getDeviceName())){
                                        isExisting = true;
                                        break;
                                    }
                                }
                            }
                        }

                        //if device have not been added, add device as list
                        if(!isExisting){
                            newDevicesList.add(btDevices.get(i));
                        }
                    }
                }
                // This is called even when no new scale is found, so the view receives an empty
                // list in that case.
                mDeviceAddView.showDeviceScanList(newDevicesList);
            }
        });
    }

    /**
     * Renames the given BTDevice objects in place. Only names exactly equal to "ADORE" are
     * changed, so a name that already has a suffix is left as it is.
     */
    private void updateDeviceNamesWithMAC(List<BTDevice> newDevicesList) {
        for (BTDevice btDevice : newDevicesList) {
            if (btDevice.getDeviceName().equals(SCALE_BT_DEVICE_PART_NAME)) {
                // Get an unique identifier for the device - Mac address and use it as serial number
                String deviceSerialNumber = btDevice.getBluetoothDevice().getAddress().replace(":", "");
                btDevice.setSerialNum(deviceSerialNumber);
                // Suffix the device name with the last four characters of the serial number
                String deviceNameOnly = btDevice.getDeviceName();
                btDevice.setDeviceName( deviceNameOnly + " " + deviceSerialNumber.substring(deviceSerialNumber.length() - 4));
            }
        }
    }

    /**
     * Treats the literal text "null" as empty as well, in addition to null and "".
     */
    private static Boolean isNotEmpty(String data) {
        return !(data == null || data.equals("") || data.equals("null"));
    }

    @Override
    public void addDevice(BTDevice device) {
        // Both callbacks hide the loading indicator first and then report the add result.
        mDeviceAddView.showLoading(true);
        mModel.addDevice(device, new SensorSettingModelSource.AddDeviceCallback() {
            @Override
            public void onSuccessful() {
                mDeviceAddView.showLoading(false);
                mDeviceAddView.showAddResult(true);
            }

            @Override
            public void onFailed() {
                mDeviceAddView.showLoading(false);
                mDeviceAddView.showAddResult(false);
            }
        });
    }
}
