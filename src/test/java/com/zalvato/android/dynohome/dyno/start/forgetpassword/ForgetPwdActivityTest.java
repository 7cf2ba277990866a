/*
 * One test walks from the welcome screen through the login screen to the reset-password screen.
 * The send button starts disabled. An unknown email leads to the not-registered message in the
 * status text. The rule's registered email gets a reset mail and a dialog, whose button closes the
 * screen. Each cloud answer is awaited with idleUntil before it is checked.
 */
package com.zalvato.android.dynohome.dyno.start.forgetpassword;

import static com.zalvato.android.dynohome.dyno.home.Measurements.idleUntil;
import static com.zalvato.android.dynohome.dyno.start.Screens.click;
import static com.zalvato.android.dynohome.dyno.start.Screens.follow;
import static com.zalvato.android.dynohome.dyno.start.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.start.Screens;
import com.zalvato.android.dynohome.dyno.start.StartActivity;
import com.zalvato.android.dynohome.dyno.start.login.LoginActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The reset-password job: from the login screen, a reset mail is asked for the account's email. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    /**
     * Gives the test its account store, where the reset mails sent to each account are counted.
     */
    @Rule
    public final CloudWithAda cloud = new CloudWithAda();

    /**
     * Reads the status label that shows the result of the reset request.
     */
    private static String status(ForgetPwdActivity screen) {
        return ((TextView) screen.findViewById(R.id.forget_pwd_status)).getText().toString();
    }

    @Test
    public void anUnknownEmailIsNamedAndARegisteredOneGetsTheResetMail() {
        StartActivity start = Screens.startApp();
        click(start, R.id.login_button);
        LoginActivity login = follow(start, LoginActivity.class);
        click(login, R.id.forget_button);
        ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
        // The send button stays disabled until an email is typed.
        assertFalse(forget.findViewById(R.id.forget_pwd_send_button).isEnabled());

        type(forget, R.id.email, "nobody@example.com");
        click(forget, R.id.forget_pwd_send_button);
        String notRegistered = forget.getString(R.string.mobile_forget_pwd_act_email_not_registered);
        // The answer comes back asynchronously, so the looper is run until the status shows the
        // not-registered text.
        idleUntil("the unknown-email message", () -> notRegistered.equals(status(forget)));

        type(forget, R.id.email, "ada@example.com");
        click(forget, R.id.forget_pwd_send_button);
        idleUntil("the sent dialog", () -> ShadowDialog.getLatestDialog() != null);
        // Exactly one mail: the earlier unknown email added none to this account.
        assertEquals(1, cloud.accounts().byEmail("ada@example.com").resetMailsSent());
        Dialog sent = ShadowDialog.getLatestDialog();
        sent.findViewById(R.id.btnSingle).performClick();
        // The dialog's single button closes the screen; this is awaited because the close follows
        // posted work.
        idleUntil("the screen to close", forget::isFinishing);
    }
}
