/*
 * Static facade for the server type, the HTTP timeout refresh and the base URL, each forwarding
 * directly to DynoCloudApiService with no state of its own.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;

public class ServerOperation {
    public static void setServerType(DynoCloudUtils.ServerType type) {
        DynoCloudApiService.setServerType(type);
    }

    public static DynoCloudUtils.ServerType getServerType() {
        return DynoCloudApiService.getServerType();
    }

    public static void updateHttpTimeout() {
        DynoCloudApiService.updateHttpTimeout();
    }

    public static String getServerURL() {
        return DynoCloudApiService.getServerURL();
    }
}
