package com.zalvato.android.dynohome.dyno.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.dyno.settings.home.SettingHomeActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.BaseOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the settings screens in tests as a user would: opens started activities, taps what shows
 * a text and waits, idling the main looper, while the stand-in cloud answers.
 */
public final class SettingsDriver {

    /**
     * Controllers opened by open, oldest first. The list is static, so it outlives a test until
     * closeAll empties it.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private SettingsDriver() {
    }

    /** Runs an operation as the screens do and waits for its data; fails on an error. */
    public static <P, R> R call(BaseOperation<P, R> operation, P param) {
        CloudCalls.Outcome<R> outcome = CloudCalls.run(operation, param);
        if (!outcome.succeeded()) {
            // The failure names the operation's class and the error, so the test report shows
            // which cloud call broke.
            fail(operation.getClass().getSimpleName() + " failed: " + outcome.error);
        }
        return outcome.data;
    }

    /** Idles the main looper (frames included) until done holds; fails after 10 s. */
    public static void waitUntil(String what, BooleanSupplier done) {
        // Each run moves the main looper clock on 20 ms, so posted delays and animation frames get
        // their turn between checks.
        Runnable frames = () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Run once before the first check, so work posted just before this call can finish first.
        frames.run();
        Measurements.waitUntil(what, done, 10_000, frames);
    }

    /** Creates, starts and resumes the activity an intent names, as the system would; closeAll ends it. */
    public static <T extends Activity> T open(Intent intent) {
        assertNotNull("no activity was started", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts, resumes and makes the activity visible.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            OPENED.add(controller);
            // Lets work posted during resume and the first frames run before the caller reads any
            // views.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pauses, stops and destroys the activities open opened, the last first, as leaving them would. */
    public static void closeAll() {
        // The list is cleared before any close runs, so a close that throws still leaves the next
        // test an empty list.
        List<ActivityController<?>> opened = new ArrayList<>(OPENED);
        OPENED.clear();
        // Newest first, the order back navigation would close them in.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
    }

    /** Settings home, its menu scrolled to the row at position and the row named name tapped: the screen it opens. */
    public static <T extends Activity> T openFromSettings(int position, int name) {
        Context app = RuntimeEnvironment.getApplication();
        SettingHomeActivity settings = open(new Intent(app, SettingHomeActivity.class));
        RecyclerView menu = (RecyclerView) settings.findViewById(R.id.settingList);
        // A RecyclerView binds only rows near its visible area, so the row must be scrolled into
        // view before it can be found by its text.
        menu.scrollToPosition(position);
        waitUntil("the menu", () -> menu.findViewHolderForAdapterPosition(position) != null);
        // name is a string resource id, not the label itself.
        tap(screen(settings), app.getString(name));
        // The tap must start an activity; open fails if none was started.
        return open(shadowOf(settings).getNextStartedActivity());
    }

    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The shown TextView under root whose text is exactly text, or null. */
    public static TextView findText(View root, String text) {
        // The text must match exactly and case-sensitively. A view hidden by itself or by an
        // ancestor never matches.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth first: the first match in child order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows text: the nearest clickable view holding it, or its list row. */
    public static void tap(View root, String text) {
        TextView label = findText(root, text);
        assertNotNull("nothing shows \"" + text + "\"", label);
        // Walks up from the label and stops at the first parent that is not a View.
        for (View v = label; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // The nearest click listener wins, so one on the label itself is used before its
            // row's.
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // ListView rows answer item clicks, not their own click listeners.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        fail("\"" + text + "\" cannot be tapped");
    }

    /** The list row (a child of a RecyclerView or ListView) that shows text, or null. */
    public static View row(View root, String text) {
        TextView label = findText(root, text);
        // A null label skips the loop, and the method returns null.
        for (View v = label; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // RecyclerView is not an AdapterView, so both are checked.
            if (v.getParent() instanceof RecyclerView || v.getParent() instanceof AdapterView) {
                return v;
            }
        }
        return null;
    }

    /** Scrolls a list from its top until a row shows text, as a user looking for it would. */
    public static View scrollToRow(RecyclerView list, String text) {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // At most 40 steps. Stops early once the row shows or the list cannot scroll further.
        for (int i = 0; i < 40 && row(list, text) == null && list.canScrollVertically(1); i++) {
            // Half a page each step, so consecutive views overlap and no row is skipped. Example:
            // height 800 scrolls 400 px per step, 16 000 px at most.
            list.scrollBy(0, list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        View row = row(list, text);
        assertNotNull("no row shows \"" + text + "\"", row);
        return row;
    }

    /** The value a profile row shows next to its name, or null while no such row is shown. */
    public static String profileValue(View root, String name) {
        View row = row(root, name);
        return row == null ? null : ((TextView) row.findViewById(R.id.profile_value)).getText().toString();
    }

    /** The latest dialog shown, if it is still showing; else null. */
    public static Dialog showingDialog() {
        // Only the latest dialog is checked; an older one still showing is not returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A showing dialog that shows text (a CommomDialog's title, say), or null. */
    public static Dialog dialogTitled(String title) {
        // Searches every dialog shown so far, so matching works when several have been shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), title) != null) {
                return dialog;
            }
        }
        return null;
    }
}
