/*
 * Checks that a refused token refresh ends the session and leads back through a notice to login.
 * The test logs in through the start and login screens, expires the refresh tokens on the cloud,
 * and runs GetUserInfoOperation. That call must fail with ERROR_REFRESH_TOKEN_INVALID_EXCEPTION
 * and start UserCredentialInvalidActivity from the application context. Confirming the notice
 * turns auto-login off and opens login. A second login returns its result to the notice. The
 * notice then starts the app guide with first_open false and finishes itself.
 */
package com.zalvato.android.dynohome.dyno.receiver;

import static com.zalvato.android.dynohome.dyno.home.Measurements.idleUntil;
import static com.zalvato.android.dynohome.dyno.start.Screens.click;
import static com.zalvato.android.dynohome.dyno.start.Screens.nextIntent;
import static com.zalvato.android.dynohome.dyno.start.Screens.open;
import static com.zalvato.android.dynohome.dyno.start.Screens.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.start.AppGuideActivity;
import com.zalvato.android.dynohome.dyno.start.Screens;
import com.zalvato.android.dynohome.dyno.start.StartActivity;
import com.zalvato.android.dynohome.dyno.start.login.LoginActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetUserInfoOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The credential job: a token refresh the cloud refuses brings up the notice, which leads back to login. */
@RunWith(RobolectricTestRunner.class)
public class UserCredentialInvalidActivityTest {

    @Rule
    public final CloudWithAda cloud = new CloudWithAda();

    /**
     * Both logins in the test go through this helper, so they use the same account.
     */
    private static LoginActivity logIn(LoginActivity login) {
        return Screens.submitLogin(login, "ada@example.com", "Secret1!x");
    }

    @Test
    public void aRefusedTokenRefreshShowsTheNoticeWhichLeadsBackToLogin() {
        StartActivity start = Screens.startApp();
        click(start, R.id.login_button);
        logIn(open(nextIntent(start, LoginActivity.class), LoginActivity.class));

        // The session ends on the cloud's side; the next authorised call is refused and cannot refresh.
        cloud.accounts().expireRefreshTokens();
        AtomicReference<Object> failure = new AtomicReference<>();
        // The call runs with null params; its failure arrives by callback, possibly off the test
        // thread, so the error is kept in an AtomicReference for the polling loop to see.
        new GetUserInfoOperation().run(null, new OperationCallBack<Object, Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            // A success would leave failure null, and the wait below would then time out.
            @Override
            public void onFail(Object error) {
                failure.set(error);
            }
        });
        // The notice is started from the application, not from an activity, so the application's
        // shadow is checked; peek leaves the intent for getNextStartedActivity to take.
        idleUntil("the notice", () -> failure.get() != null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The value handed to onFail is the error constant itself.
        assertEquals(DynoCloudUtils.ErrorEvent.ERROR_REFRESH_TOKEN_INVALID_EXCEPTION, failure.get());

        Intent toNotice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserCredentialInvalidActivity.class.getName(), toNotice.getComponent().getClassName());
        UserCredentialInvalidActivity notice = open(toNotice, UserCredentialInvalidActivity.class);
        assertEquals(notice.getString(R.string.receiver_login_other_device_title),
                ((TextView) notice.findViewById(R.id.title)).getText().toString());

        click(notice, R.id.confirm_button);
        // The default is true, so this passes only if the confirm tap stored false under the key.
        assertEquals(false, SPUtils.get("KEY_IS_AUTO_LOGIN", true));
        Intent toLogin = nextIntent(notice, LoginActivity.class);
        LoginActivity login = logIn(open(toLogin, LoginActivity.class));
        // The login's result goes back to the notice that started it; only then does the notice
        // start the guide.
        returnResult(notice, toLogin, login);
        Intent toGuide = nextIntent(notice, AppGuideActivity.class);
        // The default is true, so this requires the extra to be present and false.
        assertFalse(toGuide.getBooleanExtra("first_open", true));
        // The notice finishes itself once it has started the guide.
        assertTrue(notice.isFinishing());
    }
}
