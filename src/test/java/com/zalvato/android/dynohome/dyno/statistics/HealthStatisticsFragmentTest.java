/*
 * Checks the statistics tab of three hub activities: the home hub for the sensor, the
 * blood-pressure hub and the scale hub. Each test records one measurement through the Measurements
 * rule and builds the hub with Robolectric. The trend helper then switches to the statistics tab,
 * waits for the item's row, opens it and waits until the row's LineChart has data. Each test
 * expects exactly one chart point carrying the recorded value.
 */
package com.zalvato.android.dynohome.dyno.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.HealthBPActivity;
import com.zalvato.android.dynohome.dyno.capture.HealthScaleActivity;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.home.Measurements;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The statistics job: each hub's statistics tab lists its items, and an item opened shows its
 * trend with the day's reading.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthStatisticsFragmentTest {

    /**
     * Built per test by eachTest. The upload and add calls of each test put its single measurement
     * here before the hub is created.
     */
    @Rule
    public final Measurements measurements = Measurements.eachTest();

    /** Opens the hub's statistics tab, then the item's trend; its points once it has data. */
    private static List<Entry> trend(final Activity hub, int tab, String item) {
        LinearLayout tabs = (LinearLayout) hub.findViewById(R.id.hub_tab_bar);
        // The tab index counts children of the tab bar: the home hub's statistics tab is at 3, and
        // the capture hubs' tabs are at 2.
        assertTrue(tabs.getChildAt(tab).performClick());
        // Idling the main looper lets the tab switch run before the row search starts polling.
        shadowOf(Looper.getMainLooper()).idle();
        Measurements.idleUntil("the item " + item, () -> Measurements.row(hub, R.id.text_view_name, item) != null);
        final View row = Measurements.row(hub, R.id.text_view_name, item);
        // Clicking the name, value and unit area opens the row's chart. Its data arrives later,
        // which the second wait covers.
        assertTrue(row.findViewById(R.id.name_value_unit_layout).performClick());
        final LineChart chart = (LineChart) row.findViewById(R.id.linechart);
        Measurements.idleUntil("the trend of " + item, () -> chart.getData() != null);
        // Only the first data set of the chart is read.
        return chart.getData().getDataSets().get(0).getEntries();
    }

    @Test
    public void sensorTrend() {
        measurements.uploadSensorSession();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<Entry> points = trend(home, 3, "HR");
        assertEquals(1, points.size());
        // The sensor heart rate may be within 1 of 72, while the cuff and scale values below must
        // match exactly.
        assertEquals(72, points.get(0).getVal(), 1);
    }

    @Test
    public void cuffTrend() {
        measurements.addBloodPressure(150, 85);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthBPActivity.class);
        HealthBPActivity hub = Robolectric.buildActivity(HealthBPActivity.class, intent).setup().get();
        List<Entry> points = trend(hub, 2, "SYS");
        assertEquals(1, points.size());
        assertEquals(150, points.get(0).getVal(), 0);
    }

    @Test
    public void scaleTrend() {
        measurements.uploadScaleSession(60, 22);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthScaleActivity.class);
        HealthScaleActivity hub = Robolectric.buildActivity(HealthScaleActivity.class, intent).setup().get();
        List<Entry> points = trend(hub, 2, "Weight");
        assertEquals(1, points.size());
        assertEquals(60, points.get(0).getVal(), 0);
    }
}
