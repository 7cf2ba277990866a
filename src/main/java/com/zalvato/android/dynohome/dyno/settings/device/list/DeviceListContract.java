/*
 * Declares the pair of interfaces for the device list screen: the view shows devices, a loading
 * state and one device's screen, and the presenter handles opening, activating, deactivating and
 * removing a device, plus destroy.
 */
package com.zalvato.android.dynohome.dyno.settings.device.list;

import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

import java.util.List;

public class DeviceListContract {
  public interface View extends BaseView<Presenter> {

    void showDevices(List<DeviceInfoEntity> devices);

    void showDeviceUi(DeviceInfoEntity clickedDevice);

    void showLoading(boolean isLoading);

  }

  public interface Presenter extends BasePresenter {

    void openDeviceDetails(DeviceInfoEntity clickedDevice);

    void setDefaultDevice(DeviceInfoEntity defaultDevice);

    void setDeactivateDevice(DeviceInfoEntity defaultDevice);

    void removeDevice(DeviceInfoEntity removedDevice);

    void destroy();
  }
}
