/*
 * Tests of what the splash opens. nextScreenAfterSplash builds LogoActivity, advances the main
 * looper 1000 ms and expects nothing started yet, then advances 600 ms more and expects the splash
 * finished with an activity started. With no stored login, the next screen is StartActivity and
 * the step service is started on the application. With the auto-login flag stored, the next screen
 * is the guide, not as a first open.
 */
package com.zalvato.android.dynohome.dyno.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import demo.pedometermodule.services.StepService;

/** The start job: MainApplication boots, the splash waits its time and opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    private Intent nextScreenAfterSplash() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The start must fall between 1000 and 1600 ms after setup: nothing is started at 1000,
        // and the screen has finished by 1600.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(logo).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(logo.isFinishing());
        return shadowOf(logo).getNextStartedActivity();
    }

    @Test
    public void splashLeadsToTheWelcomeScreenAndStartsStepCounting() {
        // Checks that the manifest's application class is the one booted, since the service is
        // started there.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Intent next = nextScreenAfterSplash();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The service start is recorded on the application, so it is read from the application's
        // shadow, not the activity's.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StepService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void storedAutoLoginGoesToTheGuide() {
        SPUtils.put("KEY_IS_AUTO_LOGIN", true);
        Intent next = nextScreenAfterSplash();
        assertEquals(AppGuideActivity.class.getName(), next.getComponent().getClassName());
        // A default of true means a missing extra would fail; the guide must get first_open set to
        // false.
        assertFalse(next.getBooleanExtra("first_open", true));
    }
}
