/*
 * Robolectric tests that drive the goals screens end to end: the cloud rule backs every network
 * call with one account, and the setup records two heart-rate readings a day apart and logs in.
 * Each test reaches the goals screen through the settings menu and the set-goal screen through a
 * row's link. It replays finger drags on the curve view at computed knob positions. It then checks
 * what is shown, what is stored in SPUtils preferences and what the server returns when the screen
 * is opened again. Loads are asynchronous, so each step waits on visible text through waitUntil.
 */
package com.zalvato.android.dynohome.dyno.settings.goals;

import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.waitUntil;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.home.SettingHomeActivity;
import com.zalvato.android.dynohome.dyno.start.Screens;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda;
import com.zalvato.android.dynohome.stub.cloud.Accounts;
import com.zalvato.android.dynohome.ui.CurveView;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.zalvato.android.dynohome.utils.SizeUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/**
 * The goals job: from the settings home the user opens the goals, sees the latest measured value
 * against each goal with reached/almost counts, drags the arc of one goal and saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class GoalsActivityTest {

    /**
     * Milliseconds in a day (86,400,000), used to back-date readings. The 24L keeps the arithmetic
     * in long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public final CloudWithAda cloud = new CloudWithAda();

    @Before
    public void signIn() {
        Accounts.User ada = cloud.ada();
        long now = System.currentTimeMillis();
        // The older reading, two days back. The newer 75 below is the one the goals row must show
        // as the latest value.
        ada.recordValue("heart_rate", now - 2 * DAY, 70);
        ada.recordValue("heart_rate", now - DAY, 75);
        logIn(CloudWithAda.EMAIL, CloudWithAda.PASSWORD);
    }

    @Test
    public void goalIsSetOnTheArcSavedAndShownAgainstTheHistory() {
        ActivityController<GoalsActivity> goalsController = openGoalsFromSettings();
        GoalsActivity goals = goalsController.get();
        View heartRate = row(goals, R.string.param_heart_rate);
        // 75 lies inside 68-122, so the reached count is 1 and the almost count is 0.
        assertEquals("75", text(heartRate, R.id.value_tv));
        assertEquals("/68-122bpm", text(heartRate, R.id.value_goals_tv));
        assertEquals("1", text(goals, R.id.reached_tv));
        assertEquals("0", text(goals, R.id.almost_tv));
        assertEquals("6", text(goals, R.id.scale_ratio_tv));

        SetGoalActivity setGoal = openSetGoal(goalsController, heartRate);
        assertEquals("100", text(setGoal, R.id.tv_max_value));
        assertEquals("60", text(setGoal, R.id.tv_min_value));
        // the max knob (value 60 above the range start of 40) dragged down to about 72 bpm
        drag((CurveView) setGoal.findViewById(R.id.curve_view), 60, 32, 160);
        // The knob lands by pixel geometry, so the test accepts a small window around 72 rather
        // than one exact value.
        int max = Integer.parseInt(text(setGoal, R.id.tv_max_value));
        assertTrue("max " + max, max >= 70 && max <= 74);
        Screens.click(setGoal, R.id.icon_right_button);
        // Saving uploads to the server asynchronously; the screen finishes only once that call has
        // returned.
        waitUntil("goal upload", setGoal::isFinishing);
        // The saved max is also kept locally as a string under this key.
        assertEquals(String.valueOf(max), SPUtils.get("KEY_HEART_RATE_MAX_VALUE", ""));

        // back on the goals: the last value 75 is now just above the goal, so almost reached
        goalsController.restart().resume();
        // Restarting triggers a reload that finishes later, so the test waits on the almost count
        // instead of reading it at once.
        waitUntil("goals reloaded", () -> text(goals, R.id.almost_tv).equals("1"));
        assertEquals("0", text(goals, R.id.reached_tv));
        // The row now shows the set-goal minimum of 60 with the newly saved max.
        assertEquals("/60-" + max + "bpm", text(row(goals, R.string.param_heart_rate), R.id.value_goals_tv));

        // the server kept it: the goal opens at the saved value
        SetGoalActivity again = openSetGoal(goalsController, row(goals, R.string.param_heart_rate));
        assertEquals(String.valueOf(max), text(again, R.id.tv_max_value));
    }

    @Test
    public void draggingPastTheEndStopsAtTheBoundAndLeavingDoesNotSave() {
        ActivityController<GoalsActivity> goalsController = openGoalsFromSettings();
        SetGoalActivity setGoal = openSetGoal(goalsController, row(goalsController.get(), R.string.param_heart_rate));
        // The drag target of 175 lies past the end of the 160-step arc, and the max stops at its
        // bound of 200.
        drag((CurveView) setGoal.findViewById(R.id.curve_view), 60, 175, 160);
        assertEquals("200", text(setGoal, R.id.tv_max_value));
        assertEquals("60", text(setGoal, R.id.tv_min_value));

        // The left button leaves without saving. The preference keeps its empty default and a
        // reopened goal shows 100 again.
        Screens.click(setGoal, R.id.icon_left_button);
        assertTrue(setGoal.isFinishing());
        assertEquals("", SPUtils.get("KEY_HEART_RATE_MAX_VALUE", ""));
        SetGoalActivity again = openSetGoal(goalsController, row(goalsController.get(), R.string.param_heart_rate));
        assertEquals("100", text(again, R.id.tv_max_value));
    }

    @Test
    public void goalsInFahrenheitAndPoundsAreConvertedOnceThroughTabSwitches() {
        // Units are set before the screen opens, so its first load already converts them.
        SPUtils.put("KEY_UNITS_TEMP", "℉");
        SPUtils.put("KEY_UNITS_WEIGHT", "LBS");
        GoalsActivity goals = openGoalsFromSettings().get();
        // Two rounds of switching to the other tab and back would show a doubled conversion if the
        // values were converted again on each switch.
        for (int round = 0; round < 2; round++) {
            assertEquals("/96.98-101.12℉", text(row(goals, R.string.param_oral_temp), R.id.value_goals_tv));
            goals.findViewById(R.id.adore_tv).performClick();
            assertEquals("/144.4lbs", text(row(goals, R.string.param_weight), R.id.value_goals_tv));
            goals.findViewById(R.id.dyno_tv).performClick();
        }
    }

    /** Settings home, Goals row: the goals screen once both goal calls have answered. */
    private ActivityController<GoalsActivity> openGoalsFromSettings() {
        SettingHomeActivity settings = Robolectric.buildActivity(SettingHomeActivity.class).setup().get();
        RecyclerView menu = (RecyclerView) settings.findViewById(R.id.settingList);
        // The menu fills asynchronously, and the Goals entry is child 1, so at least two children
        // must exist before clicking.
        waitUntil("settings menu", () -> menu.getChildCount() > 1);
        assertTrue(menu.getChildAt(1).performClick());
        // Robolectric records the started intent but does not launch it, so the goals activity is
        // built from that intent.
        ActivityController<GoalsActivity> controller = Robolectric.buildActivity(GoalsActivity.class,
                Screens.nextIntent(settings, GoalsActivity.class)).setup();
        GoalsActivity goals = controller.get();
        // An empty latest value means the goal history has not answered yet.
        waitUntil("goal history", () -> !text(row(goals, R.string.param_heart_rate), R.id.value_tv).isEmpty());
        return controller;
    }

    /** The goal row's "set goal" link: the set-goal screen once it has the user's goals. */
    private SetGoalActivity openSetGoal(ActivityController<GoalsActivity> goalsController, View row) {
        row.findViewById(R.id.set_goal).performClick();
        Intent next = Screens.nextIntent(goalsController.get(), SetGoalActivity.class);
        // Pausing and stopping the goals screen mirrors being covered by the next one. A later
        // restart().resume() then goes through the normal return path.
        goalsController.pause().stop();
        SetGoalActivity setGoal = Screens.open(next, SetGoalActivity.class);
        // The max label stays empty until the user's goals arrive from the server.
        waitUntil("goal loaded", () -> !text(setGoal, R.id.tv_max_value).isEmpty());
        return setGoal;
    }

    /**
     * Drags the max knob of a two-knob arc from where it is drawn for value {@code from} to where
     * value {@code to} would be, in arc steps of {@code total}, as a finger does.
     */
    private static void drag(CurveView curve, int from, int to, int total) {
        float[] down = knob(curve, from, total);
        float[] move = knob(curve, to, total);
        long t = SystemClock.uptimeMillis();
        // Down at the knob, a move through the midpoint, a move to the target and an up, 50 ms
        // apart, so the view sees a gradual drag rather than a jump.
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, down[0], down[1], 0));
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (down[0] + move[0]) / 2, (down[1] + move[1]) / 2, 0));
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, move[0], move[1], 0));
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, move[0], move[1], 0));
        // Runs work the view posted to the main looper, so the labels update before the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where the max knob is drawn for a value: SetGoalActivity's arc of 120 degrees, radius 1. */
    private static float[] knob(CurveView curve, int value, int total) {
        float radius = curve.getWidth();
        // The arc's centre sits to the right of the view: cos(π·120/360) = 0.5, so centerX = width
        // − paddingRight + 0.5·width.
        double centerX = curve.getWidth() - curve.getPaddingRight() + radius * Math.cos(Math.PI * 120 / 360);
        double centerY = curve.getHeight() / 2;
        // Angle in degrees subtended by half of a 40 dp button at this radius, converted from
        // radians.
        float buttonDegree = (float) (SizeUtils.dip2px(curve.getContext(), 40) / 2 / radius * 180 / Math.PI);
        // The usable sweep is 120 degrees less one button angle at each end.
        float span = 120 - 2 * buttonDegree;
        // Starts at 180 − span/2 and advances by value/total of the span, offset by one button
        // angle. For example, buttonDegree 10 gives span 100, and value 60 of 160 gives 180 − 50 +
        // 37.5 + 10 = 177.5 degrees.
        double degree = 180 - span / 2 + (double) value * span / total + buttonDegree;
        return new float[]{(float) (centerX + radius * Math.cos(Math.PI * degree / 180)),
                (float) (centerY + radius * Math.sin(Math.PI * degree / 180))};
    }

    /**
     * Finds a row by the text of its name label and fails the test with an AssertionError when no
     * row matches.
     */
    private static View row(GoalsActivity goals, int nameRes) {
        ViewGroup rows = (ViewGroup) goals.findViewById(R.id.data_lay);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (text(row, R.id.name_tv).equals(goals.getString(nameRes))) {
                return row;
            }
        }
        throw new AssertionError("no row " + goals.getString(nameRes));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
