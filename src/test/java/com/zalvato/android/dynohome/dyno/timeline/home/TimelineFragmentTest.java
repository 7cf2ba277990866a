/*
 * Exercises the home hub's timeline fragment under Robolectric, on a clean database and debounce
 * state for each test. openHome builds HomeActivity and polls until the fragment's adapter has
 * items. unfoldedList then expands the history group and lays the list out tall enough to create
 * every row. The tests find rows by their texts and follow clicks through the intents the hub
 * starts. They feed the detail page's result back into the hub and read the fragment's
 * mProfileEntity cards. The last test closes the Measurements connection midway, to show the day's
 * results come from local storage.
 */
package com.zalvato.android.dynohome.dyno.timeline.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.HealthResultActivity;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.dyno.timeline.detailpage.TimelineDetailActivity;
import com.zalvato.android.dynohome.dyno.timeline.entity.CardEntity;
import com.zalvato.android.dynohome.dyno.timeline.entity.HealthResultTaskEntity;
import com.zalvato.android.dynohome.dyno.timeline.statistics.DBOperator;
import com.zalvato.android.dynohome.dyno.timeline.statistics.TimelineStatisticsActivity;
import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils;
import com.zalvato.android.dynohome.model.database.healthdata.DataStatusDBOperation;
import com.zalvato.android.dynohome.model.database.healthdata.HealthDataDBOperation;
import com.zalvato.android.dynohome.model.database.timeline.MobileProfilesDBTableEntity;
import com.zalvato.android.dynohome.utils.DateFormatUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline job: the home hub opens on today's timeline, built from the profile file's task
 * cards and the day's results; a task card's detail page ticks the task and hands its result back
 * to the fragment; the hub's Progress button opens the day's statistics; the day's results are
 * read back from the local database when the cloud cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineFragmentTest {

    /**
     * Created in setUp and closed in tearDown. The last test also closes it itself, partway
     * through.
     */
    private Measurements measurements;

    @Before
    public void setUp() {
        // A fresh process: the database singletons of an earlier test still hold that test's
        // databases, and ButterKnife's click debounce may wait for a re-enable that was dropped
        // with that test's looper.
        ReflectionHelpers.setStaticField(DBOperator.class, "instance", null);
        ReflectionHelpers.setStaticField(HealthDataDBOperation.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DataStatusDBOperation.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        measurements = Measurements.loggedIn();
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that already closed the measurements.
        measurements.close();
    }

    /** Starts the hub as the app does (the timeline is its default tab) and waits for the day. */
    private static ActivityController<HomeActivity> openHome() {
        // setup() runs the activity through create, start and resume, but the day's cards load
        // afterwards. The wait below covers that.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final TimelineFragment timeline = (TimelineFragment) Measurements.content(controller.get());
        // An adapter with no items means the day has not loaded yet.
        Measurements.idleUntil("the day's timeline", () -> timeline.mAdapter.getItemCount() > 0);
        return controller;
    }

    /** The laid-out list with the history group unfolded, so every card of the day is a row. */
    private static RecyclerView unfoldedList(HomeActivity home) {
        // The first layout creates the rows. Its first child is the history group header, and
        // clicking it unfolds the group.
        Measurements.layOut(home.getWindow().getDecorView());
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        // Tall enough for every card of a profile day.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        // The 1080 by 8000 layout forces the RecyclerView to bind every card; a shorter list would
        // recycle rows that row() then could not find.
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /**
     * Returns the first laid-out row whose texts include the given text. Otherwise it fails and
     * lists every text the list shows.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Measurements.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + Measurements.texts(list));
    }

    /** The sessions of the result cards the timeline holds. */
    private static List<String> sessionIds(HomeActivity home) {
        List<String> ids = new ArrayList<>();
        // Only result cards count; the task cards are skipped. An empty list means the day holds
        // no result.
        for (CardEntity card : ((TimelineFragment) Measurements.content(home)).mProfileEntity.getCardList()) {
            if (card instanceof HealthResultTaskEntity) {
                ids.add(((HealthResultTaskEntity) card).getHealthDataEntity().getSessionId());
            }
        }
        return ids;
    }

    @Test
    public void hubShowsTodaysProfileCardsAndTheDaysResult() {
        // The returned session id is what the result card and the result page must carry.
        String sessionId = measurements.uploadSensorSession();
        HomeActivity home = openHome().get();

        RecyclerView list = unfoldedList(home);
        // row() throws if a brief is missing, so all four task cards must be shown.
        for (int brief : new int[]{R.string.mobile_profiles_brief_breakfast, R.string.mobile_profiles_brief_water,
                R.string.mobile_profiles_brief_walk, R.string.mobile_profiles_brief_sleep}) {
            row(list, home.getString(brief));
        }
        assertTrue(sessionIds(home).contains(sessionId));
        // findViewById returns the first score view in the list, and findContainingItemView maps
        // it back to its row.
        TextView score = (TextView) list.findViewById(R.id.tt_result_score);
        assertTrue(score.getText().length() > 0);

        // The result card opens the result page of its session.
        View resultRow = list.findContainingItemView(score);
        // The lower body area of a card is its click target. The result page receives the session
        // id under "extra_data_key".
        resultRow.findViewById(R.id.layout_body_down_part).performClick();
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(HealthResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(sessionId, result.getStringExtra("extra_data_key"));
    }

    @Test
    public void taskDetailPageTicksTheTaskAndTheTimelineReloadsIt() {
        HomeActivity home = openHome().get();
        RecyclerView list = unfoldedList(home);
        row(list, home.getString(R.string.mobile_profiles_brief_breakfast))
                .findViewById(R.id.layout_body_down_part).performClick();

        // The detail page is started for a result, which is what later lets the test hand its
        // answer back to the hub.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TimelineDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        // The card travels as a parcel; its position ties the returned result to the card on the
        // timeline.
        CardEntity card = started.intent.getParcelableExtra("extra_data_key");
        TimelineDetailActivity detail = Robolectric.buildActivity(TimelineDetailActivity.class, started.intent)
                .setup().get();
        assertEquals(home.getString(R.string.mobile_profiles_title_breakfast),
                ((TextView) detail.findViewById(R.id.text_middle)).getText().toString());
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.detail_recycler_view);
        Measurements.layOut(rows);
        List<String> texts = Measurements.texts(rows);
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.mobile_profiles_text_breakfast))
                && texts.contains(home.getString(R.string.mobile_profiles_text_breakfast_tip)));
        // Ticks the task, then leaves with the back button. The page finishes with RESULT_OK, the
        // card's position and a true check state.
        detail.findViewById(R.id.detail_check_layout).performClick();
        detail.findViewById(R.id.icon_left_button).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(TimeLineUtils.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(card.getPosition(), shadowOf(detail).getResultIntent().getIntExtra("result_position", -1));
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("result_check_state", false));

        // The fragment reloads after the result, so the test polls until the FOOD card at the same
        // position reports done. It returns false while that card is absent or still unticked.
        shadowOf(home).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        final TimelineFragment timeline = (TimelineFragment) Measurements.content(home);
        Measurements.idleUntil("the ticked breakfast", () -> {
            for (CardEntity shown : timeline.mProfileEntity.getCardList()) {
                if (shown.getCardType() == TimeLineUtils.CardType.FOOD && shown.getPosition() == card.getPosition()) {
                    return shown.getTaskDone();
                }
            }
            return false;
        });
    }

    @Test
    public void progressButtonOpensTheDaysStatistics() {
        HomeActivity home = openHome().get();
        // One of the day's three food tasks ticked, as the detail page stores it.
        long today = DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis();
        // Stored after the hub has opened, so only the statistics page started below can show it.
        DBOperator.getInstance(home).storeTaskStatus(new MobileProfilesDBTableEntity(null, Measurements.EMAIL,
                today, "NORMAL", 1, 1, TimeLineUtils.CardType.FOOD.ordinal(), System.currentTimeMillis()));

        View progress = home.findViewById(R.id.hub_title_timeline_statistics);
        assertEquals(View.VISIBLE, progress.getVisibility());
        progress.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TimelineStatisticsActivity.class.getName(), intent.getComponent().getClassName());
        TimelineStatisticsActivity statistics = Robolectric.buildActivity(TimelineStatisticsActivity.class, intent)
                .setup().get();
        // One ticked food task out of three gives 33%; nothing is stored for sport or life, so
        // both show 0%.
        assertEquals("33%", value(statistics, R.id.progress_food));
        assertEquals("0%", value(statistics, R.id.progress_sport));
        assertEquals("0%", value(statistics, R.id.progress_life));
    }

    private static String value(TimelineStatisticsActivity statistics, int row) {
        // Each progress row is an included layout, and the percentage sits in its own
        // progress_value view.
        return ((TextView) statistics.findViewById(row).findViewById(R.id.progress_value)).getText().toString();
    }

    @Test
    public void daysResultsAreReadBackFromTheDatabaseWithoutTheCloud() {
        // The first hub runs with the cloud reachable and must show the uploaded session before it
        // is destroyed.
        String sessionId = measurements.uploadSensorSession();
        ActivityController<HomeActivity> first = openHome();
        assertTrue(sessionIds(first.get()).contains(sessionId));
        first.pause().stop().destroy();

        // After the close, the second hub has to find the same session without the cloud, from
        // what the first run stored on the device.
        measurements.close();
        HomeActivity home = openHome().get();
        assertTrue(sessionIds(home).contains(sessionId));
    }
}
