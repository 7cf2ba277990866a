/*
 * Integer error-type codes from 0x00 to 0x04, where zero means no exception and the others mark
 * cloud, Bluetooth, connection or device-reply failures.
 */
package com.zalvato.android.dynohome.utils;

public class ErrorTypes {

    /**
     * 错误类型定义
     */
    public static final int ERROR_TYPE_NO_EXCEPTION = 0x00;
    public static final int ERROR_TYPE_CLOUD_EXCEPTION = 0x01;
    public static final int ERROR_TYPE_BLUETOOTH_EXCEPTION = 0x02;
    public static final int ERROR_TYPE_BLUETOOTH_CONNECT_FAIL = 0x03;
    public static final int ERROR_TYPE_DEVICE_REPLY_ERROR = 0x04;
}
