package com.zalvato.android.dynohome.dyno.settings.device;

import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.call;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.logIn;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.open;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.openFromSettings;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.screen;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.waitUntil;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda.EMAIL;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda.PASSWORD;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.network.dynocloud.api.AddPairedDeviceOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UpdateDynoFwVersionOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddPairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.UpdateDynoFwVersionParamsEntity;
import com.zalvato.android.dynohome.stub.ble.SensorDevice;
import com.zalvato.android.dynohome.stub.gif.ShadowGifInfoHandle;
import com.zalvato.android.dynohome.stub.s3.S3Server;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The firmware upgrade job: from the device details, a sensor with older firmware than the cloud's
 * release is found over Bluetooth, the firmware zip for its hardware comes from S3 and is handed
 * to the DFU service (SensorUpgradeService) for that sensor; once the service reports the flash
 * done, the new version goes to the cloud and the details show it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")
public class DeviceUpgradeActivityTest {

    private static final byte[] FIRMWARE = "firmware 1.3.0 for 01036".getBytes(StandardCharsets.UTF_8);

    @Rule
    public final CloudWithAda cloud = new CloudWithAda();

    private Application app;
    private S3Server s3;
    private SensorDevice sensor;

    @Before
    public void pairASensorWithOldFirmware() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        s3 = S3Server.start();
        sensor = new SensorDevice("DSR 0042");
        cloud.sensors().register("000042", sensor.getAddress(), "01036", "Dyno100");
        cloud.sensors().release("1.3.0", "1.0.0", null, null, false);
        s3.put("otatesting", "01036_1.3.0.zip", FIRMWARE);
        logIn(EMAIL, PASSWORD);
        call(new AddPairedDeviceOperation(), new DynoCloudAddPairedDeviceParamsEntity("DSR 0042", "DynoLife", "000042", 0));
        call(new UpdateDynoFwVersionOperation(), new UpdateDynoFwVersionParamsEntity("000042", "1.2.0", "1.0.0", "DynoLife"));
    }

    @After
    public void stopS3() {
        s3.close();
    }

    @Test
    public void theNewFirmwareFromS3IsHandedToTheDfuServiceForTheFoundSensor() throws Exception {
        DeviceActivity devices = openFromSettings(2, R.string.settings_my_devices);
        waitUntil("the sensor's row", () -> devices.findViewById(R.id.details) != null
                && devices.findViewById(R.id.details).isShown());
        devices.findViewById(R.id.details).performClick();

        View upgrade = screen(devices);
        waitUntil("the upgrade offer", () -> upgrade.findViewById(R.id.upgradeFirmware) != null
                && upgrade.findViewById(R.id.upgradeFirmware).isShown());
        upgrade.findViewById(R.id.upgradeFirmware).performClick();
        Intent[] started = new Intent[1];
        waitUntil("the sensor found", () -> sensor.advertise() > 0 && (started[0] = nextScreen(devices)) != null);
        DeviceUpgradeActivity upgrading = open(started[0]);

        waitUntil("the upgrade scan", () -> sensor.advertise() > 0 && shadowOf(app).peekNextStartedService() != null);
        Intent dfu = shadowOf(app).getNextStartedService();
        assertEquals(SensorUpgradeService.class.getName(), dfu.getComponent().getClassName());
        assertEquals(sensor.getAddress(), dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
        File zip = new File(dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH"));
        assertEquals(new File(upgrading.getFilesDir(), "01036_1.3.0.zip"), zip);
        assertArrayEquals(FIRMWARE, Files.readAllBytes(zip.toPath()));

        // The DFU run itself needs a target speaking Nordic's DFU protocol, which no stand-in
        // plays: here the service's completion is broadcast as the service broadcasts it.
        Intent completed = new Intent(DfuBaseService.BROADCAST_PROGRESS);
        completed.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, sensor.getAddress());
        completed.putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED);
        LocalBroadcastManager.getInstance(upgrading).sendBroadcast(completed);
        waitUntil("the new version reported", () -> "1.3.0".equals(cloud.sensors().currentFirmware("000042")));
        assertFalse(zip.exists());
        waitUntil("the upgrade screen to close", upgrading::isFinishing);
        View detail = screen(devices);
        assertEquals("1.3.0", ((TextView) detail.findViewById(R.id.deviceFirmwareVersionDetail)).getText().toString());
        assertFalse(detail.findViewById(R.id.upgradeFirmware).isShown());
    }

    /** The next screen of the app started so far (system pages, e.g. permission requests, passed over). */
    private static Intent nextScreen(DeviceActivity devices) {
        for (Intent next; (next = shadowOf(devices).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }
}
