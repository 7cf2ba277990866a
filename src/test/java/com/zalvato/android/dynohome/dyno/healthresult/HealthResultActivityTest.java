package com.zalvato.android.dynohome.dyno.healthresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.model.database.healthdata.HealthDataDBOperation;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The result detail job: a measurement's result page, opened as the timeline's card opens it,
 * with its overview, the ECG and respiration lists and their full-screen waveforms.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthResultActivityTest {

    @Rule
    public final Measurements measurements = Measurements.eachTest();
    private HomeActivity home;

    /**
     * Opens the sensor's home (its timeline stores the day's results in the local database) and
     * then the result page of the session, with the extras the timeline card gives it.
     */
    private HealthResultActivity openResult() {
        // The session is uploaded first, so the timeline has a result to download.
        final String id = measurements.uploadSensorSession();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Measurements.idleUntil("the timeline's download", () ->
                HealthDataDBOperation.getInstance(RuntimeEnvironment.getApplication()).queryHealthDataById(id) != null);
        Intent intent = new Intent(home, HealthResultActivity.class);
        intent.putExtra("extra_data_key", id);
        // False, as the timeline card passes it, because the page is not opened straight after a
        // capture.
        intent.putExtra("extra_is_after_capture", false);
        final HealthResultActivity result = Robolectric.buildActivity(HealthResultActivity.class, intent).setup().get();
        Measurements.idleUntil("the overview", () -> result.findViewById(R.id.tt_result_score) != null);
        // The icons ignore taps in the first 300 ms (as repeats); the user reads the page first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return result;
    }

    /** Taps the category icon and then the waveform chart of its list; the page the tap opens. */
    private static Intent openWaveform(final HealthResultActivity result, int icon) {
        // performClick returns true only if a click listener took the tap.
        assertTrue(result.findViewById(icon).performClick());
        Measurements.idleUntil("the waveform", () -> {
            // Laid out on every check, so the chart exists once the list has bound it.
            Measurements.layOut(result.getWindow().getDecorView());
            LineChart chart = (LineChart) result.findViewById(R.id.wave_from_view);
            return chart != null && chart.getData() != null;
        });
        assertTrue(result.findViewById(R.id.wave_from_view).performClick());
        return shadowOf(result).getNextStartedActivity();
    }

    private static int points(LineChart chart) {
        // Counts the entries of the first data set only.
        return chart.getData().getDataSets().get(0).getEntries().size();
    }

    @Test
    public void overviewAndEcgWaveform() {
        HealthResultActivity result = openResult();
        Measurements.layOut(result.getWindow().getDecorView());
        // The score and grade are the ones the uploaded session yields.
        assertEquals("50", Measurements.text(result.getWindow().getDecorView(), R.id.tt_result_score));
        assertEquals("E", Measurements.text(result.getWindow().getDecorView(), R.id.tt_result_grade));

        Intent waveform = openWaveform(result, R.id.left_up_icon);
        assertEquals(HealthWaveformECGActivity.class.getName(), waveform.getComponent().getClassName());
        HealthWaveformECGActivity ecg = Robolectric.buildActivity(HealthWaveformECGActivity.class, waveform).setup().get();
        Measurements.layOut(ecg.getWindow().getDecorView());
        // More than 100 points means the real waveform was drawn.
        assertTrue(points((LineChart) ecg.findViewById(R.id.wave_from_view)) > 100);
        assertEquals("72", Measurements.text(ecg.getWindow().getDecorView(), R.id.text_view_value));

        // Back leaves the ECG list for the overview, and back again closes the page.
        result.onBackPressed();
        assertEquals(View.VISIBLE, result.findViewById(R.id.tt_result_score).getVisibility());
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }

    @Test
    public void respirationWaveform() {
        // The list draws the respiration chart only for sensors newer than hardware 01036 (as the
        // device list stores it) with the debug option on.
        SPUtils.put("KEY_DEFAULT_SENSOR_HW_REV", "01040");
        // Both settings must be stored before the page opens, because the list reads them when it
        // is built.
        SPUtils.put("KEY_SHOW_RESP_WAVEFORM", true);
        HealthResultActivity result = openResult();
        Intent waveform = openWaveform(result, R.id.left_down_icon);
        assertEquals(HealthWaveformRESPActivity.class.getName(), waveform.getComponent().getClassName());
        HealthWaveformRESPActivity resp = Robolectric.buildActivity(HealthWaveformRESPActivity.class, waveform).setup().get();
        Measurements.layOut(resp.getWindow().getDecorView());
        // The respiration chart holds exactly 2500 points for this session.
        assertEquals(2500, points((LineChart) resp.findViewById(R.id.wave_from_view)));
        assertEquals("15", Measurements.text(resp.getWindow().getDecorView(), R.id.text_view_value));
    }
}
