/*
 * Follows an account stored without a height from the start screen through login to the height
 * setting screen. Saving with the field empty shows a toast and starts no screen. Saving 172
 * starts the home screen and stores the height on the cloud. Each test gets a fresh cloud holding
 * this one account, and the cloud is closed after the test.
 */
package com.zalvato.android.dynohome.dyno.home;

import static com.zalvato.android.dynohome.dyno.home.Measurements.idleUntil;
import static com.zalvato.android.dynohome.dyno.start.Screens.click;
import static com.zalvato.android.dynohome.dyno.start.Screens.follow;
import static com.zalvato.android.dynohome.dyno.start.Screens.nextIntent;
import static com.zalvato.android.dynohome.dyno.start.Screens.open;
import static com.zalvato.android.dynohome.dyno.start.Screens.returnResult;
import static com.zalvato.android.dynohome.dyno.start.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.start.Screens;
import com.zalvato.android.dynohome.dyno.start.StartActivity;
import com.zalvato.android.dynohome.dyno.start.login.LoginActivity;
import com.zalvato.android.dynohome.stub.cloud.DynoCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The first-settings job: an account without a height is asked for one after login, then goes home. */
@RunWith(RobolectricTestRunner.class)
public class UserHeightSettingActivityTest {

    private DynoCloudServer cloud;

    @Before
    public void startCloud() {
        cloud = DynoCloudServer.start();
        // The height argument is null, so the account has no height, and that is what sends the
        // login on to the height screen instead of home.
        cloud.accounts().add("ada@example.com", "Secret1!x", "Ada", "Lovelace", "female", null, "60", "1990-12-10");
    }

    @After
    public void stopCloud() {
        // As an @After method this runs even when the test fails, so the cloud started in
        // startCloud is always closed.
        cloud.close();
    }

    @Test
    public void anAccountWithoutAHeightSetsItAndGoesHome() {
        StartActivity start = Screens.startApp();
        click(start, R.id.login_button);
        Intent toLogin = nextIntent(start, LoginActivity.class);
        LoginActivity login = Screens.submitLogin(open(toLogin, LoginActivity.class), "ada@example.com", "Secret1!x");
        // The login screen's result is handed back to the start screen; only then does the start
        // screen move on to the height screen that follow opens.
        returnResult(start, toLogin, login);
        UserHeightSettingActivity height = follow(start, UserHeightSettingActivity.class);

        click(height, R.id.save);
        assertEquals(height.getString(R.string.mobile_profile_error_not_empty), ShadowToast.getTextOfLatestToast());
        // The empty save must not leave the screen: no activity is started.
        assertNull(shadowOf(height).peekNextStartedActivity());

        type(height, R.id.input, "172");
        click(height, R.id.save);
        // Saving waits on the cloud's answer, so the test polls for the started activity; peek
        // leaves the intent queued for nextIntent to take.
        idleUntil("home", () -> shadowOf(height).peekNextStartedActivity() != null);
        nextIntent(height, HomeActivity.class);
        // Checks that the value reached the account on the cloud, stored as the text "172".
        assertEquals("172", cloud.accounts().byEmail("ada@example.com").profile("height"));
    }
}
