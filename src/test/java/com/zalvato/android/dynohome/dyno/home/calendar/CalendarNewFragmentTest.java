/*
 * Checks the sensor hub opened with both its score and calendar extras. An uploaded sensor session
 * is shown in the month as two rings in today's cell, and tapping that cell swaps the calendar for
 * the day's results. The test waits until the calendar's day container has children. It finds
 * today's cell by its visible mark and reads the two rings. After the tap it waits for the score
 * text.
 */
package com.zalvato.android.dynohome.dyno.home.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.ui.progress.RoundProgressView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The calendar job: the sensor's hub opened with its calendar, as the paired-device list opens it,
 * shows the day's score and grade rings; tapping the day shows its results.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarNewFragmentTest {

    @Rule
    public final Measurements measurements = Measurements.eachTest();

    /** The calendar cell showing today's mark. */
    private static View today(View view) {
        // A hidden image with this id does not count; the search carries on past it, so only the
        // cell that really shows the mark is found.
        if (view.getId() == R.id.today_day_img && view.getVisibility() == View.VISIBLE) {
            // The mark's parent is the day cell, which holds both rings looked up below.
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = today(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no visible mark exists anywhere under the view, which the caller's
        // assertNotNull turns into a failure.
        return null;
    }

    @Test
    public void monthShowsTheDaysGradeAndOpensIt() {
        // 50 points, grade E, from the stand-in's grading of this session.
        measurements.uploadSensorSession();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("KEY_SHOW_SCORE", true);
        intent.putExtra("KEY_SHOW_CALENDAR", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ViewGroup days = (ViewGroup) home.findViewById(R.id.data_ll);
        // The month is filled in after the cloud answers, so the test waits for the first child
        // rather than reading the container right after setup.
        Measurements.idleUntil("the calendar", () -> days.getChildCount() > 0);

        View today = today(days);
        assertNotNull(today);
        RoundProgressView score = (RoundProgressView) today.findViewById(R.id.round_progress_bar_left);
        RoundProgressView grade = (RoundProgressView) today.findViewById(R.id.round_progress_bar_right);
        assertEquals(View.VISIBLE, score.getVisibility());
        // The delta is 0, so the left ring must show exactly the session's 50 points.
        assertEquals(50, score.getProgress(), 0);
        // Grades A to E fill 100, 80, 60, 40 and 20.
        assertEquals(20, grade.getProgress(), 0);

        // performClick returns true only when a click listener ran, so this also checks that the
        // cell reacts to taps.
        assertTrue(today.performClick());
        Measurements.idleUntil("the day's results", () ->
                ((TextView) home.findViewById(R.id.score_tv)).getText().length() > 0);
        // The calendar's container is no longer in the hierarchy, so the results have replaced the
        // calendar rather than sitting on top of it.
        assertNull(home.findViewById(R.id.data_ll));
        assertEquals("50", ((TextView) home.findViewById(R.id.score_tv)).getText().toString());
    }
}
