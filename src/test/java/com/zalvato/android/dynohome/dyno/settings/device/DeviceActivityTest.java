/*
 * Tests the My devices screen end to end. It is opened from the settings home, and devices are
 * added on the pages of the add pager. The sensor and cuff are added by a camera image of a
 * generated QR code or by a Bluetooth scan; the scale is added by scan only. Rows are then
 * activated, deactivated or removed through a yes/no dialog. After each step, the cloud's paired
 * list is read back through GetPairedDevicesOperation and compared as a sorted "name=status
 * serial" string. Every wait idles the main looper through SettingsDriver.waitUntil, so the
 * screen's asynchronous cloud and Bluetooth work gets to run between checks.
 */
package com.zalvato.android.dynohome.dyno.settings.device;

import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.call;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.dialogTitled;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.findText;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.open;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.openFromSettings;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.screen;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.tap;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.waitUntil;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls.logIn;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda.EMAIL;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.device.list.DeviceListFragment;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetPairedDevicesOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudPairedDevicesEntity;
import com.zalvato.android.dynohome.stub.ble.BleDevice;
import com.zalvato.android.dynohome.stub.ble.CuffDevice;
import com.zalvato.android.dynohome.stub.ble.ScaleDevice;
import com.zalvato.android.dynohome.stub.ble.SensorDevice;
import com.zalvato.android.dynohome.stub.camera.ImageFileCamera;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import demo.scanmodule.activity.CaptureActivity;

/**
 * The devices job from the settings home: adding the sensor, cuff and scale on the add pages (by
 * Bluetooth scan, and by QR code for the sensor and cuff), then listing, showing, activating,
 * deactivating and removing them and revoking a linked service, against the stand-in cloud and
 * the stand-in devices and camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ImageFileCamera.class, ImageFileCamera.Surface.class})
public class DeviceActivityTest {

    // These are the add pager's item indices: 0 sensor, 1 scale, 2 blood pressure cuff. addPage
    // uses them to build the pager's fragment tag.
    private static final int SENSOR_PAGE = 0;
    private static final int SCALE_PAGE = 1;
    private static final int BP_PAGE = 2;

    // Holds the QR PNG files that the camera shadow reads. The rule deletes them after each test.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // The cloud rule gives each test fresh server state. Its accounts, registered sensors and
    // linked services are set up before the screens run.
    @Rule
    public final CloudWithAda cloud = new CloudWithAda();

    private Application app;

    // Runs before every test, so each screen starts signed in.
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // Bluetooth is on and the location and camera permissions are granted, so scanning and the
        // QR camera start without asking the user.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        logIn(EMAIL, PASSWORD);
    }

    @After
    public void clearCameraImage() {
        // Each test sets its own image. A property left over from an earlier test would feed the
        // next camera a code it did not ask for.
        System.clearProperty(ImageFileCamera.PROPERTY_IMAGE);
    }

    @Test
    public void sensorIsAddedByQrCodeThenAnotherByScanInItsPlaceThenShownDeactivatedAndRemoved() throws Exception {
        // Registering 000042 with this device's address lets the scan-added sensor be matched to a
        // serial. The third argument, 01036, is the hardware version the details screen shows
        // later.
        SensorDevice sensor = new SensorDevice("DSR 0042");
        cloud.sensors().register("000042", sensor.getAddress(), "01036", "Dyno100");
        DeviceActivity devices = openDevicesFromSettings();

        // by QR code "serial,name"
        Fragment page = addPage(devices, SENSOR_PAGE);
        // The camera shadow reads the image path from this system property, so it must be set
        // before the QR screen opens.
        System.setProperty(ImageFileCamera.PROPERTY_IMAGE, qrImage("000043,DSR 0043"));
        CaptureActivity qr = scanner(devices, page);
        // The QR screen finishes on its own once it has read a code it accepts.
        waitUntil("the QR screen to close", qr::isFinishing);
        assertAdded(page);
        assertEquals("{DSR 0043=active 000043}", paired());
        assertStored("KEY_DEFAULT_SENSOR_NAME", "DSR 0043");

        // by scan (the QR screen's "search" hands over to a Bluetooth scan on the add page): the
        // active sensor is deactivated and the new one becomes the active one
        page.getView().findViewById(R.id.skip).performClick();
        // The add pages are looked up again after skip, since the earlier fragment may no longer
        // be the shown page.
        page = addPage(devices, SENSOR_PAGE);
        CaptureActivity scanner = scanner(devices, page);
        // scan_self closes the QR screen and starts a Bluetooth scan on the add page.
        scanner.findViewById(R.id.scan_self).performClick();
        pickScanned(page, sensor, "DSR 0042");
        assertAdded(page);
        assertEquals("{DSR 0042=active 000042, DSR 0043=inactive 000043}", paired());
        assertStored("KEY_DEFAULT_SENSOR_NAME", "DSR 0042");

        page.getView().findViewById(R.id.skip).performClick();
        // After skip, the list is shown again, but it fills only once the cloud reload finishes.
        waitUntil("the list", () -> row(devices, "DSR 0042", R.string.device_is_active) != null);
        row(devices, "DSR 0042", R.string.device_is_active).findViewById(R.id.details).performClick();
        View detail = screen(devices);
        // Waiting on the serial makes sure the details loaded for this device and not for an
        // earlier one.
        waitUntil("the details", () -> "000042".contentEquals(text(detail, R.id.deviceIdDetail)));
        assertEquals("DSR 0042", text(detail, R.id.deviceName));
        assertEquals(app.getString(R.string.device_is_active), text(detail, R.id.defaultDevice));
        assertEquals("1.2.0", text(detail, R.id.deviceFirmwareVersionDetail));
        // This matches the hardware value passed to register above.
        assertEquals("01036", text(detail, R.id.deviceHardwareVersionDetail));
        detail.findViewById(R.id.close_img).performClick();

        waitUntil("the list", () -> row(devices, "DSR 0042", R.string.device_is_active) != null);
        // Tapping the action of the active row and answering yes deactivates it. Nothing becomes
        // active in its place.
        answerYes(devices, () -> row(devices, "DSR 0042", R.string.device_is_active), R.id.action);
        waitUntil("DSR 0042 inactive", () -> row(devices, "DSR 0042", R.string.device_is_inactive) != null);
        // Status 0 matches the row whatever its status shows.
        answerYes(devices, () -> row(devices, "DSR 0043", 0), R.id.remove);
        waitUntil("DSR 0043 gone", () -> row(devices, "DSR 0043", 0) == null);
        assertEquals("{DSR 0042=inactive 000042}", paired());
    }

    @Test
    public void cuffIsAddedByScanAndByQrCodeThenActivatedDeactivatedAndRemoved() throws Exception {
        CuffDevice cuff = new CuffDevice("Bluetooth BP 01");
        DeviceActivity devices = openDevicesFromSettings();

        Fragment page = addPage(devices, BP_PAGE);
        CaptureActivity scanner = scanner(devices, page);
        scanner.findViewById(R.id.scan_self).performClick();
        pickScanned(page, cuff, "Bluetooth BP 01");
        assertAdded(page);
        assertEquals("{Bluetooth BP 01=active bpm_serial_number}", paired());

        // the cuff's QR code holds its serial; the name is the cuff's fixed one
        page.getView().findViewById(R.id.skip).performClick();
        page = addPage(devices, BP_PAGE);
        System.setProperty(ImageFileCamera.PROPERTY_IMAGE, qrImage("BP778899"));
        CaptureActivity qr = scanner(devices, page);
        waitUntil("the QR screen to close", qr::isFinishing);
        assertAdded(page);
        // The QR-added cuff becomes the active one, and the scanned cuff is set inactive. Only one
        // cuff is active at a time.
        assertEquals("{Bluetooth BP=active BP778899, Bluetooth BP 01=inactive bpm_serial_number}", paired());
        assertStored("KEY_DEFAULT_BP_NAME", "Bluetooth BP");

        page.getView().findViewById(R.id.skip).performClick();
        // Activating the inactive cuff deactivates the other one, which the next assertion checks
        // on the cloud.
        answerYes(devices, () -> row(devices, "Bluetooth BP 01", R.string.device_is_inactive), R.id.action);
        waitUntil("the switch", () -> row(devices, "Bluetooth BP 01", R.string.device_is_active) != null);
        assertEquals("{Bluetooth BP=inactive BP778899, Bluetooth BP 01=active bpm_serial_number}", paired());
        // Deactivating the only active cuff leaves both inactive.
        answerYes(devices, () -> row(devices, "Bluetooth BP 01", R.string.device_is_active), R.id.action);
        waitUntil("no active cuff", () -> row(devices, "Bluetooth BP 01", R.string.device_is_inactive) != null);
        assertEquals("{Bluetooth BP=inactive BP778899, Bluetooth BP 01=inactive bpm_serial_number}", paired());
        answerYes(devices, () -> row(devices, "Bluetooth BP", 0), R.id.remove);
        waitUntil("one cuff left", () -> row(devices, "Bluetooth BP", 0) == null);
        assertEquals("{Bluetooth BP 01=inactive bpm_serial_number}", paired());
    }

    @Test
    public void scaleIsAddedByScanUnderItsAddressThenActivatedDeactivatedAndRemoved() {
        ScaleDevice scale = new ScaleDevice("ADORE");
        // The serial is the MAC address without colons, which is 12 hex digits. For
        // AA:BB:CC:DD:EE:FF, the serial is AABBCCDDEEFF, and substring(8) gives EEFF, so the
        // listed name is "ADORE EEFF".
        String serial = scale.getAddress().replace(":", "");
        String name = "ADORE " + serial.substring(8);
        DeviceActivity devices = openDevicesFromSettings();

        Fragment page = addPage(devices, SCALE_PAGE);
        // On the scale page, the same button starts a Bluetooth scan directly. The sensor and cuff
        // pages open the QR screen instead.
        page.getView().findViewById(R.id.startScanDevice).performClick();
        pickScanned(page, scale, name);
        assertAdded(page);
        assertEquals("{" + name + "=active " + serial + "}", paired());

        page.getView().findViewById(R.id.skip).performClick();
        answerYes(devices, () -> row(devices, name, R.string.device_is_active), R.id.action);
        waitUntil("the scale inactive", () -> row(devices, name, R.string.device_is_inactive) != null);
        assertEquals("{" + name + "=inactive " + serial + "}", paired());
        answerYes(devices, () -> row(devices, name, R.string.device_is_inactive), R.id.action);
        waitUntil("the scale active", () -> row(devices, name, R.string.device_is_active) != null);
        assertEquals("{" + name + "=active " + serial + "}", paired());
        answerYes(devices, () -> row(devices, name, 0), R.id.remove);
        waitUntil("the scale gone", () -> row(devices, name, 0) == null);
        // The map is empty, so toString gives "{}": the scale was the only device.
        assertEquals("{}", paired());
    }

    @Test
    public void aQrCodeThatIsNotADevicesIsRefusedAndScanningGoesOn() throws Exception {
        DeviceActivity devices = openDevicesFromSettings();
        Fragment page = addPage(devices, SENSOR_PAGE);
        // A plain web address is a valid QR code but names no device.
        System.setProperty(ImageFileCamera.PROPERTY_IMAGE, qrImage("https://example.com/menu"));
        CaptureActivity qr = scanner(devices, page);
        String failed = app.getString(R.string.scan_capture_act_failed);
        waitUntil("the refusal", () -> findText(screen(qr), failed) != null);
        // The QR screen stays open after the refusal, so the user can show another code.
        assertFalse(qr.isFinishing());
        assertEquals("{}", paired());
    }

    @Test
    public void aLinkedServiceIsShownOnAndRevoked() {
        // The link time is given in UTC. The screen shows it in local time.
        cloud.ada().linkService("fitbit", "2017-03-05T08:15:30Z");
        DeviceActivity devices = openDevicesFromSettings();
        // The expected text is built with the app's own converter. The T and Z of the ISO form are
        // dropped, so the test does not depend on the JVM's time zone.
        waitUntil("the services row", () -> findText(screen(devices), TimeConverterUtil.utc2Local(
                "2017-03-05 08:15:30", "yyyy-MM-dd HH:mm:ss")) != null);
        // Loading the list also stores whether the service is linked.
        assertEquals(true, SPUtils.get("KEY_DEVICES_FITBIT_VALUE", false));

        devices.findViewById(R.id.fitbit_img).performClick();
        // The fallback is true, so a missing key keeps the wait going until false is actually
        // written.
        waitUntil("the revoke", () -> !(Boolean) SPUtils.get("KEY_DEVICES_FITBIT_VALUE", true));
        // The cloud no longer reports the service, not just the local flag.
        assertNull(call(new GetPairedDevicesOperation(), new DynoCloudEmptyData()).otherDevices.getFitbit());
    }

    // ---- the screens

    private DeviceActivity openDevicesFromSettings() {
        // The settings menu is scrolled to row 2 and the row labelled My devices is tapped;
        // openFromSettings returns the screen it starts.
        DeviceActivity devices = openFromSettings(2, R.string.settings_my_devices);
        // The list counts as loaded once it has at least one child view.
        waitUntil("the device list", () -> ((RecyclerView) devices.findViewById(R.id.deviceList)).getChildCount() > 0);
        return devices;
    }

    /** Taps "Add" in the title and swipes to the page of one device type. */
    private static Fragment addPage(DeviceActivity devices, int position) {
        // The title bar's right icon adds the add-pages fragment under the tag TAG_DEVICE_ADD.
        devices.findViewById(R.id.icon_right_button).performClick();
        // Both the fragment and its view must exist before the pager inside it can be found.
        waitUntil("the add pages", () -> devices.getFragmentManager().findFragmentByTag("TAG_DEVICE_ADD") != null
                && devices.getFragmentManager().findFragmentByTag("TAG_DEVICE_ADD").getView() != null);
        Fragment add = devices.getFragmentManager().findFragmentByTag("TAG_DEVICE_ADD");
        ((ViewPager) add.getView().findViewById(R.id.viewpager)).setCurrentItem(position, false);
        // This is the tag FragmentPagerAdapter gives its pages: the pager's view id and the item
        // index. For item 2, it is "android:switcher:<id>:2".
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        waitUntil("page " + position, () -> add.getChildFragmentManager().findFragmentByTag(tag) != null);
        Fragment page = add.getChildFragmentManager().findFragmentByTag(tag);
        // A page is ready once its loading indicator is hidden.
        waitUntil("page " + position + " ready", () -> !page.getView().findViewById(R.id.loading).isShown());
        return page;
    }

    /** The page's add button opens the QR screen. */
    private static CaptureActivity scanner(DeviceActivity devices, Fragment page) {
        // On the sensor and cuff pages, this button starts the QR screen. open then builds that
        // activity from the started intent.
        page.getView().findViewById(R.id.startScanDevice).performClick();
        return open(shadowOf(devices).getNextStartedActivity());
    }

    /** The device advertises until the page lists it by name; then it is tapped. */
    private static void pickScanned(Fragment page, BleDevice<?> device, String name) {
        // Advertising is repeated until it returns a count above zero; only then are names looked
        // for in the list.
        waitUntil("a scan", () -> device.advertise() > 0);
        waitUntil(name + " listed", () -> findText(page.getView().findViewById(R.id.listDevice), name) != null);
        // The name is tapped in the page's own device list, so a text of the same name elsewhere
        // on screen is not picked.
        tap(page.getView().findViewById(R.id.listDevice), name);
    }

    private void assertAdded(Fragment page) {
        View result = page.getView().findViewById(R.id.resultRL);
        // The result area and the skip button show up together when an add finishes.
        waitUntil("the add result", () -> result.isShown() && page.getView().findViewById(R.id.skip).isShown());
        assertEquals(app.getString(R.string.mobile_device_add_layout_added), text(page.getView(), R.id.resultTitle));
    }

    /** The list row of a paired device by its name and shown status (0: any status), or null. */
    private View row(DeviceActivity devices, String name, int status) {
        RecyclerView list = (RecyclerView) devices.findViewById(R.id.deviceList);
        // While the details or add pages cover the list, no row counts as found. Waits for a row
        // keep polling.
        if (list == null || !list.isShown()) {
            return null;
        }
        // the adapter holds the model's own list, which a reload refills from another thread
        List<DeviceInfoEntity> entries = new ArrayList<>(((DeviceListFragment.DeviceListAdapter) list.getAdapter()).mDevices);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row that is leaving the list has position -1 and is skipped.
            int position = list.getChildAdapterPosition(row);
            if (position >= 0 && position < entries.size() && row.findViewById(R.id.devices_lay).isShown()
                    && name.equals(entries.get(position).getDeviceName())
                    && (status == 0 || app.getString(status).equals(text(row, R.id.status)))) {
                return row;
            }
        }
        return null;
    }

    /** Taps an action of a row and answers "yes" (the dialog's negative button). */
    private static void answerYes(DeviceActivity devices, Supplier<View> row, int action) {
        // The supplier is called again after the wait, because the list can rebind and replace the
        // row view.
        waitUntil("the row", () -> row.get() != null);
        row.get().findViewById(action).performClick();
        // The dialog is found by the yes string it shows, not by being the latest dialog.
        waitUntil("the question", () -> dialogTitled(devices.getString(R.string.mobile_dyno_config_yes)) != null);
        dialogTitled(devices.getString(R.string.mobile_dyno_config_yes)).findViewById(R.id.btnNegative).performClick();
    }

    // Expects id to name a TextView under root.
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // ---- the cloud and the camera

    /** The user's paired devices on the stand-in cloud: name=active|inactive serial. */
    private static String paired() {
        // Each call asks the cloud afresh, so the result shows what the screens actually saved.
        DynoCloudPairedDevicesEntity entity = call(new GetPairedDevicesOperation(), new DynoCloudEmptyData());
        // A TreeMap sorts by name, so the string does not depend on the cloud's order. A name that
        // appears twice keeps only its last entry.
        Map<String, String> devices = new TreeMap<>();
        for (DynoCloudPairedDevicesEntity.PairedSensor s : entity.getPairedSensors()) {
            devices.put(s.getSensor_name(), (s.isActive() ? "active " : "inactive ") + s.getSensor_serialnum());
        }
        for (DynoCloudPairedDevicesEntity.PairedScale s : entity.getPairedScales()) {
            devices.put(s.getScale_name(), (s.isActive() ? "active " : "inactive ") + s.getScale_serialnum());
        }
        for (DynoCloudPairedDevicesEntity.PairedBP s : entity.getPairedBPs()) {
            // Cuff entries expose their name and serial through the same scale-named getters.
            devices.put(s.getScale_name(), (s.isActive() ? "active " : "inactive ") + s.getScale_serialnum());
        }
        // AbstractMap.toString gives the form "{a=x, b=y}" that the tests compare against.
        return devices.toString();
    }

    /** Waits for the stored default: the list refresh after an add writes placeholders first. */
    private static void assertStored(String key, String value) {
        // A missing key reads as "", which never equals the expected name, so the wait goes on.
        waitUntil(key + " = " + value, () -> value.equals(SPUtils.get(key, "")));
    }

    /** A PNG of a QR code holding text, as the camera would see it. */
    private String qrImage(String text) throws Exception {
        // The code is encoded as a 240 by 240 matrix; getWidth and getHeight give the image size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules are drawn black and the rest white, which is what a decoder expects
                // from a printed code.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = tmp.newFile();
        // ImageIO.write returns false when no PNG writer is found. Without this check, the file
        // would stay empty and the QR read would fail later with no clue why.
        assertTrue(ImageIO.write(image, "png", file));
        // The path goes into the system property that the camera shadow reads.
        return file.getPath();
    }
}
