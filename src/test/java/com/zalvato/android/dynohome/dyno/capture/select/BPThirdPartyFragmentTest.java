/*
 * Exercises BPThirdPartyFragment inside HealthBPActivity under Robolectric. The Measurements rule
 * starts a cloud server and logs in before each test, and stops the server after it. setUp opens
 * the hub on the capture tab and moves on to the reading form, so every test starts from that
 * form. The tests cover three cases: a full upload that ends in the day results, a missing
 * diastolic value that is caught before any upload, and an upload that fails after the hub has
 * been destroyed.
 */
package com.zalvato.android.dynohome.dyno.capture.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.HealthBPActivity;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.dyno.results.HealthResultFragment;
import com.zalvato.android.dynohome.dyno.start.Screens;
import com.zalvato.android.dynohome.stub.cloud.MeasurementStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The manual blood pressure job, from the cuff home's capture tab: a third-party monitor is
 * chosen and its reading typed in, uploaded to the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class BPThirdPartyFragmentTest {

    /**
     * Closing it inside a test makes the cloud unreachable for the rest of that test.
     */
    @Rule
    public final Measurements measurements = Measurements.eachTest();
    /**
     * Kept so a test can drive the hub through pause, stop and destroy.
     */
    private ActivityController<HealthBPActivity> hubController;
    private HealthBPActivity hub;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthBPActivity.class);
        // Opens the hub on its capture tab.
        intent.putExtra("KEY_SHOW_CAPTURE", true);
        hubController = Robolectric.buildActivity(HealthBPActivity.class, intent).setup();
        hub = hubController.get();
        // The monitor choice appears only after start-up work on the main looper, hence the wait
        // before clicking.
        Measurements.idleUntil("the monitor choice", () -> hub.findViewById(R.id.btn_next) != null);
        hub.findViewById(R.id.third_party).performClick();
        Screens.click(hub, R.id.btn_next);
    }

    @Test
    public void typedReadingIsUploadedAndInTheDayResults() {
        Screens.type(hub, R.id.et_systolic, "128");
        Screens.type(hub, R.id.et_diastolic, "82");
        Screens.click(hub, R.id.btn_submit);
        // The SYS and DIA rows appear only once the upload has answered and the results are shown.
        Measurements.idleUntil("the day results", () -> Measurements.row(hub, R.id.text_view_name, "SYS") != null);
        assertEquals("128", Measurements.text(Measurements.row(hub, R.id.text_view_name, "SYS"), R.id.text_view_value));
        assertEquals("82", Measurements.text(Measurements.row(hub, R.id.text_view_name, "DIA"), R.id.text_view_value));
    }

    @Test
    public void emptyFieldIsPointedOutAndNothingIsUploaded() {
        Screens.type(hub, R.id.et_systolic, "128");
        Screens.click(hub, R.id.btn_submit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(hub.getString(R.string.bp_error_msg_diastolic_empty_value),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The typed systolic value survives dismissing the error.
        assertEquals("128", ((TextView) hub.findViewById(R.id.et_systolic)).getText().toString());
        assertFalse(Measurements.content(hub) instanceof HealthResultFragment);
        // Nothing was stored on the server for the account.
        assertTrue(MeasurementStore.of(measurements.cloud).valuesByMetric(Measurements.EMAIL).isEmpty());
    }

    @Test
    public void leavingBeforeTheUploadFailsShowsNoErrorAndDoesNotCrash() {
        // The cloud cannot be reached, so the upload fails.
        measurements.close();
        Screens.type(hub, R.id.et_systolic, "128");
        Screens.type(hub, R.id.et_diastolic, "82");
        // Clicked directly (Screens.click would idle), so the failure waits on the main looper
        // while the user closes the hub.
        hub.findViewById(R.id.btn_submit).performClick();
        hub.findViewById(R.id.hub_title_back).performClick();
        assertTrue(hub.isFinishing());
        // Destroys the hub while the failed upload's callback is still queued.
        hubController.pause().stop().destroy();
        // The failure leaves only a log line, so the wait counts the lines under the fragment's
        // log tag that begin with that text.
        Measurements.idleUntil("the upload's failure",
                () -> Measurements.logged(BPThirdPartyFragment.class, "Upload BP session data failed") > 0);
        // No error dialog was shown for the destroyed hub.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
