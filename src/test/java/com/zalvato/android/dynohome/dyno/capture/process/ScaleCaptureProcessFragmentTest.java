/*
 * Drives the body scale flow under Robolectric. setUp pairs the ScaleDevice through
 * CloudCalls.pair, with a serial built from its address, and logs in through LoginActivity. weigh
 * then opens HealthScaleActivity on its capture tab and advertises the scale until a scan sees it,
 * and the records queued with record beforehand are what the scale hands over. The first test
 * expects the weighing as the Weight row with no dialog. The second queues a record with noEnd,
 * moves the clock on, and expects an error dialog leading back to the start screen with nothing
 * stored. The third parses two stored records and checks that each session holds one packet with
 * its own weight.
 */
package com.zalvato.android.dynohome.dyno.capture.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.HealthScaleActivity;
import com.zalvato.android.dynohome.dyno.capture.Radio;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.dyno.start.Screens;
import com.zalvato.android.dynohome.dyno.start.login.LoginActivity;
import com.zalvato.android.dynohome.dyno.utils.AdoreBLEUtils;
import com.zalvato.android.dynohome.dyno.utils.AdoreData;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls;
import com.zalvato.android.dynohome.model.network.sensordata.PackageProtos;
import com.zalvato.android.dynohome.model.network.sensordata.ScalePacketSendToServer;
import com.zalvato.android.dynohome.stub.ble.ScaleDevice;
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

import java.time.Duration;
import java.util.Date;

/**
 * The scale measurement job, from the scale home's capture tab: the stand-in scale hands over
 * its weighing, the body composition is worked out for the user and uploaded to the stand-in
 * cloud, and the day results show it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleCaptureProcessFragmentTest {

    /**
     * A fresh context per test, and its cloud is where the timeout test checks that nothing was
     * stored.
     */
    @Rule
    public final Measurements measurements = Measurements.eachTest();
    /**
     * A new scale per test instance, so records queued by one test never reach another.
     */
    private final ScaleDevice scale = new ScaleDevice("ADORE");

    /** Paired as the add-device page pairs a scale, then logged in on the login screen, as the app is. */
    @Before
    public void setUp() {
        Radio.on();
        SPUtils.put(Constant.KEY_VIDEO_NEVER_SHOW_AGAIN, true);
        // The serial is the address without colons: "AA:BB:CC:DD:EE:FF" gives "AABBCCDDEEFF", and
        // substring(8) keeps its last four characters, so the pairing name is "ADORE EEFF".
        String serial = scale.getAddress().replace(":", "");
        CloudCalls.pair("ADORE " + serial.substring(8), serial, 1);
        // Login happens after pairing, so the scale is already paired to the user before any scale
        // screen opens.
        Screens.submitLogin(Screens.open(new Intent(), LoginActivity.class), Measurements.EMAIL, Measurements.PASSWORD);
    }

    private HealthScaleActivity weigh() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthScaleActivity.class);
        intent.putExtra("KEY_SHOW_CAPTURE", true);
        HealthScaleActivity hub = Robolectric.buildActivity(HealthScaleActivity.class, intent).setup().get();
        // Advertising starts only after the hub is built, so the scan that sees the scale is the
        // hub's own.
        Radio.advertise(scale);
        return hub;
    }

    @Test
    public void weighingIsUploadedAndInTheDayResults() {
        // The 61.5 given here is the weight the Weight row must show below as "61.5".
        scale.record(new Date(), 61.5, 500);
        HealthScaleActivity hub = weigh();
        Radio.waitFor("the day results", () -> Measurements.row(hub, R.id.text_view_name, "Weight") != null);
        assertEquals("61.5", Measurements.text(Measurements.row(hub, R.id.text_view_name, "Weight"), R.id.text_view_value));
        // A normal weighing ends without any alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void scaleThatNeverEndsTimesOutBackToTheStartScreen() {
        // The stored record list is cleared first, so the size of one awaited below counts only
        // this test's weighing.
        AdoreBLEUtils.clearAdoreData();
        scale.record(new Date(), 61.5, 500).noEnd();
        HealthScaleActivity hub = weigh();
        // Waiting for the record first means the clock jump below starts from a weighing already
        // in progress.
        Radio.waitFor("the scale's record", () -> AdoreBLEUtils.getAdoreDataList().size() == 1);
        // A single 40-second jump of the looper clock lets the app's wait for the scale's end run
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        Radio.waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // The alert's message is read from its android.R.id.message view.
        assertEquals(hub.getString(R.string.exception_unknown_exception),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());

        // The positive button leads back to the start screen, which is recognised by its
        // syncing_device_tv view.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Radio.waitFor("the start screen", () -> hub.findViewById(R.id.syncing_device_tv) != null);
        assertTrue(MeasurementStore.of(measurements.cloud).valuesByMetric(Measurements.EMAIL).isEmpty());
    }

    @Test
    public void eachStoredWeighingHoldsOnlyItsOwnReading() throws Exception {
        // Cleared so that the count of two below holds only these two records.
        AdoreBLEUtils.clearAdoreData();
        long now = System.currentTimeMillis();
        // The two records are two hours (7,200,000 ms) and one hour (3,600,000 ms) old, with
        // different weights, 60.2 and 61.5, so a mix-up between them would show.
        scale.record(new Date(now - 7_200_000), 60.2, 500).record(new Date(now - 3_600_000), 61.5, 500);
        weigh();
        Radio.waitFor("the scale's records", () -> AdoreBLEUtils.getAdoreDataList().size() == 2);
        // Each record's session bytes hold its own packet only, with its own weight.
        for (AdoreData record : AdoreBLEUtils.getAdoreDataList()) {
            // Each record's data is a whole serialized SessionData, parsed back here.
            PackageProtos.SessionData session = PackageProtos.SessionData.parseFrom(record.getData());
            assertEquals(1, session.getDataPacketCount());
            // A 0.05 tolerance lets the packet's weight differ slightly from the record's through
            // rounding.
            assertEquals(record.getWeightKg(),
                    ScalePacketSendToServer.ScalePacket.parseFrom(session.getDataPacket(0)).getWeight(), 0.05);
        }
    }
}
