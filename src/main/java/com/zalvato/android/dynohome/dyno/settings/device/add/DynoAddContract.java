/*
 * Declares the view and presenter pair for adding a device. The presenter runs scanning and
 * registration, and the view reports loading, the scan results and whether an add succeeded.
 */
package com.zalvato.android.dynohome.dyno.settings.device.add;

import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

import java.util.List;

public class DynoAddContract {
    public interface View extends BaseView<Presenter> {

        void showLoading(boolean b);

        void showDeviceScanList(List<BTDevice> list);

        void showAddResult(boolean b);
    }

    public interface Presenter extends BasePresenter {

        void destroy();

        void scanStart();

        void scanStop();

        void getScanDevices();

        void addDevice(BTDevice device);
    }
}
