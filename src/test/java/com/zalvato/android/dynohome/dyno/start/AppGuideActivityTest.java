package com.zalvato.android.dynohome.dyno.start;

import static com.zalvato.android.dynohome.dyno.start.Screens.click;
import static com.zalvato.android.dynohome.dyno.start.Screens.follow;
import static com.zalvato.android.dynohome.dyno.start.Screens.nextIntent;
import static com.zalvato.android.dynohome.dyno.start.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.HealthBPActivity;
import com.zalvato.android.dynohome.dyno.capture.HealthScaleActivity;
import com.zalvato.android.dynohome.dyno.capture.actions.WelcomeActionsActivity;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.dyno.settings.SettingsDriver;
import com.zalvato.android.dynohome.model.dyno.SensorSettingModel;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The guide job: the guide pages after registering, and the guide skipped on a later start, lead
 * home; a user with paired devices is led through the paired-device list to each device's home.
 */
@RunWith(RobolectricTestRunner.class)
public class AppGuideActivityTest {

    @Rule
    public final CloudWithAda cloud = CloudWithAda.signedInBy(CloudCalls::logInNow);

    @Test
    public void aStoredLoginGoesFromTheSplashThroughTheGuideToHome() {
        SPUtils.put("KEY_IS_AUTO_LOGIN", true);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        AppGuideActivity guide = follow(logo, AppGuideActivity.class);
        nextIntent(guide, HomeActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void afterRegisteringTheGuidePagesEndAtHome() {
        // StartActivity opens the guide so once the registration pages return.
        Intent afterRegister = new Intent(RuntimeEnvironment.getApplication(), AppGuideActivity.class);
        afterRegister.putExtra("first_open", true);
        AppGuideActivity guide = open(afterRegister, AppGuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.app_guide_pager);
        for (int page = 0; page < pager.getAdapter().getCount() - 1; page++) {
            click(guide, R.id.app_guide_next_button);
            assertNull(shadowOf(guide).peekNextStartedActivity());
        }
        assertEquals(guide.getString(R.string.mobile_app_guide_act_start),
                ((Button) guide.findViewById(R.id.app_guide_next_button)).getText().toString());
        click(guide, R.id.app_guide_next_button);
        nextIntent(guide, HomeActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aUserWithDevicesReachesEachHubThroughThePairedDeviceList() {
        // Paired as the add-device pages pair them: a sensor, a scale and a cuff.
        CloudCalls.pair("DSR0001", "DSR0001", 0);
        CloudCalls.pair("ADORE 0001", "AABBCC000001", 1);
        CloudCalls.pair("Bluetooth BP", "Bluetooth BP", 2);
        ActivityController<WelcomeActionsActivity> actions = Screens.logIn(CloudWithAda.EMAIL, CloudWithAda.PASSWORD);
        pick(actions.get(), 1, "Dyno100", HomeActivity.class);
        // Back from a hub, the list lies over the device pages again.
        actions.pause().resume();
        pick(actions.get(), 2, "DynoCuff", HealthBPActivity.class);
        actions.pause().resume();
        pick(actions.get(), 3, "ADORE", HealthScaleActivity.class);
    }

    /**
     * Waits until every load of the paired devices so far has answered (the login's, then the
     * pages' and the list's on each resume), so that none is left to store its paired flags in the
     * next test; then taps the device's row: its hub opens on the day's score with the calendar.
     */
    private static void pick(Activity actions, int resumes, String row, Class<? extends Activity> hub) {
        View screen = SettingsDriver.screen(actions);
        SettingsDriver.waitUntil("the paired devices", () -> SettingsDriver.findText(screen, row) != null
                && Measurements.logged(SensorSettingModel.class, "User BP name is") == 1 + 2 * resumes);
        SettingsDriver.tap(screen, row);
        Intent toHub = nextIntent(actions, hub);
        assertTrue(toHub.getBooleanExtra("KEY_SHOW_SCORE", false) && toHub.getBooleanExtra("KEY_SHOW_CALENDAR", false));
    }
}
