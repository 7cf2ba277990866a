package com.zalvato.android.dynohome.dyno.start;

import static com.zalvato.android.dynohome.dyno.start.Screens.click;
import static com.zalvato.android.dynohome.dyno.start.Screens.follow;
import static com.zalvato.android.dynohome.dyno.start.Screens.nextIntent;
import static com.zalvato.android.dynohome.dyno.start.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The guide job: the guide pages after registering, and the guide skipped on a later start, lead home. */
@RunWith(RobolectricTestRunner.class)
public class AppGuideActivityTest {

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
}
