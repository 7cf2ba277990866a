/*
 * Drives the login screen under Robolectric against the cloud that the CloudWithAda rule provides.
 * Each test opens LoginActivity, either through the start screen's login button or directly with
 * an empty intent. It types credentials with the Screens helpers, then waits with idleUntil until
 * the activity finishes or its failure shows. pairSensor must run before the screens open, so that
 * the sensor is already on the account when sign-in looks up paired sensors. Outcomes are read
 * from the activity result code, the shown texts and dialogs, and the values that SPUtils returns
 * afterwards.
 */
package com.zalvato.android.dynohome.dyno.start.login;

import static com.zalvato.android.dynohome.dyno.home.Measurements.idleUntil;
import static com.zalvato.android.dynohome.dyno.start.Screens.click;
import static com.zalvato.android.dynohome.dyno.start.Screens.follow;
import static com.zalvato.android.dynohome.dyno.start.Screens.nextIntent;
import static com.zalvato.android.dynohome.dyno.start.Screens.open;
import static com.zalvato.android.dynohome.dyno.start.Screens.returnResult;
import static com.zalvato.android.dynohome.dyno.start.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.start.AppGuideActivity;
import com.zalvato.android.dynohome.dyno.start.Screens;
import com.zalvato.android.dynohome.dyno.start.StartActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.AddPairedDeviceOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddPairedDeviceParamsEntity;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The login job: from the welcome screen, the login screen signs in against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Every test signs in with one fixed email and password that this cloud accepts. The failure
     * test shows that a wrong password or an unknown email is rejected.
     */
    @Rule
    public final CloudWithAda cloud = new CloudWithAda();

    /**
     * Both fields are typed before the click. The first test shows that the button is disabled on
     * a freshly opened screen.
     */
    private static void logIn(LoginActivity login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        click(login, R.id.login_button);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Pairs an active sensor with the account, as the add-device pages do, through the app's own calls. */
    private void pairSensor(String serial, String hwVersion) {
        // The sensor is registered on the cloud side first, so the pairing call below has an
        // active sensor to find by its serial.
        cloud.sensors().register(serial, "00:11:22:33:44:55", hwVersion, "Dyno100");
        // Signs in through the app's call layer rather than the screen, so the pairing request
        // runs as this account.
        CloudCalls.logInNow("ada@example.com", "Secret1!x");
        // The device name is built from the serial, so "DS0001" is paired as "Dyno-DS0001".
        CloudCalls.Outcome<?> paired = CloudCalls.runNow(new AddPairedDeviceOperation(),
                new DynoCloudAddPairedDeviceParamsEntity("Dyno-" + serial, "", serial, 0));
        // A non-null error fails the test and puts the cloud's message in the failure text.
        assertNull("pairing failed: " + paired.error, paired.error);
    }

    @Test
    public void loginFromTheWelcomeScreenLeadsToTheGuide() {
        pairSensor("DS0001", "01045-B");
        StartActivity start = Screens.startApp();
        click(start, R.id.login_button);
        Intent toLogin = nextIntent(start, LoginActivity.class);
        LoginActivity login = open(toLogin, LoginActivity.class);
        // Before anything is typed, the login button cannot be pressed.
        assertFalse(login.findViewById(R.id.login_button).isEnabled());

        // The show-password button switches the field to HideReturnsTransformationMethod, which
        // displays the characters instead of dots.
        click(login, R.id.show_password_button);
        assertTrue(((EditText) login.findViewById(R.id.password)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
        // Remember-me is ticked here and never read back in this test.
        click(login, R.id.remember_me_button);
        logIn(login, "ada@example.com", "Secret1!x");

        // Sign-in and the sensor lookup do not finish within the click, so the test polls until
        // the screen is finishing.
        idleUntil("login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The paired-sensor lookup keeps the active sensor's hardware revision.
        assertEquals("01045", SPUtils.get("KEY_DEFAULT_SENSOR_HW_REV", ""));

        // Hands the login result back to the start screen, which must then move on to
        // AppGuideActivity.
        returnResult(start, toLogin, login);
        follow(start, AppGuideActivity.class);
    }

    @Test
    public void aSensorWithAShortHardwareVersionStillLetsTheUserLogInWithTheDefaultRevision() {
        // "0104" is shorter than the five-character revision "01045" kept from "01045-B" in the
        // first test. The value expected below is not a prefix of "0104", so the short version is
        // not stored as it is.
        pairSensor("DS0002", "0104");
        StartActivity start = Screens.startApp();
        click(start, R.id.login_button);
        Intent toLogin = nextIntent(start, LoginActivity.class);
        LoginActivity login = open(toLogin, LoginActivity.class);
        logIn(login, "ada@example.com", "Secret1!x");

        idleUntil("login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("01036", SPUtils.get("KEY_DEFAULT_SENSOR_HW_REV", ""));
        returnResult(start, toLogin, login);
        follow(start, AppGuideActivity.class);
    }

    @Test
    public void aRememberedAccountLogsInByItselfWithTheStoredRefreshToken() {
        // With remember-me ticked, this first login leaves the account stored for the next
        // LoginActivity.
        LoginActivity first = open(new Intent(), LoginActivity.class);
        click(first, R.id.remember_me_button);
        logIn(first, "ada@example.com", "Secret1!x");
        idleUntil("login", first::isFinishing);

        // Clearing the cached first name lets the final assertion prove that the second screen
        // fetched the profile again, rather than keeping the first login's copy.
        UserProfile.getUserProfile().setFirst_name(null);
        // Nothing is typed on this screen: it must show the stored email and finish by itself.
        LoginActivity again = open(new Intent(), LoginActivity.class);
        assertEquals("ada@example.com", text(again, R.id.email));
        idleUntil("auto-login", again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("Ada", UserProfile.getUserProfile().getFirst_name());
    }

    @Test
    public void theEmailFormatAndThePasswordCharactersAreCheckedOnTheScreen() {
        LoginActivity login = open(new Intent(), LoginActivity.class);
        // The typed text contains a space and an accented letter. The field keeps only
        // "Secret1!x", so the screen drops both characters.
        type(login, R.id.password, "Secret 1!x\u00e9");
        assertEquals("Secret1!x", text(login, R.id.password));

        // "ada@example" has no dot after the @. The screen rejects it before any cloud call, shows
        // the email error in the status line and stays open.
        type(login, R.id.email, "ada@example");
        click(login, R.id.login_button);
        assertEquals(login.getString(R.string.start_login_email_error), text(login, R.id.login_status));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWrongPasswordAndAnUnknownEmailShowTheWrongAccountMessage() {
        LoginActivity login = open(new Intent(), LoginActivity.class);
        // Both attempts reuse one screen, so each failure dialog is dismissed before the next
        // attempt types over the fields.
        for (String[] attempt : new String[][]{{"ada@example.com", "Wrong1!xx"}, {"nobody@example.com", "Secret1!x"}}) {
            logIn(login, attempt[0], attempt[1]);
            // getLatestDialog still returns the first, now dismissed dialog during the second
            // attempt. Checking isShowing makes the wait hold until the new dialog appears.
            idleUntil("the failure dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(login.getString(R.string.wrong_account_or_password),
                    ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
            dialog.dismiss();
            assertFalse(login.isFinishing());
            // The default passed is true, so a missing key would fail here: a failed login must
            // write false.
            assertEquals(false, SPUtils.get("KEY_IS_AUTO_LOGIN", true));
        }
    }

    @Test
    public void aLongPressOnTheServerLabelChoosesTheServer() {
        LoginActivity login = open(new Intent(), LoginActivity.class);
        // The long press opens a list dialog. Item index 2, the third entry, picks the
        // "Development US" server, which is stored under KEY_SERVER_NAME and shown after the
        // connect-to prefix.
        login.findViewById(R.id.server_select).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Development US", SPUtils.get("KEY_SERVER_NAME", ""));
        assertEquals(login.getString(R.string.start_login_connect_to) + login.getString(R.string.start_login_server_us_develop),
                text(login, R.id.server_select));

        // Login must still succeed after the server change.
        logIn(login, "ada@example.com", "Secret1!x");
        idleUntil("login", login::isFinishing);
    }
}
