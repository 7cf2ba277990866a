package com.zalvato.android.dynohome.dyno.capture.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.HealthScaleActivity;
import com.zalvato.android.dynohome.dyno.capture.Radio;
import com.zalvato.android.dynohome.dyno.capture.actions.WelcomeActionsActivity;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.dyno.start.Screens;
import com.zalvato.android.dynohome.dyno.utils.AdoreData;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls;
import com.zalvato.android.dynohome.model.network.sensordata.PackageProtos;
import com.zalvato.android.dynohome.model.network.sensordata.ScalePacketSendToServer;
import com.zalvato.android.dynohome.stub.ble.ScaleDevice;
import com.zalvato.android.dynohome.stub.cloud.MeasurementStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/**
 * The scale history sync job: "Sync Now" on the scale's page of the device actions (under the
 * paired-device list the scale's owner sees after logging in) fetches the
 * records stored on the stand-in scale; the chosen ones are uploaded to the stand-in cloud and
 * then deleted from the scale, and the scale home shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdoreSyncActivityTest {

    @Rule
    public final Measurements measurements = Measurements.eachTest();
    /**
     * One scale; its address gives the serial it is paired under.
     */
    private final ScaleDevice scale = new ScaleDevice("ADORE");

    @Before
    public void setUp() {
        Radio.on();
        // Paired as the add-device screen pairs a scale: its MAC address is its serial number.
        String serial = scale.getAddress().replace(":", "");
        CloudCalls.pair("ADORE " + serial.substring(8), serial, 1);
    }

    /** Taps "Sync Now" on the scale's page and opens the record list it leads to. */
    private AdoreSyncActivity syncNow(WelcomeActionsActivity actions) {
        Radio.waitFor("the scale's page", () -> actions.findViewById(R.id.welcome_action_device_capture) != null);
        actions.findViewById(R.id.welcome_action_device_capture).performClick();
        // Advertised after the tap, so the sync's scan finds the scale and fetches its records.
        Radio.advertise(scale);
        Radio.waitFor("the records", () -> shadowOf(actions).peekNextStartedActivity() != null);
        return Screens.follow(actions, AdoreSyncActivity.class);
    }

    private static RecyclerView list(AdoreSyncActivity screen, int id) {
        // Lays the screen out first; until then the RecyclerView has no child views and
        // getChildAt(0) is null.
        Measurements.layOut(screen.getWindow().getDecorView());
        return (RecyclerView) screen.findViewById(id);
    }

    @Test
    public void chosenRecordIsUploadedDeletedFromTheScaleAndInTheScaleHome() {
        // One record of 72.4 kg, taken now, so it lands in today's scale results.
        scale.record(new Date(), 72.4, 480);
        WelcomeActionsActivity actions = Screens.logIn(Measurements.EMAIL, Measurements.PASSWORD).get();
        // The paired-device list is closed first; the scale's page with "Sync Now" lies under it.
        Screens.click(actions, R.id.close_paired_device_list);
        AdoreSyncActivity screen = syncNow(actions);
        // One page for the one paired device: the list's nameless closing entry gets none.
        assertEquals(1, ((ViewPager) actions.findViewById(R.id.welcome_actions_pager)).getAdapter().getCount());
        RecyclerView unchosen = list(screen, R.id.adore_sync_score_list_unchecked);
        assertEquals(1, unchosen.getAdapter().getItemCount());
        assertEquals("72.4 kg", Measurements.text(unchosen.getChildAt(0), R.id.adore_data_item_weight_kg));

        // Checking a record moves it from the unchecked list to the chosen list.
        unchosen.getChildAt(0).findViewById(R.id.adore_data_item_check).performClick();
        assertEquals(1, list(screen, R.id.adore_sync_score_list).getAdapter().getItemCount());
        screen.findViewById(R.id.icon_right_button).performClick();
        // Advertised again, because uploading ends by connecting to delete the chosen records from
        // the scale.
        Radio.advertise(scale);
        Radio.waitFor("the scale home", () -> shadowOf(screen).peekNextStartedActivity() != null);
        // The record count drops to 0 only after the chosen record has been deleted from the
        // scale.
        assertEquals(0, scale.getRecordCount());
        assertTrue(screen.isFinishing());

        HealthScaleActivity hub = Screens.follow(screen, HealthScaleActivity.class);
        Radio.waitFor("the day results", () -> Measurements.row(hub, R.id.text_view_name, "Weight") != null);
        assertEquals("72.4", Measurements.text(Measurements.row(hub, R.id.text_view_name, "Weight"), R.id.text_view_value));
    }

    @Test
    public void uploadWithNothingChosenDoesNothing() {
        scale.record(new Date(), 72.4, 480);
        // The actions screen is built directly, without the login that the first test goes
        // through.
        AdoreSyncActivity screen = syncNow(Robolectric.buildActivity(WelcomeActionsActivity.class).setup().get());
        // A finger on the upload button, as the touch screen delivers it.
        View upload = screen.findViewById(R.id.icon_right_button);
        long now = SystemClock.uptimeMillis();
        // Down at (1, 1) and up 50 ms later inside the button, so the touch handling treats it as
        // a tap.
        upload.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        upload.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // A condition that is already true, so the wait only lets the tap's posted work run.
        Measurements.idleUntil("the tap", () -> true);
        // With nothing chosen, no loading shows and the record stays unchosen on the scale.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.adore_sync_loading).getVisibility());
        assertEquals(1, list(screen, R.id.adore_sync_score_list_unchecked).getAdapter().getItemCount());
        assertEquals(1, scale.getRecordCount());
        assertFalse(screen.isFinishing());
        assertTrue(MeasurementStore.of(measurements.cloud).valuesByMetric(Measurements.EMAIL).isEmpty());
    }

    @Test
    public void eachSyncedRecordHoldsOnlyItsOwnWeighing() throws Exception {
        long now = System.currentTimeMillis();
        // Two records, 2 h and 1 h old, of 70.2 kg and 71.8 kg, so each packet's weight can only
        // match its own record.
        scale.record(new Date(now - 7_200_000), 70.2, 480).record(new Date(now - 3_600_000), 71.8, 490);
        AdoreSyncActivity screen = syncNow(Robolectric.buildActivity(WelcomeActionsActivity.class).setup().get());
        List<AdoreData> records = ((BaseAdoreSyncDataListAdapter)
                list(screen, R.id.adore_sync_score_list_unchecked).getAdapter()).getAdoreDataList();
        assertEquals(2, records.size());
        // Each record is the session its upload sends: its own packet only, with its own weight.
        for (AdoreData record : records) {
            PackageProtos.SessionData session = PackageProtos.SessionData.parseFrom(record.getData());
            assertEquals(1, session.getDataPacketCount());
            assertEquals(record.getWeightKg(),
                    ScalePacketSendToServer.ScalePacket.parseFrom(session.getDataPacket(0)).getWeight(), 0.05);
        }
    }
}
