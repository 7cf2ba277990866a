/*
 * Drives the registration screens under Robolectric, from the welcome screen's Register button
 * through the primary and secondary pages, the success page, the device list, the chronic
 * conditions and the success message, and checks each refusal on the way. Helpers fill the primary
 * page and agree to both policies, read back what a picker draws, and send the secondary page. The
 * tests chain these helpers, opening each next screen from the intent the previous one started.
 * Results are then handed back screen by screen, innermost first. Alert checks read the latest
 * alert dialog, so a test resets it before waiting for a new one.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import static com.zalvato.android.dynohome.dyno.home.Measurements.idleUntil;
import static com.zalvato.android.dynohome.dyno.start.Screens.click;
import static com.zalvato.android.dynohome.dyno.start.Screens.follow;
import static com.zalvato.android.dynohome.dyno.start.Screens.nextIntent;
import static com.zalvato.android.dynohome.dyno.start.Screens.open;
import static com.zalvato.android.dynohome.dyno.start.Screens.returnResult;
import static com.zalvato.android.dynohome.dyno.start.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.dyno.start.AppGuideActivity;
import com.zalvato.android.dynohome.dyno.start.Screens;
import com.zalvato.android.dynohome.dyno.start.StartActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda;
import com.zalvato.android.dynohome.model.network.dynocloud.api.LoginOperation;
import com.zalvato.android.dynohome.stub.cloud.Accounts;
import com.zalvato.android.dynohome.ui.PickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

/** The register job: the register pages create the account on the stand-in cloud, then lead to the guide. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The rule's account store is read back through cloud.accounts() to check what registering
     * stored; the tests also sign in with, and register again, an email the store already holds.
     */
    @Rule
    public final CloudWithAda cloud = new CloudWithAda();

    /** Agrees to one policy page: its toggle opens RegisterPolicyActivity, Agree hands RESULT_OK back. */
    private static void agree(RegisterActivity register, int toggle, String page) throws Exception {
        // The toggle alone agrees to nothing: it starts the policy page, whose intent is taken
        // here and used to open that page by hand.
        click(register, toggle);
        Intent request = nextIntent(register, RegisterPolicyActivity.class);
        RegisterPolicyActivity policy = open(request, RegisterPolicyActivity.class);
        WebView web = (WebView) policy.findViewById(R.id.service_agreement_wv);
        // The page must load its own HTML file from the app's assets, and the read below proves
        // the asset exists and has at least one byte, since read returns -1 only at end of stream.
        assertEquals("file:///android_asset/" + page, shadowOf(web).getLastLoadedUrl());
        try (InputStream html = policy.getAssets().open(page)) {
            assertTrue(html.read() >= 0);
        }
        // Agree only ends the policy page; the register page counts the policy as agreed once this
        // result is handed back with the request it started, as the Next checks in fillPrimaryPage
        // show.
        click(policy, R.id.agree_btn);
        returnResult(register, request, policy);
    }

    /** Fills the primary page and agrees to both policies; Next is enabled only then. */
    private static RegisterActivity fillPrimaryPage(RegisterActivity register, String email, String password) throws Exception {
        // The first name typed here is the one the registering test later reads back from the
        // stored profile.
        type(register, R.id.first_name, "Grace");
        type(register, R.id.last_name, "Hopper");
        type(register, R.id.email, email);
        type(register, R.id.password, password);
        type(register, R.id.confirm_password, password);
        // With every field filled but no policy agreed, Next must still be disabled.
        assertFalse(register.findViewById(R.id.next_button).isEnabled());
        agree(register, R.id.server_dynolife, "PrivacyPolicy.html");
        agree(register, R.id.policy_dynolife, "MedicalPolicy.html");
        assertTrue(register.findViewById(R.id.next_button).isEnabled());
        return register;
    }

    /**
     * Each refusal on these pages shows as an alert; a missing one fails with a clear message
     * instead of a null pointer.
     */
    private static String latestAlertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert shown", alert);
        return shadowOf(alert).getMessage().toString();
    }

    /**
     * Next on the secondary page sends the registration; the pickers stay at their defaults, which
     * start in feet and inches and in pounds, the weight shown as it is sent.
     */
    private static void sendSecondaryPage(RegisterActivity register) {
        // The secondary page is whatever fragment sits in contentFrame once the primary page's
        // Next is accepted; a null here means Next was refused.
        RegisterSecondaryFragment secondary = (RegisterSecondaryFragment) register.getFragmentManager()
                .findFragmentById(R.id.contentFrame);
        assertNotNull(secondary);
        View page = secondary.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.height_ft_f_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.height_cm_f_layout).getVisibility());
        assertEquals(register.getString(R.string.mobile_weight_unit_lbs),
                ((TextView) page.findViewById(R.id.register_weight_unit)).getText().toString());
        // 160 is the weight picker's default in pounds; the registering test checks what it is
        // stored as.
        assertEquals("160", middleText((PickerView) page.findViewById(R.id.weight_picker)));
        page.findViewById(R.id.next_button).performClick();
    }

    /** The value a picker shows selected: the one it draws in its middle. */
    private static String middleText(PickerView picker) {
        // Robolectric's canvas records drawText calls rather than pixels, so drawing into a bitmap
        // the picker's size yields the texts with their positions.
        Canvas canvas = new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888));
        picker.draw(canvas);
        ShadowCanvas.TextHistoryEvent middle = shadowOf(canvas).getDrawnTextEvent(0);
        // Keeps the drawn text whose baseline lies nearest the picker's vertical centre; with a
        // strict less-than a tie keeps the earlier text. For a height of 300 the centre is 150,
        // and texts at y 100, 155 and 210 lie 50, 5 and 60 away, so the one at 155 is returned.
        for (int i = 1; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = shadowOf(canvas).getDrawnTextEvent(i);
            if (Math.abs(text.y - picker.getHeight() / 2f) < Math.abs(middle.y - picker.getHeight() / 2f)) {
                middle = text;
            }
        }
        return middle.text;
    }

    @Test
    public void registeringFromTheWelcomeScreenCreatesTheAccountAndOpensTheGuide() throws Exception {
        // The password given here is too short, so the first Next below must be refused.
        StartActivity start = Screens.startApp();
        click(start, R.id.register_button);
        Intent toRegister = nextIntent(start, RegisterActivity.class);
        RegisterActivity register = fillPrimaryPage(open(toRegister, RegisterActivity.class), "grace@example.com", "Short1!");

        // A too-short password is refused with its message and the page stays.
        click(register, R.id.next_button);
        // The page stays on the primary fragment, so the password fields can simply be retyped.
        assertEquals(register.getString(R.string.mobile_profile_error_new_password_error_message), latestAlertMessage());
        type(register, R.id.password, "Cobol1959!");
        type(register, R.id.confirm_password, "Cobol1959!");
        click(register, R.id.next_button);

        // The registration is answered asynchronously, so the account is read only once the
        // success page's button exists.
        sendSecondaryPage(register);
        idleUntil("the success page", () -> register.findViewById(R.id.pre_primary_next_button) != null);
        Accounts.User grace = cloud.accounts().byEmail("grace@example.com");
        assertEquals("Grace", grace.profile("first_name"));
        // The pickers' defaults: male, 5 ft 5 in (165 cm), 160 lb (72 kg), 1 January 1968.
        assertEquals("Male", grace.profile("gender"));
        assertEquals("165", grace.profile("height"));
        assertEquals("72", grace.profile("weight"));
        assertEquals("1968-01-01", grace.profile("birthday"));

        // The success page's Next starts the device list only after its own work is answered,
        // hence the wait for any started activity.
        click(register, R.id.pre_primary_next_button);
        idleUntil("the device list", () -> shadowOf(register).peekNextStartedActivity() != null);
        Intent toDevices = nextIntent(register, RegisterDeviceListActivity.class);
        RegisterDeviceListActivity devices = open(toDevices, RegisterDeviceListActivity.class);

        // Joining without a device goes on to the chronic conditions.
        click(devices, R.id.next_button);
        // Next without a chosen device asks first; its negative button joins without one, and
        // performClick returns true only if a listener handled it.
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(join.findViewById(R.id.btnNegative).performClick());
        Intent toConditions = nextIntent(devices, RegisterChronicConditionActivity.class);
        RegisterChronicConditionActivity conditions = open(toConditions, RegisterChronicConditionActivity.class);
        ListView list = (ListView) conditions.findViewById(R.id.chronic_conditions_list);
        idleUntil("the condition list", () -> list.getAdapter() != null);
        // The list holds exactly one row for each entry of the risk_factors array.
        assertEquals(conditions.getResources().getStringArray(R.array.risk_factors).length, list.getAdapter().getCount());

        click(conditions, R.id.ok_button);
        Intent toMessage = nextIntent(conditions, RegisterSuccessMessageActivity.class);
        RegisterSuccessMessageActivity message = open(toMessage, RegisterSuccessMessageActivity.class);
        click(message, R.id.register_success_message_ok_button);

        // Each result goes back to the screen that asked for it, innermost first, so the start
        // screen receives the register page's result last and only then opens the guide.
        returnResult(conditions, toMessage, message);
        returnResult(devices, toConditions, conditions);
        returnResult(register, toDevices, devices);
        returnResult(start, toRegister, register);
        AppGuideActivity guide = follow(start, AppGuideActivity.class);
        // The guide is opened as after registering, and it stays open on its pages rather than
        // finishing.
        assertTrue(guide.getIntent().getBooleanExtra("first_open", false));
        assertFalse(guide.isFinishing());
    }

    @Test
    public void theDevicePagesLeadToTheConnectPageOfTheChosenDevice() {
        // Signed in as after the success page, with Bluetooth on.
        CloudCalls.logInNow("ada@example.com", "Secret1!x");
        // With Bluetooth enabled, choosing the first device leads to the open-Bluetooth page,
        // whose Next goes on to the device picture.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RegisterDeviceListActivity devices = open(new Intent(), RegisterDeviceListActivity.class);
        ListView list = (ListView) devices.findViewById(R.id.data_list);
        shadowOf(list).performItemClick(0);
        RegisterOpenBTActivity openBt = follow(devices, RegisterOpenBTActivity.class);
        click(openBt, R.id.next_button);
        RegisterDevicePicActivity picture = follow(openBt, RegisterDevicePicActivity.class);
        // The picture page asks for nothing, so its Next is enabled at once.
        assertTrue(picture.findViewById(R.id.next_button).isEnabled());
        click(picture, R.id.next_button);
        RegisterDeviceConnectActivity connect = follow(picture, RegisterDeviceConnectActivity.class);
        assertFalse(connect.isFinishing());
    }

    @Test
    public void theEmailFormatAndThePasswordRulesAreCheckedBeforeTheNextPage() throws Exception {
        // The email lacks a top-level part, so the format check refuses it even though the
        // password is valid.
        RegisterActivity register = fillPrimaryPage(open(new Intent(), RegisterActivity.class), "grace@example", "Cobol1959!");
        click(register, R.id.next_button);
        assertEquals(register.getString(R.string.start_register_email_format_invalid_message), latestAlertMessage());
        type(register, R.id.email, "grace@example.com");

        // Each weak password breaks one rule: no capital letter, no small letter, or no symbol;
        // the password is the assertion's message, so a failure names it.
        for (String weak : new String[]{"cobol1959!", "COBOL1959!", "Cobol1959x"}) {
            type(register, R.id.password, weak);
            type(register, R.id.confirm_password, weak);
            click(register, R.id.next_button);
            assertEquals(weak, register.getString(R.string.mobile_profile_error_new_password_error_message), latestAlertMessage());
        }
        type(register, R.id.password, "Cobol1959!");
        // The two passwords differ only in their last character, which is enough for the matching
        // check.
        type(register, R.id.confirm_password, "Cobol1959?");
        click(register, R.id.next_button);
        assertEquals(register.getString(R.string.start_register_passwords_should_be_same_message), latestAlertMessage());
        // After every refusal the primary fragment is still the one shown.
        assertTrue(register.getFragmentManager().findFragmentById(R.id.contentFrame) instanceof RegisterPrimaryFragment);
    }

    @Test
    public void anEmailAlreadyRegisteredShowsItsMessage() throws Exception {
        // The primary page does not check whether the email is taken; the refusal only comes after
        // the secondary page is sent.
        RegisterActivity register = fillPrimaryPage(open(new Intent(), RegisterActivity.class), "ada@example.com", "Cobol1959!");
        click(register, R.id.next_button);
        // Clearing the latest alert makes the wait below end only at an alert shown after sending.
        ShadowAlertDialog.reset();
        sendSecondaryPage(register);
        idleUntil("the failure alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(register.getString(R.string.register_error_email_already_exist), latestAlertMessage());
        // No success page appears, and the existing account's password is left unchanged.
        assertNull(register.findViewById(R.id.pre_primary_next_button));
        assertEquals("Secret1!x", cloud.accounts().byEmail("ada@example.com").password());
    }

    @Test
    public void leavingTheSuccessPageWhileItLogsInShowsNoErrorAndDoesNotCrash() throws Exception {
        // The controller is kept so the lifecycle can be driven on after the page finishes.
        ActivityController<RegisterActivity> shown = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup();
        RegisterActivity register = fillPrimaryPage(shown.get(), "grace@example.com", "Cobol1959!");
        click(register, R.id.next_button);
        sendSecondaryPage(register);
        idleUntil("the success page", () -> register.findViewById(R.id.pre_primary_next_button) != null);
        // Cleared so that any alert seen at the end comes from the cancelled login.
        ShadowAlertDialog.reset();

        // Clicked directly (Screens.click would idle), so the login's answer waits on the main
        // looper while the user leaves with Back, which cancels it.
        register.findViewById(R.id.pre_primary_next_button).performClick();
        register.onBackPressed();
        assertTrue(register.isFinishing());
        // Pausing, stopping and destroying the page before the login answers mimics the system
        // tearing down a page the user left.
        shown.pause().stop().destroy();
        // Waits until the login operation has logged either of its callbacks, so the answer has
        // been delivered to the destroyed page before the check that no alert appeared.
        idleUntil("the login's answer", () -> Measurements.logged(LoginOperation.class, "onFailure")
                + Measurements.logged(LoginOperation.class, "onResponse") > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
