/*
 * Sorts a BluetoothDevice by the prefix of its reported name and wraps it in a DynoSensor,
 * DynoScale or DynoBP object. The three is* tests feed processDevices, which tries them in that
 * order. getDefaultDeviceName separately reads a stored default device name for a category through
 * SPUtils.
 */
package com.zalvato.android.dynohome.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.Nullable;

import com.zalvato.android.dynohome.model.capture.DynoDevice;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.model.capture.device.DynoBP;
import com.zalvato.android.dynohome.model.capture.device.DynoScale;
import com.zalvato.android.dynohome.model.capture.device.DynoSensor;

public class BluetoothUtils {

    private static final String TAG = "BluetoothUtils";

    public static final String SENSOR_PREFIX = "DSR";
    public static final String SCALE_PREFIX = "ADORE";
    public static final String ADORE_PREFIX = "ADORE";

    public static final String BP_PREFIX = "Bluetooth BP";
    /**
     * Any name beginning with a tilde counts as a BP device, as well as names beginning "Bluetooth
     * BP".
     */
    public static final String BP_TILDE_PREFIX = "~";

    /**
     * 判断是否为呼吸采集设备
     *
     * @param btDevice 蓝牙设备
     * @return 是否呼吸采集设备
     */
    public static boolean isDynoSensor(BluetoothDevice btDevice) {
        // A null device or null name gives false rather than an exception, which lets
        // processDevices accept a @Nullable device.
        return btDevice != null && btDevice.getName() != null && btDevice.getName().startsWith(SENSOR_PREFIX);
    }

    /**
     * 判断是否为Dyno体重秤设备
     *
     * @param btDevice 蓝牙设备
     * @return 是否体重秤设备
     */
    public static boolean isDynoScale(BluetoothDevice btDevice) {
        return btDevice != null && btDevice.getName() != null && (btDevice.getName().startsWith(SCALE_PREFIX) ||
                btDevice.getName().startsWith(ADORE_PREFIX));
    }

    /**
     * 判断是否为BP
     *
     * @param btDevice 蓝牙设备
     * @return 是否BP设备
     */
    public static boolean isDynoBP(BluetoothDevice btDevice) {
        return btDevice != null && btDevice.getName() != null && (btDevice.getName().startsWith(BP_PREFIX) ||
                btDevice.getName().startsWith(BP_TILDE_PREFIX));
    }

    /**
     * 将蓝牙设备归类
     *
     * @param device 蓝牙设备
     * @param context context
     * @return 对应的设备
     */
    public static BTDevice processDevices(@Nullable BluetoothDevice device, Context context) {
        // Stays null when the device is null or no prefix matches, so callers must check the
        // result; the first matching test wins.
        BTDevice btDevice = null;

        if (isDynoSensor(device)) {
            btDevice = new DynoSensor(context, device);
        } else if (isDynoScale(device)) {
            btDevice = new DynoScale(context, device);
        } else if (isDynoBP(device)) {
            btDevice = new DynoBP(context, device);
        }

        return btDevice;
    }

    /**
     * 获取默认的蓝牙设备名称
     *
     * @param deviceCategory 设备种类 (1: sensor, 2: scale, 3: BP)
     * @return 蓝牙设备名称
     */
    public String getDefaultDeviceName(int deviceCategory) {
        // Instance method, so callers need a BluetoothUtils object. A category other than the
        // three DynoDevice constants returns null; each branch hands SPUtils the matching
        // VALUE_DEFAULT_* name, such as "No Scale", as the fallback.
        String deviceName = null;

        if (deviceCategory == DynoDevice.DYNO_SENSOR) {
            deviceName = (String) SPUtils.get(Constant.KEY_DEFAULT_SENSOR_NAME, Constant.VALUE_DEFAULT_SENSOR_NAME);
        } else if (deviceCategory == DynoDevice.DYNO_SCALE) {
            deviceName = (String) SPUtils.get(Constant.KEY_DEFAULT_SCALE_NAME, Constant.VALUE_DEFAULT_SCALE_NAME);
        } else if (deviceCategory == DynoDevice.DYNO_BP) {
            deviceName = (String) SPUtils.get(Constant.KEY_DEFAULT_BP_NAME, Constant.VALUE_DEFAULT_BP_NAME);
        }

        return deviceName;
    }

}
