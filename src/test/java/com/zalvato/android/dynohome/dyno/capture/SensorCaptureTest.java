/*
 * Drives the sensor capture flow under Robolectric, with a logged-in Measurements context made
 * before each test and closed after it. Each test first has SensorRuns set the default sensor and
 * Bluetooth, then builds HomeActivity on its capture tab and lets the sensor be found. It then
 * polls the main looper until the CaptureProcessFragment appears and its percent text reaches a
 * target value. The upload test follows the started HealthResultActivity and then a second
 * HomeActivity on the score tab. The never-completing test moves the looper clock far ahead and
 * reads the alert dialog it gets.
 */
package com.zalvato.android.dynohome.dyno.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.process.CaptureProcessFragment;
import com.zalvato.android.dynohome.dyno.healthresult.HealthResultActivity;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.stub.ble.SensorDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The sensor measurement job: from the home hub's capture tab the start screen finds the default
 * sensor, the capture screen runs the capture, the session is uploaded and its result opens; the
 * day results then show it. A sensor that never completes ends with the "too long" message.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorCaptureTest {

    /**
     * Replaced in each setUp and closed in each tearDown, so no test sees another's context.
     */
    private Measurements measurements;

    @Before
    public void setUp() {
        measurements = Measurements.loggedIn();
    }

    @After
    public void tearDown() {
        measurements.close();
    }

    /**
     * Builds HomeActivity through create, start and resume with the capture extra, and fails at
     * once if the content fragment is not the CaptureFragment.
     */
    private static HomeActivity openCaptureTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("KEY_SHOW_CAPTURE", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertTrue(Measurements.content(home) instanceof CaptureFragment);
        return home;
    }

    /**
     * Finds the capture screen as a child of the content fragment by its tag; this is null until
     * the start screen has added it, which is what the waits poll for.
     */
    private static CaptureProcessFragment processScreen(HomeActivity home) {
        return (CaptureProcessFragment) Measurements.content(home).getChildFragmentManager()
                .findFragmentByTag("TAG_CAPTURE_PROCESS");
    }

    @Test
    public void captureIsUploadedAndShownInTheDayResults() {
        // The vitals and battery given here come back later: 80 as the HR row's value and 64 as
        // the "64%" battery text.
        SensorDevice sensor = SensorRuns.sensor("DSR 0042").vitals(80, 12, 220, 36.8).battery(64);
        final HomeActivity home = openCaptureTab();
        // Called after the activity is built, because the one-second delay and the scan that find
        // waits on belong to the start screen.
        SensorRuns.find(sensor);

        Measurements.idleUntil("the capture screen", () -> processScreen(home) != null);
        // The percent view is fetched once, after the screen exists, and the wait below rereads
        // its text each round.
        final TextView percent = (TextView) processScreen(home).getView().findViewById(R.id.tv_percent);
        Measurements.idleUntil("the end of the capture", () -> "100%".equals(percent.getText().toString()));
        assertEquals("64%", ((TextView) processScreen(home).getView().findViewById(R.id.battery_status_tv))
                .getText().toString());
        // The finishing hub is the sign that the result page was started; its intent is then taken
        // from the shadow's queue of started activities.
        SensorRuns.waitUntil("the result page", home::isFinishing);
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(HealthResultActivity.class.getName(), result.getComponent().getClassName());
        // Robolectric does not launch a started activity by itself, so the result page is built
        // from the recorded intent.
        final HealthResultActivity page = Robolectric.buildActivity(HealthResultActivity.class, result).setup().get();
        Measurements.idleUntil("the result's overview", () -> page.findViewById(R.id.tt_result_score) != null);

        // A second hub, opened on the score tab, shows the day's items, including the session just
        // uploaded.
        Intent dayResults = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        dayResults.putExtra("KEY_SHOW_SCORE", true);
        final HomeActivity hub = Robolectric.buildActivity(HomeActivity.class, dayResults).setup().get();
        // row stays null until a row whose name text is "HR" is on screen.
        Measurements.idleUntil("the day's items", () -> Measurements.row(hub, R.id.text_view_name, "HR") != null);
        assertEquals("80", Measurements.text(Measurements.row(hub, R.id.text_view_name, "HR"), R.id.text_view_value));
    }

    @Test
    public void sensorThatNeverCompletesShowsTooLong() {
        SensorDevice sensor = SensorRuns.sensor("DSR 0043").neverCompletes();
        final HomeActivity home = openCaptureTab();
        SensorRuns.find(sensor);
        Measurements.idleUntil("the capture screen", () -> processScreen(home) != null);
        // Once the text is held at 99%, no further data is coming in, so the timer step below
        // starts from a stalled capture.
        Measurements.idleUntil("the data", () -> "99%".equals(
                ((TextView) processScreen(home).getView().findViewById(R.id.tv_percent)).getText().toString()));

        // A single 65-second jump of the looper clock lets the app's timer for an over-long
        // capture fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        Measurements.idleUntil("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.mobile_capture_process_frag_time_too_long),
                shadowOf(dialog).getMessage().toString());
        // The message stays on the hub, which is not closed and has not moved on to a result page.
        assertFalse(home.isFinishing());
    }
}
