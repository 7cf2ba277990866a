/*
 * Drives CalibrationActivity under Robolectric against a cloud server that Measurements starts and
 * logs into. The test types a reading on the edit page and confirms the saved dialog. It then runs
 * step 2 with a SensorRuns sensor and polls until the capture reaches 100% and the info rows show
 * the reading. Clicks and dialog buttons are followed by idling the main looper, where the screens
 * post their updates.
 */
package com.zalvato.android.dynohome.dyno.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.SensorRuns;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.dyno.start.Screens;
import com.zalvato.android.dynohome.stub.ble.SensorDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The calibration job, opened as the settings list opens it: from the info page to the home page,
 * a blood pressure typed in on the edit page, then the calibration capture with the sensor; the
 * cloud keeps the calibration and the info page shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationActivityTest {

    /**
     * Set in setUp and closed in tearDown, so each test gets a freshly started, logged-in server
     * whose account the final assertions read.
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
     * Gives the value beside the info row titled with string resource name, or null while no list
     * row shows that title, so callers can poll it.
     */
    private static String infoValue(CalibrationActivity screen, int name) {
        View row = Measurements.row(screen, R.id.title, screen.getString(name));
        return row == null ? null : Measurements.text(row, R.id.profile_value);
    }

    @Test
    public void enteredPressureIsCalibratedWithTheSensor() {
        // Of these vitals, the assertions below expect 75 as the heart rate and 240 as the PTT on
        // the info page.
        SensorDevice sensor = SensorRuns.sensor("DSR 0044").vitals(75, 14, 240, 36.7);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalibrationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final CalibrationActivity screen = Robolectric.buildActivity(CalibrationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Screens.click(screen, R.id.take_calibration);
        // Step 2 stays disabled until a pressure has been saved.
        assertFalse(screen.findViewById(R.id.step2Btn).isEnabled());
        Screens.click(screen, R.id.thirdPartyBtn);
        Screens.type(screen, R.id.systolicEdit, "124");
        Screens.type(screen, R.id.diastolicEdit, "82");
        Screens.click(screen, R.id.ok_btn);
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.mobile_calibration_save_result_successful), shadowOf(saved).getTitle());
        // Confirming the saved dialog and then idling is what puts the typed 124 on the home page
        // and enables step 2.
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("124", ((TextView) screen.findViewById(R.id.systolic)).getText().toString());
        assertTrue(screen.findViewById(R.id.step2Btn).isEnabled());

        Screens.click(screen, R.id.step2Btn);
        SensorRuns.find(sensor);
        Measurements.idleUntil("the end of the capture", () -> {
            // The progress fragment is a child of the capture fragment and stays null until the
            // capture shows it.
            Fragment process = screen.getFragmentManager().findFragmentByTag("TAG_CAPTURE").getChildFragmentManager()
                    .findFragmentByTag("TAG_CAPTURE_PROCESS");
            return process != null && "100%".equals(Measurements.text(process.getView(), R.id.tv_percent));
        });
        // The calibration reaches the info page only after the capture ends, so this polls instead
        // of asserting at once.
        SensorRuns.waitUntil("the calibration's info", () -> "124".equals(infoValue(screen, R.string.mobile_systolic)));
        assertEquals("82", infoValue(screen, R.string.mobile_diastolic));
        assertEquals("240", infoValue(screen, R.string.mobile_profile_ptt));
        assertEquals("75", infoValue(screen, R.string.mobile_heart_rate));
        // The cloud account keeps the typed pair under cal_systolic and cal_diastolic.
        assertEquals("124", measurements.cloud.accounts().byEmail(Measurements.EMAIL).profile("cal_systolic"));
        assertEquals("82", measurements.cloud.accounts().byEmail(Measurements.EMAIL).profile("cal_diastolic"));
    }
}
