package com.zalvato.android.dynohome.dyno.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.actions.WelcomeActionsActivity;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.dyno.start.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Drives the account screens as a user does under Robolectric: starts the app from its splash,
 * types and clicks, and follows the activities each screen starts.
 */
public final class Screens {

    /**
     * This class has static helpers only.
     */
    private Screens() {
    }

    /** Starts the app at its launcher (the splash) and waits its time: the welcome screen. */
    public static StartActivity startApp() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // 1600 ms covers the splash delay: nothing starts at 1000 ms, and the welcome screen is
        // started by 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return follow(logo, StartActivity.class);
    }

    /**
     * Starts the app and logs in from the welcome screen as a user with a paired device does: the
     * guide then opens home and over it the device pages with the paired-device list, which are
     * returned created, started and resumed.
     */
    public static ActivityController<WelcomeActionsActivity> logIn(String email, String password) {
        StartActivity start = startApp();
        click(start, R.id.login_button);
        Intent toLogin = nextIntent(start, LoginActivity.class);
        LoginActivity login = submitLogin(open(toLogin, LoginActivity.class), email, password);
        // The welcome screen starts the guide only on receiving the login's result, so the result
        // is delivered before it is followed.
        returnResult(start, toLogin, login);
        AppGuideActivity guide = follow(start, AppGuideActivity.class);
        // The guide starts both the device pages and home. Only the device pages are built.
        ActivityController<WelcomeActionsActivity> pages = Robolectric.buildActivity(WelcomeActionsActivity.class,
                nextIntent(guide, WelcomeActionsActivity.class)).setup();
        // Home's intent is taken and checked, but home is never built.
        nextIntent(guide, HomeActivity.class);
        return pages;
    }

    /** Fills in and sends the login screen's form, then waits for the login to finish it. */
    public static LoginActivity submitLogin(LoginActivity login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        click(login, R.id.login_button);
        // The login answers asynchronously, so this polls until the screen finishes instead of
        // idling once.
        Measurements.idleUntil("login", login::isFinishing);
        return login;
    }

    /** The intent of the next activity started from the given one, checked to open cls. */
    public static Intent nextIntent(Activity from, Class<? extends Activity> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The message names the screen that started nothing, so a null never reaches getComponent
        // below.
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Follows the next activity started from the given one: created, started and resumed. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return open(nextIntent(from, cls), cls);
    }

    /** Opens the screen an intent names: created, started and resumed. */
    public static <T extends Activity> T open(Intent intent, Class<T> cls) {
        // Each call builds a new activity from the intent.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished screen's result to the screen that started it with the given intent. */
    public static void returnResult(Activity caller, Intent request, Activity finished) {
        assertTrue(finished.getClass().getSimpleName() + " did not finish", finished.isFinishing());
        // The finished screen's result code and data are passed to the caller, as onActivityResult
        // would receive them.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // This runs what the caller posted while handling the result, such as starting its next
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the EditText with the given id, as the keyboard does. */
    public static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        // The field takes focus first, as it does when a user taps it before typing.
        field.requestFocus();
        field.setText(text);
    }

    /** Clicks the view with the given id and runs what the click posted. */
    public static void click(Activity screen, int id) {
        // performClick is false when no click listener is set, so a button that does nothing fails
        // here.
        assertTrue(screen.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
