package com.zalvato.android.dynohome.dyno.capture;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.model.capture.RxBleClientManager;
import com.zalvato.android.dynohome.stub.ble.BleDevice;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test support for the measurement screens that talk to a stand-in device: Bluetooth switched on
 * with the scan permissions granted and a fresh RxAndroidBle client, a device advertised until a
 * scan of the app sees it, and waits that let the main looper's clock run while the device and
 * the stand-in cloud answer on their own threads.
 */
public final class Radio {

    private Radio() {
    }

    /** Bluetooth on, scan permissions granted, no RxAndroidBle client left from another test. */
    public static void on() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        try {
            // The client is kept in a static field; clearing it makes the next use build a client
            // against this test's Bluetooth state.
            Field client = RxBleClientManager.class.getDeclaredField("mRxBleClient");
            client.setAccessible(true);
            client.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than leaving an old client in place.
            throw new AssertionError(e);
        }
    }

    /** Advertises the device until a scan of the app has seen it. */
    public static void advertise(BleDevice<?> device) {
        // A one-element array because the lambda cannot assign a local; once true, the
        // short-circuit stops further advertising.
        final boolean[] seen = {false};
        waitFor("a scan for " + device.getName(), () -> seen[0] || (seen[0] = device.advertise() > 0));
    }

    /**
     * Lets the main looper run, its clock moving 10 ms a step, until the condition holds or 20 s
     * of real time have passed; then checks it.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 20,000 ms limit is real time; each 10 ms step moves only the looper's clock, so
        // delays scheduled in the app run while other threads answer.
        Measurements.waitUntil(what, condition, 20_000,
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)));
    }
}
