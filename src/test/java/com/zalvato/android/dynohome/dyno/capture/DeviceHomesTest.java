/*
 * Checks the blood-pressure and scale hubs against readings prepared through the Measurements
 * rule, which is set up anew for each test. Each test uploads a sensor session, adds its own
 * device's reading, opens the hub with open, and compares the value shown in named rows.
 */
package com.zalvato.android.dynohome.dyno.capture;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.home.Measurements;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home job for the cuff and the scale: after a reading each hub, opened as the paired-device
 * list opens it, shows that day's score and items of its own device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHomesTest {

    @Rule
    public final Measurements measurements = Measurements.eachTest();

    private static <T extends Activity> T open(Class<T> hub) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), hub);
        intent.putExtra("KEY_SHOW_SCORE", true);
        final T screen = Robolectric.buildActivity(hub, intent).setup().get();
        // Waits until score_tv has text before any row is read, so the assertions see the filled
        // screen rather than an empty one.
        Measurements.idleUntil("the day's score", () ->
                ((TextView) screen.findViewById(R.id.score_tv)).getText().length() > 0);
        return screen;
    }

    private static String value(Activity hub, String item) {
        // Finds the row whose text_view_name reads item and returns the text of its
        // text_view_value.
        return Measurements.text(Measurements.row(hub, R.id.text_view_name, item), R.id.text_view_value);
    }

    @Test
    public void cuffHubShowsTheReading() {
        measurements.uploadSensorSession();
        measurements.addBloodPressure(150, 85);
        HealthBPActivity hub = open(HealthBPActivity.class);
        assertEquals("150", value(hub, "SYS"));
        assertEquals("85", value(hub, "DIA"));
    }

    @Test
    public void scaleHubShowsTheReading() {
        measurements.uploadSensorSession();
        measurements.uploadScaleSession(60, 22);
        HealthScaleActivity hub = open(HealthScaleActivity.class);
        // The scale values 60 and 22 are shown with one decimal place, so the expected row texts
        // are 60.0 and 22.0.
        assertEquals("60.0", value(hub, "Weight"));
        assertEquals("22.0", value(hub, "BMI"));
    }
}
