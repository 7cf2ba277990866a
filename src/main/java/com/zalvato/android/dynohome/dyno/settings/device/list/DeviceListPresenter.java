/*
 * Drives the device list screen through SensorSettingModel callbacks. start shows the loading
 * state, fetches the devices and hands them to the view. Activating, deactivating and removing a
 * device each show loading and call the model; on success they reload the list through start, and
 * on failure they only hide loading. For devices whose name contains "DSR", activation and
 * deactivation first fetch the device detail and save a shortened hardware version under
 * KEY_DEFAULT_SENSOR_HW_REV. destroy stops the model.
 */
package com.zalvato.android.dynohome.dyno.settings.device.list;

import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.dyno.SensorSettingModel;
import com.zalvato.android.dynohome.model.dyno.SensorSettingModelSource;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeviceInfoDetailEntity;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.List;

public class DeviceListPresenter implements DeviceListContract.Presenter {
    private static final String TAG = LogUtils.makeLogTag(DeviceListPresenter.class);
    private final DeviceListContract.View mDeviceListView;
    private final SensorSettingModel mModel;

    public DeviceListPresenter(@NonNull DeviceListContract.View deviceListView) {
        mDeviceListView = Preconditions.checkNotNull(deviceListView, "deviceListView cannot be null!");
        mModel = new SensorSettingModel();
    }

    @Override
    public void start() {
        // Loading is hidden on both success and failure; after a failure the list on screen is
        // left as it was.
        mDeviceListView.showLoading(true);
        mModel.getDevices(new SensorSettingModelSource.GetDevicesCallback() {
            @Override
            public void onDevicesGet(List<DeviceInfoEntity> devices) {
                mDeviceListView.showLoading(false);
                mDeviceListView.showDevices(devices);
            }

            @Override
            public void onFailed() {
                mDeviceListView.showLoading(false);
            }
        });
    }

    @Override
    public void destroy() {
        mModel.stop();
    }

    @Override
    public void openDeviceDetails(DeviceInfoEntity clickedDevice) {
        // No model call is made: the view opens the chosen device's screen directly.
        mDeviceListView.showDeviceUi(clickedDevice);
    }

    @Override
    public void setDefaultDevice(final DeviceInfoEntity defaultDevice) {
        mDeviceListView.showLoading(true);
        // The list reload in start runs only after the model reports that activation succeeded.
        mModel.activateDevice(defaultDevice, new SensorSettingModelSource.ActivateDeviceCallback() {
            @Override
            public void onSuccessful() {
                // Devices whose name contains "DSR" store a hardware revision, then reload the
                // list; the others reload it at once.
                if (defaultDevice.getDeviceName().contains("DSR")) {
                    mModel.getDeviceDetail(defaultDevice, new SensorSettingModelSource.GetDeviceDetailCallback() {
                        @Override
                        public void onDetailGet(DynoCloudDeviceInfoDetailEntity entity) {
                            // Keeps the first five characters of the hardware version, e.g.
                            // "1.2.3-b" gives "1.2.3"; a shorter version is kept whole and a null
                            // one is not stored.
                            String hwVersion = entity.getHw_version();
                            if (hwVersion != null) {
                                String hwRev = hwVersion.substring(0, Math.min(5, hwVersion.length()));
                                SPUtils.put("KEY_DEFAULT_SENSOR_HW_REV", hwRev);
                            }
                            // The list is reloaded only after the hardware revision has been
                            // stored; if the detail fetch fails, only loading is hidden and the
                            // list is not reloaded.
                            start();
                            mDeviceListView.showLoading(false);
                        }

                        @Override
                        public void onFailed() {
                            mDeviceListView.showLoading(false);
                        }
                    });
                } else {
                    start();
                }
                mDeviceListView.showLoading(false);
            }

            @Override
            public void onFailed() {
                mDeviceListView.showLoading(false);
            }
        });
    }

    @Override
    public void setDeactivateDevice(final DeviceInfoEntity defaultDevice) {
        mDeviceListView.showLoading(true);
        // Deactivation follows the same steps as activation, including the "DSR" detail fetch and
        // the stored hardware revision.
        mModel.deactivateDevice(defaultDevice, new SensorSettingModelSource.AddDeviceCallback() {
            @Override
            public void onSuccessful() {
                if (defaultDevice.getDeviceName().contains("DSR")) {
                    mModel.getDeviceDetail(defaultDevice, new SensorSettingModelSource.GetDeviceDetailCallback() {
                        @Override
                        public void onDetailGet(DynoCloudDeviceInfoDetailEntity entity) {
                            // Same five-character cut as on activation, with the same handling of
                            // a short or null version.
                            String hwVersion = entity.getHw_version();
                            if (hwVersion != null) {
                                String hwRev = hwVersion.substring(0, Math.min(5, hwVersion.length()));
                                SPUtils.put("KEY_DEFAULT_SENSOR_HW_REV", hwRev);
                            }
                            // As on activation, a failed detail fetch leaves the list without a
                            // reload.
                            start();
                            mDeviceListView.showLoading(false);
                        }

                        @Override
                        public void onFailed() {
                            mDeviceListView.showLoading(false);
                        }
                    });
                } else {
                    start();
                }
                mDeviceListView.showLoading(false);
            }

            @Override
            public void onFailed() {
                mDeviceListView.showLoading(false);
            }
        });
    }

    @Override
    public void removeDevice(DeviceInfoEntity removedDevice) {
        mDeviceListView.showLoading(true);
        // The removed device leaves the screen only through the reload in start; on failure the
        // shown list stays unchanged.
        mModel.removeDevice(removedDevice, new SensorSettingModelSource.RemoveDeviceCallback() {
            @Override
            public void onSuccessful() {
                // Loading is hidden before start, which turns it on again until the new list
                // arrives.
                mDeviceListView.showLoading(false);
                start();
            }

            @Override
            public void onFailed() {
                mDeviceListView.showLoading(false);
            }
        });
    }
}
