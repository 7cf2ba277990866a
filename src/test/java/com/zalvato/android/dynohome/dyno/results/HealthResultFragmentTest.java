package com.zalvato.android.dynohome.dyno.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.ChartView;
import com.zalvato.android.dynohome.dyno.healthresult.EcgActivity;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The day results job on the sensor's hub: the empty day, favourites (also after the tab was
 * left and entered again) and the ECG row with its strip and analysis.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthResultFragmentTest {

    @Rule
    public final Measurements measurements = Measurements.eachTest();

    /** The sensor's hub on its day results, as the paired-device list opens it, loaded. */
    private HomeActivity openResults() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("KEY_SHOW_SCORE", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        waitForLoad(home);
        return home;
    }

    private static void waitForLoad(HomeActivity home) {
        // An empty day also has a page, so the loading view going away is what marks the end of
        // the load.
        Measurements.idleUntil("the day's results", () -> home.findViewById(R.id.viewpager) != null
                && ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount() > 0
                && home.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
    }

    @Test
    public void dayWithoutMeasurementsShowsNoData() {
        HomeActivity home = openResults();
        Measurements.layOut(home.getWindow().getDecorView());
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_data_lay).getVisibility());
        // INVISIBLE, not GONE: the score area keeps its space when there is no data.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.layout_score).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.viewpager_indicator).getVisibility());
        // An empty score, not a zero.
        assertEquals("", Measurements.text(home.getWindow().getDecorView(), R.id.score_tv));
    }

    @Test
    public void favouriteItemMovesUpAfterTheTabWasEnteredAgain() {
        measurements.uploadSensorSession();
        HomeActivity home = openResults();
        // Leave the results for the statistics tab and come back: a new results fragment.
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.hub_tab_bar);
        // Tab bar children by index: 3 leaves the results and 1 returns to them.
        assertTrue(tabs.getChildAt(3).performClick());
        assertTrue(tabs.getChildAt(1).performClick());
        // The new fragment loads again, so wait as for the first.
        waitForLoad(home);

        // The row's label is PTT, while the favourites list stores ptt.
        CheckBox favourite = (CheckBox) Measurements.row(home, R.id.text_view_name, "PTT").findViewById(R.id.favorite_cb);
        favourite.performClick();
        // The profile changes at once; the cloud save and the reload come after.
        assertTrue(UserProfile.getUserProfile().getFavorite_list().contains("ptt"));
        // Saved on the cloud, the day reloads with the favourite right below the score rows.
        Measurements.idleUntil("the favourite moved up", () -> {
            // Laid out each round, as the reload rebinds the list and unbound positions give null.
            Measurements.layOut(home.getWindow().getDecorView());
            RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
            // Position 3 is the first row after positions 0 to 2.
            View third = list.getLayoutManager().findViewByPosition(3);
            return third != null && "PTT".equals(Measurements.text(third, R.id.text_view_name));
        });
    }

    @Test
    public void ecgRowShowsItsStripAndAnalysis() {
        measurements.uploadSensorSession();
        // As LoginPresenter stores it for a user whose blood pressure is calibrated.
        SPUtils.put("KEY_DEFAULT_CALIBRATION_CONFIG", true);
        HomeActivity home = openResults();
        View ecg = Measurements.row(home, R.id.text_view_name, "ECG");
        assertTrue(ecg.findViewById(R.id.name_value_unit_layout).performClick());

        // The strip arrives from the cloud; a tap on it opens the wide ECG page.
        final ChartView strip = (ChartView) ecg.findViewById(R.id.qrs_data_img);
        Measurements.idleUntil("the ECG page", () -> {
            // Tapped each round, since a tap before the strip arrives starts nothing; peek keeps
            // the intent for the read below.
            strip.performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent wide = shadowOf(home).getNextStartedActivity();
        assertEquals(EcgActivity.class.getName(), wide.getComponent().getClassName());
        // The 10 s strip (2500 samples from the first beat on), padded by the chart to 6000.
        assertTrue(wide.getDoubleArrayExtra("data").length >= 6000);
        EcgActivity ecgPage = Robolectric.buildActivity(EcgActivity.class, wide).setup().get();
        assertNotNull(ecgPage.findViewById(R.id.qrs_data_img));

        // Analyze: the dialog shows "analysing", then the cloud's findings.
        assertTrue(ecg.findViewById(R.id.use_button).performClick());
        // The dialog is up at once, before the cloud has answered.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Measurements.idleUntil("the analysis", () -> dialog.findViewById(R.id.result_lay).getVisibility() == View.VISIBLE);
        // The analysing text turns invisible once the findings show.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.analyzing_tv).getVisibility());
    }
}
