/*
 * Drives the add-device screen for devices whose names contain "BP". The constructor creates and
 * starts a CaptureManager. start() loads the already registered devices from SensorSettingModel
 * into mDevices. getBpmDevices() shows the captured Bluetooth devices minus those registered ones,
 * and addDevice() registers the chosen device through the model. getBpmDevices() should run after
 * start()'s load has delivered, or nothing gets excluded. destroy() stops both the capture manager
 * and the model.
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

public class BpmAddPresenter implements BpmAddContract.Presenter {

    private static final String TAG = LogUtils.makeLogTag(BpmAddPresenter.class);
    private static final String BP_BT_DEVICE_PART_NAME = "BP";
    private static final String BPM_SERIAL_NUMBER = "bpm_serial_number";
    private static final String RELAY_NAME = "DynoLife";

    private final CaptureManager mCaptureManager;
    private final SensorSettingModel mModel;
    private final BpmAddContract.View mDeviceAddView;
    /**
     * Holds the registered devices from the model and is replaced whole on each successful load.
     * It starts empty, so until start() delivers, getBpmDevices() excludes nothing; a null
     * delivery is tolerated by the check in getBpmDevices().
     */
    private List<DeviceInfoEntity> mDevices = new ArrayList<>();

    public BpmAddPresenter(@NonNull BpmAddContract.View deviceAddView,
                            @NonNull Context context) {
        mDeviceAddView = Preconditions.checkNotNull(deviceAddView, "deviceAddView cannot be null!");
        mCaptureManager = new CaptureManager(Preconditions.checkNotNull(context));
        mModel = new SensorSettingModel();

        // Capture begins here at construction rather than in start(), and destroy() holds the only
        // matching stop() call.
        mCaptureManager.start();
    }


    @Override
    public void start() {
        mDeviceAddView.showLoading(true);
        mModel.getDevices(new SensorSettingModelSource.GetDevicesCallback() {
            @Override
            public void onDevicesGet(List<DeviceInfoEntity> devices) {
                mDevices = devices;
                mDeviceAddView.showLoading(false);
            }

            @Override
            public void onFailed() {
                // A failed load is reported through the same add-result signal that addDevice
                // uses, so the view sees it as a failed add.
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
            }
        });
    }

    @Override
    public void scanStop() {
        mCaptureManager.stopDeviceScan();
    }

    @Override
    public void getBpmDevices() {
        mCaptureManager.getDevices(new CaptureManagerSource.LoadDevicesCallback() {
            @Override
            public void onDevicesLoaded(List<BTDevice> btDevices) {
                // Keeps devices whose getDeviceName() contains "BP" and whose Bluetooth name
                // matches no registered entity name. For example, captured "BP-1" and "BP-2" with
                // registered ["BP-1"] yield [BP-2], and a captured "HR-3" is dropped by the name
                // filter first. The filter reads getDeviceName() while the match reads
                // getBluetoothDevice().getName().
                List<BTDevice> newDevicesList = new ArrayList<>();
                for (int i = 0; i < btDevices.size(); i++) {
                    if (btDevices.get(i).getDeviceName().contains(BP_BT_DEVICE_PART_NAME)) {
                        boolean contain = false;

                        List<DeviceInfoEntity> list = mDevices;

                        if (list != null && list.size() != 0) {
                            for (DeviceInfoEntity entity : list) {
                                // An entity whose name is null, empty or the text "null" is never
                                // treated as a match.
                                if (isNotEmpty(entity.getDeviceName())) {
                                    if (entity.getDeviceName().equals(btDevices.get(i).getBluetoothDevice().getName())) {
                                        contain = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (contain == false) {
                            newDevicesList.add(btDevices.get(i));
                        }
                    }
                }


                mDeviceAddView.showDeviceScanList(newDevicesList);
            }
        });
    }

    private static Boolean isNotEmpty(String data) {
        return data != null && !data.equals("") && !data.equals("null");
    }

    @Override
    public void addDevice(BTDevice device) {
        mDeviceAddView.showLoading(true);

        // The device is changed to carry a fixed serial value before the model receives it.
        device.setSerialNum(BPM_SERIAL_NUMBER);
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
