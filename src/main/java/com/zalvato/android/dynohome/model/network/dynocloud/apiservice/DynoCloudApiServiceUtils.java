package com.zalvato.android.dynohome.model.network.dynocloud.apiservice;

/**
 * Constants shared by the cloud API services: which of the three hosts a Retrofit service is
 * built for, and the device type this app reports when it logs in.
 */
public class DynoCloudApiServiceUtils {

    /**
     * Device type sent with the login form. LoginOperation swaps it with "cradle" when the
     * KEY_SWITCH_DEVICE_TYPE preference is set.
     */
    public static final String DYNOCLOUD_DEVICE_TYPE = "android";

    /**
     * The three cloud hosts: AUTH serves /token, USER the account and device calls, RELAY the
     * measurement, calibration and goal calls. DynoCloudApiService builds one service per value.
     */
    public enum URLType {
        /**
         * DynoCloudApiService builds a separate service for each value, so every call must use the
         * value whose host serves its path.
         */
        AUTH,
        USER,
        RELAY,
    }
}
