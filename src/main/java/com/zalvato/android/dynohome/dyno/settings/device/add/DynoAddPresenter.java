/*
 * Runs the add-a-Dyno-sensor flow over Bluetooth LE for its view. start() loads the devices
 * already registered into mDevices. getScanDevices() lists only scanned devices whose name
 * contains the DSR marker and that are not in that list. addDevice() chains four asynchronous
 * steps: read the device info, register the device with the model, report its firmware and
 * software revisions to the cloud, then fetch the cloud detail, store the sensor model flag and
 * hardware version in preferences and reload the registered list. A failure at any step hides the
 * loader and reports a failed add.
 */
package com.zalvato.android.dynohome.dyno.settings.device.add;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.model.capture.CaptureManager;
import com.zalvato.android.dynohome.model.capture.CaptureManagerSource;
import com.zalvato.android.dynohome.model.capture.DynoDevice;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.model.dyno.SensorSettingModel;
import com.zalvato.android.dynohome.model.dyno.SensorSettingModelSource;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UpdateDynoFwVersionOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeviceInfoDetailEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.UpdateDynoFwVersionParamsEntity;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class DynoAddPresenter implements DynoAddContract.Presenter {
    private static final String TAG = LogUtils.makeLogTag(DynoAddPresenter.class);
    /**
     * A scanned device is offered only if its device name contains this text.
     */
    private static final String DYNO_BT_DEVICE_PART_NAME = "DSR";
    /**
     * Sent as the last field of the firmware version report.
     */
    private static final String RELAY_NAME = "DynoLife";
    private final CaptureManager mCaptureManager;
    private final SensorSettingModel mModel;
    private final DynoAddContract.View mDeviceAddView;
    /**
     * Registered devices from the last start(). It starts empty, so before the first load no
     * scanned device counts as registered. The model callback may set it to null, which
     * getScanDevices() allows.
     */
    private List<DeviceInfoEntity> mDevices = new ArrayList<>();

    public DynoAddPresenter(@NonNull DynoAddContract.View deviceAddView, @NonNull Context context) {
        mDeviceAddView = Preconditions.checkNotNull(deviceAddView, "deviceAddView cannot be null!");
        mCaptureManager = new CaptureManager(Preconditions.checkNotNull(context));
        mModel = new SensorSettingModel();
        // The capture manager runs from construction until destroy(), so each presenter that is
        // created must be destroyed to stop it.
        mCaptureManager.start();
    }

    @Override
    public void start() {
        // The loader stays up until the model answers. A failed load is reported with
        // showAddResult(false), the same result screen as a failed add.
        mDeviceAddView.showLoading(true);
        mModel.getDevices(new SensorSettingModelSource.GetDevicesCallback() {
            @Override
            public void onDevicesGet(List<DeviceInfoEntity> entities) {
                // Replaces the whole list. getScanDevices() reads it on each call, so later
                // filtering uses the newest list.
                mDevices = entities;
                mDeviceAddView.showLoading(false);

            }

            @Override
            public void onFailed() {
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
            // Nothing is done per scan event; found devices are read later through
            // getScanDevices().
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
    public void getScanDevices() {
        mCaptureManager.getDevices(new CaptureManagerSource.LoadDevicesCallback() {
            @Override
            public void onDevicesLoaded(List<BTDevice> devices) {
                // Keeps a device only if its device name contains DSR and its BluetoothDevice name
                // matches no registered entity name. Example, with both names equal and a
                // registered "DSR-01": DSR-01 is dropped, DSR-02 is kept, and a device without DSR
                // in its name is dropped whatever the list holds.
                List<BTDevice> filterDevices = new ArrayList<>();
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).getDeviceName().contains(DYNO_BT_DEVICE_PART_NAME)) {
                        boolean added = false;
                        // A null or empty list skips matching, so every DSR device is kept.
                        List<DeviceInfoEntity> entities = mDevices;
                        if (entities != null && entities.size() != 0) {
                            for (DeviceInfoEntity entity : entities) {
                                // Entities with no usable name never match, so they hide no
                                // scanned device.
                                if (isNotEmpty(entity.getDeviceName())) {
                                    if (entity.getDeviceName().equals(devices.get(i).getBluetoothDevice().getName())) {
                                        added = true;
                                        break;
                                    }
                                }

                            }
                        }
                        if (!added) {
                            filterDevices.add(devices.get(i));
                        }
                    }

                }

                // Sent on every call, even when empty, so the view's list follows the latest scan.
                mDeviceAddView.showDeviceScanList(filterDevices);
            }
        });
    }

    /**
     * Treats null, the empty string and the literal text "null" all as empty.
     */
    private static Boolean isNotEmpty(String str) {
        return str != null && !str.equals("") && !str.equals("null");
    }

    @Override
    public void addDevice(final BTDevice device) {
        mDeviceAddView.showLoading(true);
        // Each stage starts only from the success callback of the one before it. Every failure
        // path hides the loader and reports a failed add.
        mCaptureManager.readDeviceInfo(device, new CaptureManagerSource.ReadDeviceCallback() {
            @Override
            public void onDeviceInfoCollected(final DeviceInfoEntity entity) {
                // The serial number read from the device is copied onto it before registering, so
                // the model receives it with the device.
                device.setSerialNum(entity.getSerialNumber());
                mModel.addDevice(device, new SensorSettingModelSource.AddDeviceCallback() {
                    @Override
                    public void onSuccessful() {

                        UpdateDynoFwVersionOperation updateDynoFwVersionOperation = new UpdateDynoFwVersionOperation();
                        UpdateDynoFwVersionParamsEntity updateDynoFwVersionParamsEntity =
                                new UpdateDynoFwVersionParamsEntity(entity.getSerialNumber(),
                                        entity.getFirmwareRevision(), entity.getSoftwareRevision(), RELAY_NAME);

                        // The cloud report carries the serial number, the firmware and software
                        // revisions, and RELAY_NAME.
                        updateDynoFwVersionOperation.run(updateDynoFwVersionParamsEntity, new OperationCallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                mModel.getDeviceDetail(entity, new SensorSettingModelSource.GetDeviceDetailCallback() {
                                    @Override
                                    public void onDetailGet(DynoCloudDeviceInfoDetailEntity entity) {
                                        // Here entity is the cloud detail, which shadows the
                                        // device info. The flag is true when the model name
                                        // contains Dyno100, or when the detail or its name is
                                        // missing, and false otherwise: "Dyno100S" gives true,
                                        // "Dyno200" gives false.
                                        if (entity != null && entity.getSensor_model_name() != null) {
                                            if (entity.getSensor_model_name().contains("Dyno100"))
                                                SPUtils.put("KEY_DEVICES_SENSOR_MODEL_VALUE", true);
                                            else
                                                SPUtils.put("KEY_DEVICES_SENSOR_MODEL_VALUE", false);
                                        } else {
                                            SPUtils.put("KEY_DEVICES_SENSOR_MODEL_VALUE", true);
                                        }
                                        // The hardware version is stored only when present, so a
                                        // missing one leaves any earlier stored value in place.
                                        if (entity != null && entity.getHw_version() != null) {
                                            String hw_version = entity.getHw_version();
                                            // Keeps the first five characters, so "1.2.3-beta"
                                            // becomes "1.2.3". A version shorter than five
                                            // characters is kept whole.
                                            hw_version = hw_version.substring(0, Math.min(5, hw_version.length()));
                                            SPUtils.put("KEY_DEFAULT_SENSOR_HW_REV", hw_version);
                                        }
                                        // Reloads the registered devices so the new one is
                                        // filtered out of later scans. start() shows the loader
                                        // again and the next call hides it, so the reload runs
                                        // without it.
                                        DynoAddPresenter.this.start();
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

                            @Override
                            public void onFail(Object result) {
                                mDeviceAddView.showLoading(false);
                                mDeviceAddView.showAddResult(false);
                            }
                        });


                    }

                    @Override
                    public void onFailed() {
                        mDeviceAddView.showLoading(false);
                        mDeviceAddView.showAddResult(false);
                    }
                });
            }

            // Reading the device info failed, so the device was never registered.
            @Override
            public void onException(DynoDevice device) {
                mDeviceAddView.showLoading(false);
                mDeviceAddView.showAddResult(false);
            }
        });
    }
}
