package com.zalvato.android.dynohome.dyno.settings.device;

import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.call;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.open;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.openFromSettings;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.screen;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.waitUntil;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls.logIn;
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
import com.zalvato.android.dynohome.dyno.capture.Radio;
import com.zalvato.android.dynohome.model.network.dynocloud.api.AddPairedDeviceOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UpdateDynoFwVersionOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddPairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.UpdateDynoFwVersionParamsEntity;
import com.zalvato.android.dynohome.stub.ble.SensorDevice;
import com.zalvato.android.dynohome.stub.gif.ShadowGifInfoHandle;
import com.zalvato.android.dynohome.stub.s3.S3Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The firmware upgrade job: from the device details, a sensor with older firmware than the cloud's
 * release is found over Bluetooth, the firmware zip for its hardware comes from S3 and is handed
 * to the DFU service (SensorUpgradeService) for that sensor, which flashes it onto the stand-in
 * sensor over Nordic's DFU protocol; once the service reports the flash done, the new version
 * goes to the cloud and the details show it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGifInfoHandle.class, DeviceUpgradeActivityTest.ShadowArchiveInputStream.class},
        instrumentedPackages = {"pl.droidsonroids.gif", "no.nordicsemi.android.dfu.internal"})
public class DeviceUpgradeActivityTest {

    /** The application image, 1000 bytes (a multiple of 4, as flash writes want). */
    private static final byte[] IMAGE = image(1000);
    // Built once, so every test compares against the same zip bytes.
    private static final byte[] FIRMWARE = dfuZip(IMAGE);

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
        Radio.on();
        s3 = S3Server.start();
        sensor = new SensorDevice("DSR 0042");
        cloud.sensors().register("000042", sensor.getAddress(), "01036", "Dyno100");
        cloud.sensors().release("1.3.0", "1.0.0", null, null, false);
        // S3 key "<hardware>_<version>.zip": hardware 01036 with release 1.3.0, the file the app
        // downloads.
        s3.put("otatesting", "01036_1.3.0.zip", FIRMWARE);
        logIn(EMAIL, PASSWORD);
        call(new AddPairedDeviceOperation(), new DynoCloudAddPairedDeviceParamsEntity("DSR 0042", "DynoLife", "000042", 0));
        // The sensor reports 1.2.0, older than the 1.3.0 release, so an upgrade is offered.
        call(new UpdateDynoFwVersionOperation(), new UpdateDynoFwVersionParamsEntity("000042", "1.2.0", "1.0.0", "DynoLife"));
    }

    @After
    public void stopS3() {
        s3.close();
    }

    @Test
    public void theNewFirmwareFromS3IsFlashedOntoTheFoundSensor() throws Exception {
        DeviceActivity devices = openFromSettings(2, R.string.settings_my_devices);
        DeviceUpgradeActivity upgrading = upgradeFromTheDetails(devices);
        // The app only starts the service. Here its intent is checked, and then the service is run
        // by hand.
        Intent dfu = shadowOf(app).getNextStartedService();
        assertEquals(SensorUpgradeService.class.getName(), dfu.getComponent().getClassName());
        // Extra keys of Nordic's DFU library.
        assertEquals(sensor.getAddress(), dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
        File zip = new File(dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH"));
        assertEquals(new File(upgrading.getFilesDir(), "01036_1.3.0.zip"), zip);
        assertArrayEquals(FIRMWARE, Files.readAllBytes(zip.toPath()));

        // The system would run the started service: its worker thread flashes the sensor.
        Robolectric.buildIntentService(SensorUpgradeService.class, dfu).create().get().onStartCommand(dfu, 0, 1);
        waitUntil("the image flashed", () -> Arrays.equals(IMAGE, sensor.firmwareImage()));
        waitUntil("the new version reported", () -> "1.3.0".equals(cloud.sensors().currentFirmware("000042")));
        // The downloaded zip is deleted after the flash.
        assertFalse(zip.exists());
        waitUntil("the upgrade screen to close", upgrading::isFinishing);
        View detail = screen(devices);
        assertEquals("1.3.0", ((TextView) detail.findViewById(R.id.deviceFirmwareVersionDetail)).getText().toString());
        assertFalse(detail.findViewById(R.id.upgradeFirmware).isShown());
    }

    @Test
    public void theRelease1_10_0IsOfferedAndItsFlashStartsOverFirmware1_9_0() throws Exception {
        // Versions compare part by part as numbers: 10 > 9. Compared as strings, "1.10.0" would
        // sort below "1.9.0".
        cloud.sensors().release("1.10.0", "1.0.0", null, null, false);
        s3.put("otatesting", "01036_1.10.0.zip", FIRMWARE);
        call(new UpdateDynoFwVersionOperation(), new UpdateDynoFwVersionParamsEntity("000042", "1.9.0", "1.0.0", "DynoLife"));

        DeviceUpgradeActivity upgrading = upgradeFromTheDetails(openFromSettings(2, R.string.settings_my_devices));
        Intent dfu = shadowOf(app).getNextStartedService();
        assertEquals(SensorUpgradeService.class.getName(), dfu.getComponent().getClassName());
        assertEquals(new File(upgrading.getFilesDir(), "01036_1.10.0.zip").getPath(),
                dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH"));
    }

    /**
     * Opens the sensor's details from My devices, waits for the upgrade offer and takes it, and
     * returns the upgrade screen once it has found the sensor and started the flashing service.
     */
    private DeviceUpgradeActivity upgradeFromTheDetails(DeviceActivity devices) {
        waitUntil("the sensor's row", () -> devices.findViewById(R.id.details) != null
                && devices.findViewById(R.id.details).isShown());
        devices.findViewById(R.id.details).performClick();

        View upgrade = screen(devices);
        waitUntil("the upgrade offer", () -> upgrade.findViewById(R.id.upgradeFirmware) != null
                && upgrade.findViewById(R.id.upgradeFirmware).isShown());
        upgrade.findViewById(R.id.upgradeFirmware).performClick();
        // Holds the intent found inside the lambda. Once found, it is kept, so later checks
        // consume no more started activities.
        Intent[] started = new Intent[1];
        waitUntil("the sensor found", () -> {
            // Advertises on every check, so whichever scan is running sees the sensor.
            sensor.advertise();
            return started[0] != null || (started[0] = nextScreen(devices)) != null;
        });
        DeviceUpgradeActivity upgrading = open(started[0]);

        waitUntil("the upgrade scan", () -> {
            sensor.advertise();
            // peek leaves the intent queued for getNextStartedService in the test.
            return shadowOf(app).peekNextStartedService() != null;
        });
        return upgrading;
    }

    private static byte[] image(int size) {
        byte[] image = new byte[size];
        // A fixed seed gives the same image, CRC and zip every run.
        new Random(130).nextBytes(image);
        return image;
    }

    /**
     * A DFU package for legacy bootloaders: application.bin and its init packet application.dat
     * (device type, revision, application version, the allowed SoftDevice, then the image's
     * CRC-16-CCITT).
     */
    private static byte[] dfuZip(byte[] image) {
        // CRC-16-CCITT: start 0xFFFF, polynomial 0x1021, high bit first, no final XOR. Example:
        // "123456789" gives 0x29B1.
        int crc = 0xFFFF;
        for (byte b : image) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                // The mask keeps 16 bits, since shifting the int carries above bit 15.
                crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
            }
        }
        // Two-byte fields are little-endian; the CRC goes low byte first.
        byte[] init = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, 1, 0, (byte) 0xFE, (byte) 0xFF, (byte) crc, (byte) (crc >> 8)};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream writes the zip's directory, so the bytes are read only after the try.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("application.bin"));
            zip.write(image);
            zip.putNextEntry(new ZipEntry("application.dat"));
            zip.write(init);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Android runs apps in the working directory "/", which the DFU library's zip reader counts
     * on: it names each entry by its canonical path less the first character, the plain entry
     * name only there. The JVM running the tests has the project as its working directory, so
     * here the entry name is checked and cut against "/", as on a device.
     */
    @Implements(className = "no.nordicsemi.android.dfu.internal.ArchiveInputStream", isInAndroidSdk = false)
    public static class ShadowArchiveInputStream {

        @Implementation
        protected String validateFilename(String filename, String intendedDir) {
            Path root = Paths.get("/");
            // normalize resolves "..", so a name like "../x" leaves the target and is refused.
            Path file = root.resolve(filename).normalize();
            if (!file.startsWith(root.resolve(intendedDir).normalize())) {
                throw new IllegalStateException("File is outside extraction target directory.");
            }
            // Drops the leading "/": "/application.bin" becomes "application.bin".
            return file.toString().substring(1);
        }
    }

    /** The next screen of the app started so far (system pages, e.g. permission requests, passed over). */
    private static Intent nextScreen(DeviceActivity devices) {
        // Intents with no component are consumed and skipped.
        for (Intent next; (next = shadowOf(devices).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }
}
