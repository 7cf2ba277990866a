/*
 * Declares the view and presenter interfaces for a device-detail screen. The presenter shows a
 * device, an error, a firmware-upgrade screen or a loading state on the view, and the view can ask
 * the presenter to start an upgrade or release its resources.
 */
package com.zalvato.android.dynohome.dyno.settings.device.detail;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeviceInfoDetailEntity;
import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public class DeviceDetailContract {
    /**
     * Both interfaces are package-private, so only classes in this package can implement them.
     */
    interface View extends BaseView<Presenter> {
        void showDevice(DeviceDetailEntity device);

        void showError();

        void showFirmwareUpgradeUi(DynoCloudDeviceInfoDetailEntity deviceInfoDetailEntity);

        void showLoading(boolean active);
    }

    interface Presenter extends BasePresenter {
        void startFirmwareUpgrade();

        void destroy();
    }
}
