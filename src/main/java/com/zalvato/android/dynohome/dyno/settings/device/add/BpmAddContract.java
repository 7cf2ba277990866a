/*
 * Groups the View and Presenter interfaces that a screen and its logic implement together. The
 * presenter drives scanning, adding a BTDevice and fetching devices. The view shows the scanned
 * device list, the add result and a loading state.
 */
package com.zalvato.android.dynohome.dyno.settings.device.add;

import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public class BpmAddContract {

    public interface View extends BaseView<Presenter> {

        void showDeviceScanList(List<BTDevice> devices);

        void showAddResult(boolean result);

        void showLoading(boolean isShow);

    }

    public interface Presenter extends BasePresenter{

        void scanStart();

        void scanStop();

        void addDevice(BTDevice btDevice);

        void getBpmDevices();

        void destroy();

    }

}
