/*
 * Robolectric tests for the settings home screen. The rule logs the account in through CloudCalls,
 * and SettingsDriver helpers open activities, tap rows or dialog items by their text and wait for
 * asynchronous answers. Activities the screen starts are not launched: the tests read them from
 * the shadow's started-intent queue, act as the other app where needed and feed results back with
 * receiveResult. Outcomes are checked in three places: SPUtils preferences, the account's
 * server-side state, and a fresh settings screen opened afterwards.
 */
package com.zalvato.android.dynohome.dyno.settings.home;

import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.call;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.dialogTitled;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.findText;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.open;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.screen;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.showingDialog;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.tap;
import static com.zalvato.android.dynohome.dyno.settings.SettingsDriver.waitUntil;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls.logIn;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda.EMAIL;
import static com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda.PASSWORD;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.calibration.CalibrationActivity;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.settings.about.AboutActivity;
import com.zalvato.android.dynohome.dyno.settings.device.DeviceActivity;
import com.zalvato.android.dynohome.dyno.settings.goals.GoalsActivity;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileSettingActivity;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileRiskFactorsInfoEntity;
import com.zalvato.android.dynohome.dyno.settings.tutorials.TutorialsListActivity;
import com.zalvato.android.dynohome.dyno.settings.units.UnitsActivity;
import com.zalvato.android.dynohome.dyno.start.StartActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudWithAda;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetRiskOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The settings home job: its menu, logout, email confirmation, avatar and risk factors, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class SettingHomeActivityTest {

    @Rule
    public final CloudWithAda cloud = CloudWithAda.signedInBy(CloudCalls::logIn);

    private final Context app = RuntimeEnvironment.getApplication();

    private SettingHomeActivity openSettingsHome() {
        return open(new Intent(app, SettingHomeActivity.class));
    }

    /**
     * The RecyclerView binds only rows near the viewport. The test scrolls and waits until the
     * row's holder exists, so a tap by text can find it.
     */
    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil("menu row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
    }

    @Test
    public void settingsFromHomeOpenEachRowsScreenAndLogOutToTheStartScreen() {
        // Set to true first so the test can see logout turn it to false.
        SPUtils.put("KEY_IS_AUTO_LOGIN", true);
        HomeActivity home = open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.hub_title_settings).performClick();
        SettingHomeActivity settings = open(shadowOf(home).getNextStartedActivity());
        assertEquals("Ada Lovelace", ((TextView) settings.findViewById(R.id.profile_fullname)).getText().toString());

        // These two arrays are parallel: entry i is the menu row at position i and the screen it
        // must start.
        int[] rows = {R.string.settings_profile, R.string.settings_goals, R.string.settings_my_devices,
                R.string.mobile_calibration_title, R.string.settings_units, R.string.settings_tutorials, R.string.mobile_about};
        Class<?>[] screens = {ProfileSettingActivity.class, GoalsActivity.class, DeviceActivity.class,
                CalibrationActivity.class, UnitsActivity.class, TutorialsListActivity.class, AboutActivity.class};
        RecyclerView menu = (RecyclerView) settings.findViewById(R.id.settingList);
        for (int i = 0; i < rows.length; i++) {
            scrollTo(menu, i);
            tap(screen(settings), app.getString(rows[i]));
            // Robolectric queues plain startActivity calls here too, with request code −1, which
            // the check below relies on.
            ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            // only the profile is started for a result (request 0): it hands back the risk factors
            assertEquals(i == 0 ? 0 : -1, started.requestCode);
        }

        // The logout row comes right after the seven screen rows, at position 7.
        scrollTo(menu, rows.length);
        tap(screen(settings), app.getString(R.string.mobile_logout));
        // Pressing the dialog's btnNegative button is what leads on to the logout checked below.
        dialogTitled(app.getString(R.string.settings_logout_dialog_content)).findViewById(R.id.btnNegative).performClick();
        Intent start = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        // Masks the flags so only these two are compared; any other flags on the intent are
        // ignored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                start.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(settings.isFinishing());
        // The default "?" tells an absent key apart from a token that logout cleared to "".
        assertEquals("", SPUtils.get("KEY_REFRESH_TOKEN", "?"));
        assertEquals(false, SPUtils.get("KEY_IS_AUTO_LOGIN", true));
    }

    @Test
    public void unconfirmedEmailResendsTheMailAndAConfirmedOneShowsItsBadge() {
        SettingHomeActivity settings = openSettingsHome();
        TextView email = (TextView) settings.findViewById(R.id.profile_email);
        String tip = app.getString(R.string.account_view_confirm_email_tip);
        // The tip text in place of the address marks an unconfirmed email once the account state
        // has loaded.
        waitUntil("the confirmation state", () -> tip.contentEquals(email.getText()));
        assertEquals(View.GONE, settings.findViewById(R.id.ivEmailConfirmed).getVisibility());

        email.performClick();
        dialogTitled(app.getString(R.string.settigns_email_confirm_dialog_content)).findViewById(R.id.btnNegative).performClick();
        waitUntil("the sent message", () -> dialogTitled(app.getString(R.string.verify_email_dialog_send_success)) != null);
        // Exactly one confirmation mail reaches the server for one confirmed dialog.
        assertEquals(1, cloud.ada().confirmMailsSent());

        // The email is confirmed on the server side, then a fresh settings screen must load the
        // new state.
        cloud.ada().confirmEmail();
        SettingHomeActivity again = openSettingsHome();
        TextView emailAgain = (TextView) again.findViewById(R.id.profile_email);
        waitUntil("the confirmed email", () -> EMAIL.contentEquals(emailAgain.getText()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivEmailConfirmed).getVisibility());
    }

    /**
     * Opens the avatar source chooser, waits until the dialog shows the wanted item, then taps it.
     */
    private static void chooseAvatarSource(SettingHomeActivity settings, int choice) {
        settings.findViewById(R.id.profile_picture).performClick();
        String item = settings.getString(choice);
        waitUntil("the avatar choices", () -> showingDialog() != null
                && findText(showingDialog().getWindow().getDecorView(), item) != null);
        tap(showingDialog().getWindow().getDecorView(), item);
    }

    @Test
    public void aTakenAndCroppedAvatarIsUploadedAndShownAfterReload() throws Exception {
        // Storage is mounted and the camera permission granted before the camera choice is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingHomeActivity settings = openSettingsHome();
        chooseAvatarSource(settings, R.string.upload_avatar_take_picture);

        // the camera writes a 64 x 48 picture where the intent asks, through the content resolver
        ShadowActivity.IntentForResult camera = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is expected to write to the URI passed in EXTRA_OUTPUT; the test writes its
        // JPEG there through the content resolver.
        Uri taken = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (OutputStream out = app.getContentResolver().openOutputStream(taken)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered against the captured intent, so it reaches the request that
        // started the camera.
        shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // the cropper reads the taken picture, writes its centred square where it is told, then answers
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The cropper must be allowed to read the taken picture's URI.
        assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Bitmap read;
        try (InputStream in = app.getContentResolver().openInputStream(crop.intent.getData())) {
            read = BitmapFactory.decodeStream(in);
        }
        Uri output = crop.intent.getParcelableExtra("output");
        // The crop output is written through its file path rather than the content resolver.
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            // Centred square of the 64 × 48 picture: x = (64 − 48) / 2 = 8, y = 0, side 48.
            Bitmap.createBitmap(read, 8, 0, 48, 48).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload is asynchronous; the account's profile gets an image only once it has
        // finished.
        waitUntil("the avatar upload", () -> cloud.ada().profile("image") != null);

        // Logging in again reloads the profile, so the local copy should carry the uploaded image.
        logIn(EMAIL, PASSWORD);
        assertEquals(cloud.ada().profile("image"), UserProfile.getUserProfile().getImage());
        SettingHomeActivity again = openSettingsHome();
        Drawable avatar = ((ImageView) again.findViewById(R.id.profile_picture)).getDrawable();
        // the round crop of the 48 x 48 square, not the layout's placeholder
        assertEquals(48, ((BitmapDrawable) avatar).getBitmap().getWidth());

        // a file that is not from the gallery is refused
        chooseAvatarSource(again, R.string.upload_avatar_choose_from_photos);
        ShadowActivity.IntentForResult gallery = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(again).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        assertEquals("Please choose a picture from the photo gallery.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void riskFactorsTickedInTheProfileAreSavedAndShowAfterReload() {
        SettingHomeActivity settings = openSettingsHome();
        tap(screen(settings), app.getString(R.string.settings_profile));
        // Kept so the same intent can both receive the result and open the profile again later.
        Intent profileIntent = shadowOf(settings).getNextStartedActivity();
        ProfileSettingActivity profile = open(profileIntent);
        // The risk factor list loads asynchronously; the test waits until one of its names is on
        // screen.
        waitUntil("the risk factors", () -> findText(screen(profile), "Diabetes") != null);
        tap(screen(profile), "Diabetes");
        tap(screen(profile), "Smoking");
        profile.findViewById(R.id.icon_left_button).performClick();
        assertTrue(profile.isFinishing());
        // Ticking factors makes leaving return RESULT_OK with the changes in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // Hands the profile's result to the settings screen, which saves the factors to the
        // server.
        shadowOf(settings).receiveResult(profileIntent, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        // The server stores the ticked factors as ids; the test waits until both have arrived
        // before comparing them.
        waitUntil("the saved risk factors", () -> call(new GetRiskOperation(), null).getRisk_factor().length == 2);
        assertArrayEquals(new int[]{2, 6}, call(new GetRiskOperation(), null).getRisk_factor());

        // Opens the profile again from the same intent, so its ticks come from the saved server
        // state.
        ProfileSettingActivity reloaded = open(profileIntent);
        waitUntil("the risk factors", () -> findText(screen(reloaded), "Diabetes") != null);
        ListView list = (ListView) reloaded.findViewById(R.id.lvRiskFactors);
        List<String> ticked = new ArrayList<>();
        // Collects the names of selected entries in adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ProfileRiskFactorsInfoEntity factor = (ProfileRiskFactorsInfoEntity) list.getAdapter().getItem(i);
            if (factor.isSelected()) {
                ticked.add(factor.getName());
            }
        }
        assertEquals("[Diabetes, Smoking]", ticked.toString());
        // leaving without a change hands nothing back
        reloaded.findViewById(R.id.icon_left_button).performClick();
        assertFalse(shadowOf(reloaded).getResultCode() == Activity.RESULT_OK);
    }
}
