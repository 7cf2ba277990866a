/*
 * Drives the blood pressure cuff flow under Robolectric, with a Measurements rule per test and a
 * CuffDevice whose reply each test sets before it starts measuring. setUp turns the radio on and
 * stores the cuff's name as the default before any activity is built. startMeasuring walks
 * HealthBPActivity from the monitor choice through the cuff page, advertising the cuff once for
 * each step. Each of those calls waits until a scan has seen it. One test checks the shown
 * reading, confirms the dialog and reads the SYS and DIA rows. The other checks the error popup
 * and that nothing was stored for the user.
 */
package com.zalvato.android.dynohome.dyno.capture.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.HealthBPActivity;
import com.zalvato.android.dynohome.dyno.capture.Radio;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.dyno.results.HealthResultFragment;
import com.zalvato.android.dynohome.stub.ble.CuffDevice;
import com.zalvato.android.dynohome.stub.cloud.MeasurementStore;
import com.zalvato.android.dynohome.utils.Constant;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The cuff measurement job, from the cuff home's capture tab: the monitor choice, the cuff
 * tutorial page, then the measurement with the stand-in cuff, uploaded to the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class BPCaptureProcessFragmentTest {

    /**
     * The rule gives each test a fresh context, and its cloud field is what the error test queries
     * at the end.
     */
    @Rule
    public final Measurements measurements = Measurements.eachTest();
    /**
     * JUnit makes a new test instance for each method, so every test gets a cuff with no reply set
     * until it calls result or error.
     */
    private final CuffDevice cuff = new CuffDevice("Bluetooth BP 01");

    @Before
    public void setUp() {
        Radio.on();
        // The default name is taken from the cuff itself, so the stored name and the advertised
        // name always agree.
        SPUtils.put("KEY_DEFAULT_BP_NAME", cuff.getName());
        SPUtils.put(Constant.KEY_VIDEO_NEVER_SHOW_AGAIN, true);
    }

    /** Opens the capture tab, chooses the cuff and puts it on: the measurement screen runs. */
    private HealthBPActivity startMeasuring() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthBPActivity.class);
        intent.putExtra("KEY_SHOW_CAPTURE", true);
        HealthBPActivity hub = Robolectric.buildActivity(HealthBPActivity.class, intent).setup().get();
        // The monitor choice is shown after the hub has set itself up, so the wait is needed
        // before btn_next can be tapped.
        Measurements.idleUntil("the monitor choice", () -> hub.findViewById(R.id.btn_next) != null);
        hub.findViewById(R.id.btn_next).performClick();
        // Each Radio.advertise call keeps its own seen flag, so each one waits for a new scan that
        // sees the cuff.
        Radio.advertise(cuff);
        Radio.waitFor("the cuff page", () -> hub.findViewById(R.id.next) != null);
        hub.findViewById(R.id.next).performClick();
        // The second advertise serves the measurement screen's scan after the tutorial's next
        // button.
        Radio.advertise(cuff);
        return hub;
    }

    @Test
    public void cuffReadingIsShownUploadedAndInTheDayResults() {
        // These three values are checked below, in the order sys, dia, hr: 132, 84 and 66.
        cuff.result(132, 84, 66);
        HealthBPActivity hub = startMeasuring();
        TextView percent = (TextView) hub.findViewById(R.id.tv_percent);
        // The wait needs both the dialog and the "100%" text, and the dialog found here is then
        // confirmed with its positive button.
        Radio.waitFor("the upload", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && percent.getText().toString().equals("100%"));
        assertEquals("132", ((TextView) hub.findViewById(R.id.tv_sys_value)).getText().toString());
        assertEquals("84", ((TextView) hub.findViewById(R.id.tv_dia_value)).getText().toString());
        assertEquals("66", ((TextView) hub.findViewById(R.id.tv_hr_value)).getText().toString());

        // Confirming the dialog leads to the day results, whose SYS and DIA rows must carry the
        // cuff's 132 and 84.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Radio.waitFor("the day results", () -> Measurements.row(hub, R.id.text_view_name, "SYS") != null);
        assertEquals("132", Measurements.text(Measurements.row(hub, R.id.text_view_name, "SYS"), R.id.text_view_value));
        assertEquals("84", Measurements.text(Measurements.row(hub, R.id.text_view_name, "DIA"), R.id.text_view_value));
    }

    @Test
    public void cuffErrorReplyShowsItsMessageAndNothingIsUploaded() {
        // Error 2 should show the error-2 number and text strings in the popup, and no reading.
        cuff.error(2);
        HealthBPActivity hub = startMeasuring();
        Radio.waitFor("the error popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals(hub.getString(R.string.health_result_bp_err_number_2),
                ((TextView) content.findViewById(R.id.bt_err_number_tv)).getText().toString());
        assertEquals(hub.getString(R.string.health_result_bp_err_number_2_t),
                ((TextView) content.findViewById(R.id.bt_err_text_tv)).getText().toString());
        // The systolic value stays empty, so no reading reached the screen.
        assertEquals("", ((TextView) hub.findViewById(R.id.tv_sys_value)).getText().toString());

        content.findViewById(R.id.ok_btn).performClick();
        // Tapping OK has to dismiss the popup before the hub moves on to the results fragment.
        assertFalse(popup.isShowing());
        Radio.waitFor("the day results", () -> Measurements.content(hub) instanceof HealthResultFragment);
        // This wait passes only once the cuff reports itself disconnected.
        Radio.waitFor("the cuff switched off", () -> !cuff.isConnected());
        // No alert dialog was ever shown, so the upload confirmation never came up.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The cloud store holds no values for the test user's email.
        assertTrue(MeasurementStore.of(measurements.cloud).valuesByMetric(Measurements.EMAIL).isEmpty());
    }
}
