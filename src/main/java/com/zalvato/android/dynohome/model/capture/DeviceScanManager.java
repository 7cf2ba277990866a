/*
 * Static scan helpers built on the shared RxAndroidBle client from RxBleClientManager. Three of
 * them narrow advertisements to one target: by advertised name, by colon-free MAC address, or by
 * colon-free MAC among advertisements for the scale scan service. Each of those takes the first
 * match and maps it to the platform BluetoothDevice, and first() unsubscribes the scan once that
 * match is emitted. The prefix helper keeps scanning and emits each matching device once per MAC
 * address. A scan begins only when the returned Observable is subscribed to, and it stops when the
 * subscriber unsubscribes.
 */
package com.zalvato.android.dynohome.model.capture;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.zalvato.android.dynohome.model.capture.bluetoothle.ScaleService;
import com.polidea.rxandroidble.RxBleScanResult;

import rx.Observable;
import rx.functions.Func1;

public class DeviceScanManager {

    private final String TAG = getClass().getSimpleName();

    /**
     * Completes after the first advertisement whose name equals targetDeviceName, alone or with a
     * space and the last four characters of its MAC address added (a scale advertises "ADORE" and
     * is paired as "ADORE 13BF"); a null target never matches, so the scan runs until unsubscribed.
     */
    public static Observable<BluetoothDevice> scanOneDevice(Context context, final String targetDeviceName) {
        return RxBleClientManager.getRxBleClinet(context).scanBleDevices()
                .filter(new Func1<RxBleScanResult, Boolean>() {
                    @Override
                    public Boolean call(RxBleScanResult rxBleScanResult) {
                        String resultName = rxBleScanResult.getBleDevice().getName();
                        // Removing the colons leaves 12 hex characters, and substring(8) keeps the
                        // last four, so "AA:BB:CC:DD:13:BF" becomes "AABBCCDD13BF" and then
                        // "13BF".
                        String macEnd = rxBleScanResult.getBleDevice().getMacAddress().replaceAll(":", "").substring(8);
                        // A device with no name gives resultName null; equals(null) is false, and
                        // the joined form becomes "null 13BF", so the device only matches a target
                        // spelled that way.
                        return targetDeviceName != null ? targetDeviceName.equals(resultName) || targetDeviceName.equals(resultName + " " + macEnd) : false;
                    }
                })
                .first()
                .map(new Func1<RxBleScanResult, BluetoothDevice>() {
                    @Override
                    public BluetoothDevice call(RxBleScanResult rxBleScanResult) {
                        return rxBleScanResult.getBleDevice().getBluetoothDevice();
                    }
                });
    }

    /**
     * Emits the first device whose MAC address, with colons removed, equals targetDeviceMacId
     * exactly, so the target must be given with no separators and in the same letter case, for
     * example "AABBCCDD13BF". A null target never matches.
     */
    public static Observable<BluetoothDevice> scanWithMacId(Context context, final String targetDeviceMacId) {
        return RxBleClientManager.getRxBleClinet(context).scanBleDevices()
                .filter(new Func1<RxBleScanResult, Boolean>() {
                    @Override
                    public Boolean call(RxBleScanResult rxBleScanResult) {
                        String resultMacId = rxBleScanResult.getBleDevice().getMacAddress().replaceAll(":","");
                        // Logs every scanned address, not only matches, which helps when a target
                        // is never found.
                        Log.d("DeviceScanManager", "scanWithMacId: " + resultMacId);
                        return targetDeviceMacId != null ? targetDeviceMacId.equals(resultMacId) : false;
                    }
                })
                .first()
                .map(new Func1<RxBleScanResult, BluetoothDevice>() {
                    @Override
                    public BluetoothDevice call(RxBleScanResult rxBleScanResult) {
                        return rxBleScanResult.getBleDevice().getBluetoothDevice();
                    }
                });
    }

    /**
     * Works like scanWithMacId, but the scan itself is limited to advertisements that carry
     * ScaleService.SCAN_SERVICE, so other devices never reach the filter.
     */
    public static Observable<BluetoothDevice> scanAdoreService(Context context, final String targetDeviceMacId) {
        return RxBleClientManager.getRxBleClinet(context).scanBleDevices(ScaleService.SCAN_SERVICE)
                .filter(new Func1<RxBleScanResult, Boolean>() {
                    @Override
                    public Boolean call(RxBleScanResult rxBleScanResult) {
                        String resultMacId = rxBleScanResult.getBleDevice().getMacAddress().replaceAll(":","");
                        Log.d("DeviceScanManager", "scanAdoreService: " + resultMacId);
                        return targetDeviceMacId != null ? targetDeviceMacId.equals(resultMacId) : false;
                    }
                })
                .first()
                .map(new Func1<RxBleScanResult, BluetoothDevice>() {
                    @Override
                    public BluetoothDevice call(RxBleScanResult rxBleScanResult) {
                        return rxBleScanResult.getBleDevice().getBluetoothDevice();
                    }
                });
    }

    /**
     * Emits each scan result whose advertised name starts with devicePrefixName and never
     * completes by itself. Unnamed devices and a null prefix are filtered out, and the raw
     * Observable type carries RxBleScanResult items.
     */
    public static Observable scanDeviceWithPrifix(Context context, final String devicePrefixName) {
        return RxBleClientManager.getRxBleClinet(context).scanBleDevices()
                .filter(new Func1<RxBleScanResult, Boolean>() {
                    @Override
                    public Boolean call(RxBleScanResult rxBleScanResult) {
                        String resultName = rxBleScanResult.getBleDevice().getName();
                        return devicePrefixName != null && resultName != null ? resultName.startsWith(devicePrefixName) : false;
                    }
                })
                .distinct(new Func1<RxBleScanResult, String>() {
                    @Override
                    public String call(RxBleScanResult rxBleScanResult) {
                        // distinct keys on the MAC address, so later advertisements from a device
                        // already emitted are dropped for the life of the subscription, even if
                        // its name changes.
                        return rxBleScanResult.getBleDevice().getMacAddress();
                    }
                });
    }

}
