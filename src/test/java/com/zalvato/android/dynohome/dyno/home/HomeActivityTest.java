/*
 * Checks that the sensor's hub opens on the day's results after a sensor session was uploaded. The
 * session is uploaded first, then the hub is built with the KEY_SHOW_SCORE extra. The test waits
 * for the score text, because the results load on other threads. It then reads the score, grade
 * and points fields, the pager and its indicator, and the HR and RR rows of the item list.
 */
package com.zalvato.android.dynohome.dyno.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.results.HealthResultFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home job for the sensor: after a measurement the hub, opened as the paired-device list
 * opens it, shows the day's score, grade, reward and items.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Before each test the rule starts a fresh cloud, adds the user and logs in; after the test it
     * closes that cloud.
     */
    @Rule
    public final Measurements measurements = Measurements.eachTest();

    @Test
    public void hubOpensOnTheDaysScoreAndItems() {
        // The upload must come before the hub is built, so the day's first load finds the session.
        measurements.uploadSensorSession();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("KEY_SHOW_SCORE", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        assertTrue(Measurements.content(home) instanceof HealthResultFragment);
        final TextView score = (TextView) home.findViewById(R.id.score_tv);
        // Polls every 5 ms for up to 15 s, idling the main looper between checks, and fails with
        // "timed out waiting for the day's score".
        Measurements.idleUntil("the day's score", () -> score.getText().length() > 0);
        // The stand-in grades the session: HRV and PI out of range, 50 points, grade E.
        assertEquals("50", score.getText().toString());
        assertEquals("E", ((TextView) home.findViewById(R.id.grade_tv)).getText().toString());
        assertEquals("50", ((TextView) home.findViewById(R.id.points_tv)).getText().toString());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewpager_indicator).getVisibility());

        // row lays the whole screen out at 1080 by 4000, so the list binds every row, and returns
        // null when no row shows "HR".
        View heartRate = Measurements.row(home, R.id.text_view_name, "HR");
        assertNotNull(heartRate);
        // The session's ECG was generated at 72 beats a minute and its respiration wave has a 4 s
        // period, so 60 / 4 = 15 breaths a minute for RR.
        assertEquals("72", Measurements.text(heartRate, R.id.text_view_value));
        assertEquals("15", Measurements.text(Measurements.row(home, R.id.text_view_name, "RR"), R.id.text_view_value));
    }
}
