package com.zalvato.android.dynohome.dyno.capture;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.stub.ble.SensorDevice;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test support for the sensor capture screens: a phone with Bluetooth on and location granted, a
 * stand-in Dyno sensor set as the user's default sensor, and the wait for the start screen to
 * scan for it and find it.
 */
public final class SensorRuns {

    /**
     * Only static helpers.
     */
    private SensorRuns() {
    }

    /**
     * Bluetooth on, the scan permissions granted, a fresh RxAndroidBle client (it is kept in a
     * static field), the video guide already dismissed for good, and a sensor of the given name
     * stored as the default one.
     */
    public static SensorDevice sensor(String name) {
        Radio.on();
        SPUtils.put("KEY_VIDEO_NEVER_SHOW_AGAIN", true);
        SPUtils.put("KEY_DEFAULT_SENSOR_NAME", name);
        return new SensorDevice(name);
    }

    /**
     * Like Measurements.idleUntil, but the clock moves on half a second a round, for the waits
     * the app times on it (the five seconds before it asks the cloud for a session's result).
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time. Each round sleeps at least 20 ms, so at most 750 rounds
        // run, or 375 s of looper time.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Moves the looper clock on 500 ms and runs whatever falls due; the sleep gives
            // background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and stops waiting; the assert below then fails unless
                // the condition already holds.
                Thread.currentThread().interrupt();
                break;
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Lets the start screen's one-second delay pass, then advertises the sensor until the scan
     * sees it (the start screen then opens the capture screen, which connects by itself).
     */
    public static void find(final SensorDevice sensor) {
        // Without this the scan has not started yet, and advertising would be missed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once seen the scan stops, so the wait's last check must not advertise again.
        final boolean[] seen = new boolean[1];
        // A one-element array is used because the lambda can only capture effectively final
        // locals.
        Measurements.idleUntil("the scan for " + sensor.getName(), () -> seen[0] || (seen[0] = sensor.advertise() > 0));
    }
}
