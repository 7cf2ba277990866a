/*
 * Drives the profile screens under Robolectric through SettingsDriver, against a cloud server that
 * the CloudWithAda rule signs into before each test. Each test opens the settings home, taps its
 * profile row and opens the started intent as ProfileSettingActivity. Edits are saved with the
 * title bar's right button and checked both on screen and in the account or by calling cloud
 * operations. Replies come back asynchronously, so expected states are polled with waitUntil. The
 * last two tests hold an ActivityController to move the screen through pause, stop, restart,
 * resume and destroy.
 */
package com.zalvato.android.dynohome.dyno.settings.profile;

import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.call;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.dialogTitled;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.findText;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.open;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.profileValue;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.row;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.screen;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.scrollToRow;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.tap;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.waitUntil;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls.logIn;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda.EMAIL;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda.PASSWORD;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.dyno.calibration.CalibrationActivity;
import com.zalvato.android.dynohome.dyno.settings.home.SettingHomeActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetRiskOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetUserAddressesOperation;
import com.zalvato.android.dynohome.ui.PickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile job: fields, phones, password and addresses edited from the settings home reach
 * the stand-in cloud and show changed when the profile is loaded again.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingActivityTest {

    /**
     * Signs in with CloudCalls.logIn; the tests read the same account through cloud.ada() to see
     * what was saved.
     */
    @Rule
    public final CloudWithAda cloud = CloudWithAda.signedInBy(CloudCalls::logIn);

    /**
     * The application context, used for the intents and for resource strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Settings home, Profile row, and the loaded profile list. */
    private ProfileSettingActivity openProfile() {
        SettingHomeActivity settings = open(new Intent(app, SettingHomeActivity.class));
        tap(screen(settings), app.getString(R.string.settings_profile));
        ProfileSettingActivity profile = open(shadowOf(settings).getNextStartedActivity());
        // The First Name value is null until the profile has loaded from the cloud.
        waitUntil("the profile list", () -> profileValue(screen(profile), "First Name") != null);
        return profile;
    }

    /**
     * Waits until the shown list's risk factors have loaded (the list leaves the screen only after
     * its replies, as a user's tap comes later), then scrolls the list to the row and taps it.
     */
    private static void tapRow(ProfileSettingActivity profile, String name) {
        waitUntil("the risk factors", () -> ((ListView) profile.findViewById(R.id.lvRiskFactors)).getAdapter() != null);
        // Scrolling first makes sure the row is bound as a view before the tap looks for its text.
        scrollToRow((RecyclerView) profile.findViewById(R.id.profile_list_recycler_view), name);
        tap(screen(profile), name);
    }

    private static void waitForValue(ProfileSettingActivity profile, String name, String value) {
        waitUntil(name + " showing " + value, () -> value.equals(profileValue(screen(profile), name)));
    }

    private static View waitForView(ProfileSettingActivity profile, int id) {
        // Waits until the view exists, is shown and has been laid out with a height, since drag
        // works out its touch points from that height.
        waitUntil("view " + id, () -> profile.findViewById(id) != null && profile.findViewById(id).isShown()
                && profile.findViewById(id).getHeight() > 0);
        return profile.findViewById(id);
    }

    private static void type(View field, String text) {
        field.requestFocus();
        ((EditText) field).setText(text);
    }

    private static void save(ProfileSettingActivity profile) {
        // The title bar's right button saves the page being edited.
        profile.findViewById(R.id.icon_right_button).performClick();
    }

    /** Drags a picker by whole items: positive moves the finger up, to later items. */
    private static void drag(View picker, int items) {
        float x = picker.getWidth() / 2f;
        float y = picker.getHeight() / 2f;
        // Each item is counted as a fifth of the picker's height: with a height of 500, items 1
        // moves the finger from 250 up to 150, and items -1 moves it down to 350.
        float to = y - items * picker.getHeight() / 5f;
        // All three events share down time t, with the move and the lift 50 and 100 ms later.
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
    }

    @Test
    public void aTextAPickerAndAPhoneFieldAreSavedAndShowAfterReload() {
        ProfileSettingActivity profile = openProfile();
        // The account starts with these values from the rule.
        assertEquals("Ada", profileValue(screen(profile), "First Name"));
        assertEquals("Female", profileValue(screen(profile), "Gender"));

        // an emptied name is refused on the spot
        tapRow(profile, "First Name");
        // Clearing the field and saving gives a toast that joins the field name and the not-empty
        // message.
        waitForView(profile, R.id.button_delete).performClick();
        save(profile);
        assertEquals("First Name" + app.getString(R.string.mobile_profile_error_not_empty), ShadowToast.getTextOfLatestToast());
        type(profile.findViewById(R.id.text), "Augusta");
        save(profile);
        waitForValue(profile, "First Name", "Augusta");

        tapRow(profile, "Gender");
        // Moving the picker down by one item changes the gender from Female to Male.
        drag(waitForView(profile, R.id.ten_picker), -1);
        assertEquals("Male", ((TextView) profile.findViewById(R.id.text)).getText().toString());
        save(profile);
        waitForValue(profile, "Gender", "Male");

        tapRow(profile, "Phone Numbers");
        // Phone Numbers opens a list of its own, whose rows must load before one can be tapped.
        waitUntil("the phone list", () -> row(screen(profile), "Cell Phone") != null);
        tap(screen(profile), "Cell Phone");
        type(waitForView(profile, R.id.text), "555-0100");
        save(profile);
        waitForValue(profile, "Cell Phone", "555-0100");
        profile.findViewById(R.id.icon_left_button).performClick();

        // The account stores the gender as lowercase male while the screen shows Male.
        assertEquals("Augusta", cloud.ada().profile("first_name"));
        assertEquals("male", cloud.ada().profile("gender"));
        assertEquals("555-0100", cloud.ada().profile("cell_number"));
        // A new login and a fresh profile screen make the values below come from the cloud, not
        // from the first screen.
        logIn(EMAIL, PASSWORD);
        ProfileSettingActivity reloaded = openProfile();
        assertEquals("Augusta", profileValue(screen(reloaded), "First Name"));
        assertEquals("Male", profileValue(screen(reloaded), "Gender"));
        tapRow(reloaded, "Phone Numbers");
        waitForValue(reloaded, "Cell Phone", "555-0100");
    }

    @Test
    public void thePasswordChangesOnlyWhenConfirmedAndWithTheRightCurrentPassword() {
        ProfileSettingActivity profile = openProfile();
        tapRow(profile, "Password");
        type(waitForView(profile, R.id.text_current_password), "Wrong1!xx");
        type(profile.findViewById(R.id.text_new_password), "Newpass1!");
        type(profile.findViewById(R.id.text_confirm_new_password), "Newpass2!");
        save(profile);
        String mismatched = app.getString(R.string.change_password_dialog_mismatched_title);
        // The confirmation mismatch is caught on the device, so its dialog is there at once and no
        // wait is needed.
        assertNotNull(dialogTitled(mismatched));
        dialogTitled(mismatched).findViewById(R.id.btnSingle).performClick();

        type(profile.findViewById(R.id.text_confirm_new_password), "Newpass1!");
        save(profile);
        String wrong = app.getString(R.string.change_password_dialog_current_password_error_title);
        // A wrong current password is only found by the cloud, so this dialog is waited for.
        waitUntil("the wrong-password message", () -> dialogTitled(wrong) != null);
        dialogTitled(wrong).findViewById(R.id.btnSingle).performClick();
        // The refused change left the password as it was.
        assertEquals(PASSWORD, cloud.ada().password());

        type(profile.findViewById(R.id.text_current_password), PASSWORD);
        save(profile);
        // A successful change returns to the profile list.
        waitUntil("the profile list", () -> profileValue(screen(profile), "First Name") != null);
        assertEquals("Newpass1!", cloud.ada().password());
        // Logging in with the new password shows the cloud took it.
        logIn(EMAIL, "Newpass1!");
    }

    @Test
    public void anAddressIsAddedUpdatedAndRemoved() {
        ProfileSettingActivity profile = openProfile();
        tapRow(profile, "Addresses");
        waitForView(profile, R.id.button_add_address).performClick();
        type(waitForView(profile, R.id.text_name), "Home base");
        type(profile.findViewById(R.id.text_street_one), "12 Analytical Way");
        type(profile.findViewById(R.id.text_city), "London");
        type(profile.findViewById(R.id.text_state), "Greater London");
        type(profile.findViewById(R.id.text_zipcode), "W1 1AA");
        profile.findViewById(R.id.text_address_type).performClick();
        // One item down on the type picker selects Work, as the card shows below.
        drag(waitForView(profile, R.id.ten_picker), 1);
        profile.findViewById(R.id.text_address_type).performClick();
        profile.findViewById(R.id.text_country).performClick();
        drag(waitForView(profile, R.id.ten_picker), 1);
        // The assertions expect the country chosen by one drag step to be item 1 of the
        // address_country array.
        String country = app.getResources().getStringArray(R.array.address_country)[1];
        save(profile);

        waitUntil("the new address", () -> row(screen(profile), "Home base") != null);
        View card = row(screen(profile), "Home base");
        assertEquals("Work", ((TextView) card.findViewById(R.id.address_type)).getText().toString());
        assertEquals("12 Analytical Way", ((TextView) card.findViewById(R.id.address_street1)).getText().toString());
        // The detail line joins city, state and country with commas, then adds a space and the zip
        // code.
        assertEquals("London, Greater London, " + country + " W1 1AA",
                ((TextView) card.findViewById(R.id.address_detail)).getText().toString());

        card.findViewById(R.id.button_edit).performClick();
        EditText city = (EditText) waitForView(profile, R.id.text_city);
        assertEquals("London", city.getText().toString());
        // The edit page opens filled with the saved values, type included.
        assertEquals("Work", ((TextView) profile.findViewById(R.id.text_address_type)).getText().toString());
        type(city, "Cambridge");
        save(profile);

        // back on the profile and into the addresses again: the list comes from the cloud
        waitUntil("the address list", () -> row(screen(profile), "Home base") != null);
        profile.findViewById(R.id.icon_left_button).performClick();
        waitUntil("the profile list", () -> profileValue(screen(profile), "First Name") != null);
        tapRow(profile, "Addresses");
        waitUntil("the changed address", () -> row(screen(profile), "Home base") != null);
        assertEquals("Cambridge, Greater London, " + country + " W1 1AA",
                ((TextView) row(screen(profile), "Home base").findViewById(R.id.address_detail)).getText().toString());
        // Only one address is stored, so the edit updated the existing address instead of adding a
        // second.
        assertEquals(1, call(new GetUserAddressesOperation(), null).size());

        row(screen(profile), "Home base").findViewById(R.id.button_remove).performClick();
        // Removal is checked in the cloud first, then on screen; once the list is empty the add
        // button shows again.
        waitUntil("the removal", () -> call(new GetUserAddressesOperation(), null).isEmpty());
        waitUntil("the emptied list", () -> row(screen(profile), "Home base") == null);
        assertNull(row(screen(profile), "Home base"));
        assertTrue(profile.findViewById(R.id.button_add_address).isShown());
    }

    @Test
    public void aRiskFactorTickedBeforeCalibratingIsSavedWhenTheProfileIsLeft() {
        SettingHomeActivity settings = open(new Intent(app, SettingHomeActivity.class));
        tap(screen(settings), app.getString(R.string.settings_profile));
        Intent profileIntent = shadowOf(settings).getNextStartedActivity();
        // Built through a controller so the test can take the same screen away and back.
        ActivityController<ProfileSettingActivity> shown = Robolectric.buildActivity(ProfileSettingActivity.class, profileIntent).setup();
        ProfileSettingActivity profile = shown.get();
        waitUntil("the risk factors", () -> findText(screen(profile), "Diabetes") != null);
        // Ticks Diabetes, which the result below carries as id 2.
        tap(screen(profile), "Diabetes");

        // off to calibrate and back: the same profile screen resumes and reloads from the cloud
        ListAdapter loaded = ((ListView) profile.findViewById(R.id.lvRiskFactors)).getAdapter();
        tapRow(profile, app.getString(R.string.mobile_profile_list_profile_calibration_view_holder_calibrate));
        // The calibrate row starts CalibrationActivity.
        assertEquals(CalibrationActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        shown.pause().stop().restart().resume();
        // The result below still carries the tick after this reload.
        waitUntil("the reloaded risk factors", () -> ((ListView) profile.findViewById(R.id.lvRiskFactors)).getAdapter() != loaded);

        profile.findViewById(R.id.icon_left_button).performClick();
        // Leaving puts the ticked factors into the result intent as ids.
        Intent result = shadowOf(profile).getResultIntent();
        assertEquals("[2]", String.valueOf(result.getStringArrayListExtra("risk_factors_list")));
        // Settings saves the risk factors once it receives the profile's result, so the cloud is
        // polled until one factor is stored.
        shadowOf(settings).receiveResult(profileIntent, Activity.RESULT_OK, result);
        waitUntil("the saved risk factors", () -> call(new GetRiskOperation(), null).getRisk_factor().length == 1);
        assertArrayEquals(new int[]{2}, call(new GetRiskOperation(), null).getRisk_factor());
    }

    @Test
    public void leavingRightAfterComingBackToTheProfileDoesNotCrashWhenTheRiskFactorsArrive() {
        SettingHomeActivity settings = open(new Intent(app, SettingHomeActivity.class));
        tap(screen(settings), app.getString(R.string.settings_profile));
        ActivityController<ProfileSettingActivity> controller = Robolectric.buildActivity(ProfileSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        ProfileSettingActivity profile = controller.get();
        waitUntil("the risk factors", () -> ((ListView) profile.findViewById(R.id.lvRiskFactors)).getAdapter() != null);
        // One GetRiskOperation reply has been logged for the first load.
        assertEquals(1, Measurements.logged(GetRiskOperation.class, "onResponse"));

        // Away and back: the profile reloads on resume, and the user leaves it before the replies come.
        controller.pause().stop().restart().resume();
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
        // Destroys the screen before the reload's replies are handled.
        controller.pause().stop().destroy();
        // A second onResponse line shows that the reload's reply was handled after destroy; a
        // crash there would fail the test.
        waitUntil("the reloaded risk factors", () -> Measurements.logged(GetRiskOperation.class, "onResponse") == 2);
    }
}
