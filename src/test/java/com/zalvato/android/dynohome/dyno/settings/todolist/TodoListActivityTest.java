/*
 * Robolectric tests that open the to-do list from the home hub against the CloudWithAda rule's
 * cloud and check what the screens show as the user acts on it. Before each test, signIn gives the
 * rule's user one program with a task due now and one due two days later, then logs in so the
 * screens load that account. Every test reaches the list through openFromHome. It then finds the
 * first program card, unfolds it to its first task row, ticks or opens that row, and reads labels
 * with text. Cloud answers arrive asynchronously, so each state change is awaited with waitUntil
 * before the counters are asserted.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist;

import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.waitUntil;
import static com.zalvato.android.dynohome.dyno.start.Screens.returnResult;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.settings.todolist.todolist.ComingTaskFragment;
import com.zalvato.android.dynohome.dyno.settings.todolist.todolist.ProgramDetailsActivity;
import com.zalvato.android.dynohome.dyno.settings.todolist.todolist.TaskDetailsActivity;
import com.zalvato.android.dynohome.dyno.settings.todolist.todolist.ToDoListFragment;
import com.zalvato.android.dynohome.dyno.start.Screens;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda;
import com.zalvato.android.dynohome.stub.cloud.Accounts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The to-do job: from the home hub the user opens the to-do list, ticks today's task done and
 * undone, opens the task and program details, and pages back through the history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TodoListActivityTest {

    /**
     * Times are in milliseconds, so HOUR is 60 × 60,000 = 3,600,000 and 48 * HOUR puts the second
     * task two days after now.
     */
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    /**
     * An opaque ARGB colour given to the program as its icon; the first test draws the loaded icon
     * and compares its centre pixel with this exact value.
     */
    private static final int ICON = 0xFF4CAF50;

    /**
     * JUnit builds a new test instance for each test, so every test gets its own rule and seeds
     * its own program and tasks.
     */
    @Rule
    public final CloudWithAda cloud = new CloudWithAda();

    /**
     * Kept as a field because the history test adds a second program to the same user after
     * signIn.
     */
    private Accounts.User ada;

    @Before
    public void signIn() {
        ada = cloud.ada();
        // The returned id links tasks to the program; the 30 here is what the program details
        // screen shows as "30 days".
        String walk = ada.addProgram("Morning walk", "Fitness", "Walk every morning", 30, ICON);
        long now = System.currentTimeMillis();
        // Due now, so it is today's only task: the list opens with 0 done and 1 pending.
        ada.addTask(walk, "Walk 20 minutes", now, 20);
        // Two days ahead, so it is not counted today and appears only under the coming tab.
        ada.addTask(walk, "Stretch", now + 48 * HOUR, 10);
        // Logs in after seeding, with the rule's credentials, so the screens opened later load
        // this user's program and tasks.
        logIn(CloudWithAda.EMAIL, CloudWithAda.PASSWORD);
    }

    @Test
    public void todaysTaskIsTickedDoneAndUndoneAndTheCountsFollow() {
        TodoListActivity todo = openFromHome();
        // Only the task due now counts, so the list starts at 0 done and 1 pending.
        assertCounts(todo, "0", "1");
        View card = programCard(todo);
        assertEquals("Morning walk", text(card, R.id.program_name));
        assertEquals("Pending", text(card, R.id.program_status));
        // Glide shows the program's icon, a square of ICON's colour from the cloud's icon_url
        ImageView icon = (ImageView) card.findViewById(R.id.program_icon);
        // The icon loads asynchronously, so its size and pixels are read only once a drawable is
        // set.
        waitUntil("program icon", () -> icon.getDrawable() != null);
        // Drawing the drawable into a bitmap of the view's size gives real pixels because the
        // class runs in native graphics mode; the centre sample avoids any edge.
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.getDrawable().draw(new Canvas(drawn));
        assertEquals(ICON, drawn.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));

        // The first tick marks the task done; the counters change only after the cloud answers,
        // hence the wait.
        tick(todo);
        waitUntil("task done", () -> text(todo, R.id.done_number).equals("1"));
        assertCounts(todo, "1", "0");
        // One task done out of one gives 100 percent.
        assertEquals("100", text(todo, R.id.percent_value));
        assertEquals("Completed", text(programCard(todo), R.id.program_status));
        // the server kept it: the list opened again counts the task done
        assertCounts(openFromHome(), "1", "0");

        // Ticking the same row again toggles it back to pending, and a fresh list from home
        // confirms the undo was stored too.
        tick(todo);
        waitUntil("task undone", () -> text(todo, R.id.done_number).equals("0"));
        assertCounts(todo, "0", "1");
        assertCounts(openFromHome(), "0", "1");
    }

    @Test
    public void timelineTabTicksTodaysTaskAndTheComingTabListsTheLaterOne() {
        TodoListActivity todo = openFromHome();
        // Switches the list to a flat timeline of today's tasks; the later task is absent, so
        // exactly one row is expected.
        todo.findViewById(R.id.timeline_list).performClick();
        RecyclerView timeline = (RecyclerView) todo.findViewById(R.id.tasks_recycler_view);
        waitUntil("timeline rows", () -> timeline.getChildCount() == 1
                && text(timeline.getChildAt(0), R.id.action_plan_name).equals("Walk 20 minutes"));
        // The timeline row has its own complete button, which updates the same done counter as the
        // program card.
        assertTrue(timeline.getChildAt(0).findViewById(R.id.complete_btn).performClick());
        waitUntil("task done", () -> text(todo, R.id.done_number).equals("1"));
        assertCounts(todo, "1", "0");

        todo.findViewById(R.id.task_coming).performClick();
        // The coming tab is a child fragment added after the click, so comingView returns null
        // until it exists.
        waitUntil("coming tab", () -> comingView(todo) != null);
        RecyclerView coming = (RecyclerView) comingView(todo).findViewById(R.id.tasks_recycler_view);
        waitUntil("coming program", () -> coming.getChildCount() == 1);
        // The program is listed here because of its later task, and its card reads "Coming" rather
        // than Pending or Completed.
        assertEquals("Coming", text(coming.getChildAt(0), R.id.program_status));
        comingView(todo).findViewById(R.id.timeline_list).performClick();
        waitUntil("coming timeline", () -> coming.getChildCount() == 1
                && text(coming.getChildAt(0), R.id.action_plan_name).equals("Stretch"));
        // A task that is not yet due cannot be ticked: its complete button is present but
        // invisible.
        assertEquals(View.INVISIBLE, coming.getChildAt(0).findViewById(R.id.complete_btn).getVisibility());
    }

    @Test
    public void taskAndProgramDetailsAndBackingOutOfTheTask() {
        TodoListActivity todo = openFromHome();
        View task = unfoldedTask(todo);
        assertTrue(task.findViewById(R.id.root_layout).performClick());
        // The started intent is consumed here and kept, because returnResult must hand the result
        // back against this same request.
        Intent request = shadowOf(todo).getNextStartedActivity();
        TaskDetailsActivity details = Screens.open(request, TaskDetailsActivity.class);
        assertEquals("Walk 20 minutes", text(details, R.id.task_title));
        assertEquals("Pending", text(details, R.id.task_status));
        assertTrue(details.findViewById(R.id.complete_btn).performClick());
        waitUntil("completed on the details", () -> text(details, R.id.task_status).equals("Completed"));
        assertTrue(details.findViewById(R.id.close_layout).performClick());
        // The list updates from the result of the details screen, without being opened again, to 1
        // done and 0 pending.
        returnResult(todo, request, details);
        assertCounts(todo, "1", "0");

        // opened again and left with Back, nothing changed: the list stays as it was
        assertTrue(unfoldedTask(todo).findViewById(R.id.root_layout).performClick());
        // A new request is taken because the previous intent was already consumed from the queue.
        request = shadowOf(todo).getNextStartedActivity();
        TaskDetailsActivity looked = Screens.open(request, TaskDetailsActivity.class);
        assertEquals("Completed", text(looked, R.id.task_status));
        // Leaving with Back rather than the close button still finishes the screen, and the
        // counters stay at 1 and 0.
        looked.onBackPressed();
        returnResult(todo, request, looked);
        assertCounts(todo, "1", "0");

        // The explain control on the card, not the card itself, opens the program details screen.
        assertTrue(programCard(todo).findViewById(R.id.program_explain).performClick());
        ProgramDetailsActivity program = Screens.follow(todo, ProgramDetailsActivity.class);
        assertEquals("Morning walk", text(program, R.id.program_name));
        assertEquals("30 days", text(program, R.id.program_duration));
        assertEquals("Walk every morning", text(program, R.id.program_description));
        assertEquals("Walk 20 minutes", text(program, R.id.tasks_details));
    }

    @Test
    public void historyListsPastTasksAndAPullLoadsTheOlderPage() {
        // A null icon: this program's card has no colour to load.
        String old = ada.addProgram("Evening stretch", "Fitness", "Stretch before bed", 30, null);
        // Hours 1 to 21 before UTC midnight today, e.g. hours = 21 is 03:00 UTC yesterday; every
        // task lies before today, so all 21 belong to the history.
        for (int hours = 1; hours <= 21; hours++) {
            ada.addTask(old, "Stretch " + hours + "h before today", startOfTodayUtc() - hours * HOUR, 10);
        }
        TodoListActivity todo = openFromHome();
        todo.findViewById(R.id.history).performClick();
        waitUntil("history tab", () -> todo.findViewById(R.id.timeline_recycler_view) != null);
        RecyclerView list = (RecyclerView) todo.findViewById(R.id.timeline_recycler_view);
        // Only 20 of the 21 past tasks arrive on the first page, so one is left for the older
        // page.
        waitUntil("history page", () -> list.getAdapter().getItemCount() == 20);

        // The pull asks for the older page, which adds the last remaining task for a total of 21.
        pullDown((SwipeRefreshLayout) todo.findViewById(R.id.swipe_layout));
        waitUntil("older page", () -> list.getAdapter().getItemCount() == 21);
        waitUntil("rows laid out", () -> list.getChildCount() > 0);
        // The row at position 0 is "Stretch 21h before today", the earliest of the 21 tasks.
        assertEquals("Stretch 21h before today", text(list.getChildAt(0), R.id.action_plan_name));
    }

    /** Home hub, To-do button: the list once today's tasks have loaded. */
    private static TodoListActivity openFromHome() {
        // Each call builds a new home activity and list, which is how the tests check that the
        // server kept a change.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.findViewById(R.id.hub_title_todo).performClick());
        TodoListActivity todo = Screens.follow(home, TodoListActivity.class);
        // Waits until the counters exist and the first program card is laid out, so callers can
        // read both at once.
        waitUntil("today's tasks", () -> todo.findViewById(R.id.done_number) != null
                && ((RecyclerView) todo.findViewById(R.id.tasks_recycler_view)).getChildCount() > 0);
        return todo;
    }

    /** The coming tab's view inside the to-do fragment, once it has been added. */
    private static View comingView(TodoListActivity todo) {
        // Fragments are looked up by their simple class names as tags; the coming tab lives in the
        // to-do fragment's child manager, and its absence yields null.
        Fragment list = todo.getFragmentManager().findFragmentByTag(ToDoListFragment.class.getSimpleName());
        Fragment coming = list.getChildFragmentManager().findFragmentByTag(ComingTaskFragment.class.getSimpleName());
        return coming == null ? null : coming.getView();
    }

    private static View programCard(TodoListActivity todo) {
        RecyclerView programs = (RecyclerView) todo.findViewById(R.id.tasks_recycler_view);
        // Cards are laid out asynchronously; callers always get the first card, the only program
        // on today's list.
        waitUntil("program card", () -> programs.getChildCount() > 0);
        return programs.getChildAt(0);
    }

    /** Unfolds the first program card and returns its first task row. */
    private static View unfoldedTask(TodoListActivity todo) {
        View card = programCard(todo);
        // Clicking the program header unfolds the card and fills its nested task list, which is
        // awaited before the first row is returned.
        assertTrue(card.findViewById(R.id.program_layout).performClick());
        RecyclerView tasks = (RecyclerView) card.findViewById(R.id.tasks_list);
        waitUntil("task rows", () -> tasks.getChildCount() > 0);
        return tasks.getChildAt(0);
    }

    /**
     * The action icon on the task row toggles done and undone; performClick returning true shows a
     * listener took the click.
     */
    private static void tick(TodoListActivity todo) {
        assertTrue(unfoldedTask(todo).findViewById(R.id.action_icon).performClick());
    }

    /**
     * Counters are compared as strings exactly as the labels show them.
     */
    private static void assertCounts(TodoListActivity todo, String done, String pending) {
        assertEquals(done, text(todo, R.id.done_number));
        assertEquals(pending, text(todo, R.id.pending_number));
    }

    /**
     * A finger pulling the list down well past the refresh distance and letting go. The layout
     * calls its listener when the spinner's settle animation ends on a drawn frame, which
     * Robolectric's animation runner never reports to the spinner view; the listener is called
     * here in its place once the release has started the refresh.
     */
    private static void pullDown(SwipeRefreshLayout swipe) {
        // The drag runs down the horizontal middle of the layout.
        float x = swipe.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Ten moves, 20 ms and 40 px apart, take the finger from y = 10 to y = 410, a 400 px drag,
        // so the layout tracks a gradual pull rather than a jump.
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 410, 0));
        // Checks that the release itself started the refresh before the listener is invoked by
        // hand.
        assertTrue(swipe.isRefreshing());
        // Reads the layout's private listener field via reflection and calls its onRefresh, which
        // loads the older page.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private static long startOfTodayUtc() {
        // Midnight is taken in UTC whatever the default zone is, so the past tasks sit a fixed
        // number of hours before the UTC day starts.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Overload for a whole screen; the id must name a TextView, or the cast fails the test.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup within one row or card, so repeated ids in other rows are not matched.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
