package com.zalvato.android.dynohome.dyno.settings.device;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that flashes the Dyno sensor's bootloader and firmware zips. Started by
 * DeviceUpgradeActivity through DfuServiceInitiator, which follows the progress through
 * DfuServiceListenerHelper; notifications are turned off there, so the notification target is
 * only what the library requires.
 */
public class SensorUpgradeService extends DfuBaseService {

    /**
     * The library requires an activity to open from its notification; this is the screen that
     * starts the upgrade.
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DeviceUpgradeActivity.class;
    }
}
