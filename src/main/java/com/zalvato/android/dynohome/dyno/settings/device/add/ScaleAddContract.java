/*
 * Declares the calls between the scale-adding screen and its presenter: scan control, fetching
 * scale devices, adding one and teardown in one direction, and list, result and loading display in
 * the other.
 */
package com.zalvato.android.dynohome.dyno.settings.device.add;

import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

import java.util.List;

public class ScaleAddContract {
    public interface Presenter extends BasePresenter {
        void scanStart();

        void scanStop();

        void getScaleDevices();

        void addDevice(BTDevice device);

        void destroy();
    }

    public interface View extends BaseView<Presenter> {
        void showDeviceScanList(List<BTDevice> devices);

        void showAddResult(boolean isOK);

        void showLoading(boolean isShow);
    }

}
