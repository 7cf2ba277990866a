/*
 * Tests the app update flow against an S3 server started for each test. setUp creates
 * AppUpgradeService, registers its binder with Robolectric so bindService returns it, and prepares
 * mounted storage, the write permission and the non-market install setting. checkForNewVersion
 * binds, asks the service for a version and waits until the Recorder has an answer.
 * startUpgradeScreen feeds that entity to AppUpgradeActivity, which downloads the package from the
 * bucket, compares its MD5 and starts the installer. waitUntil keeps idling the main looper,
 * because the service and activity report back through it from background work.
 */
package com.zalvato.android.dynohome.dyno.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.network.amazons3.AppUpgradeEntity;
import com.zalvato.android.dynohome.model.network.amazons3.AppUpgradeService;
import com.zalvato.android.dynohome.stub.s3.S3Server;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The app update job: AppUpgradeService reads the configuration from S3 (the stand-in) and offers
 * a newer version; AppUpgradeActivity, started with it as LogoActivity starts it, downloads the
 * package, checks its MD5 and starts the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeActivityTest {
    /**
     * The bucket that both the configuration and the package are put into.
     */
    private static final String BUCKET = "example-update-bucket";
    /**
     * The configuration key. Under the debug setting, the service reads it with a "debug/" prefix
     * instead.
     */
    private static final String CONFIGURATION = "cradle_update_configuration.xml";
    private static final String PACKAGE = "dynohome-2.2.0.apk";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * 50,000 bytes that setUp fills with i * 31 cut to a byte, so the content and its MD5 are the
     * same on every run.
     */
    private final byte[] apk = new byte[50_000];
    private S3Server s3;
    /**
     * Created in setUp and destroyed in tearDown. Its binder is the one every bindService call in
     * a test receives.
     */
    private ServiceController<AppUpgradeService> serviceController;

    /** Records what the service reports, from whichever thread it reports on. */
    private static class Recorder implements AppUpgradeService.UpgradeServiceCallback {
        volatile boolean answered;
        volatile AppUpgradeEntity entity;
        volatile int error = -1;

        @Override
        public void onNewVersionAvailable(AppUpgradeEntity newVersion) {
            // entity is written before answered, so a reader that sees answered as true also sees
            // the entity.
            entity = newVersion;
            answered = true;
        }

        @Override
        public void onUpgradeFailed(int errorType) {
            error = errorType;
            answered = true;
        }

        /**
         * Progress and download callbacks are not checked in these tests.
         */
        @Override
        public void onProgressChanged(int progress) {
        }

        @Override
        public void onCheckExistingApk(boolean exists, String filePath) {
        }

        @Override
        public void onApplicationDownloaded(boolean isSucceed, String savedFileName) {
        }
    }

    @Before
    public void setUp() {
        for (int i = 0; i < apk.length; i++) {
            // The byte cast keeps the low eight bits, so values wrap every 256 / gcd(31, 256) =
            // 256 positions.
            apk[i] = (byte) (i * 31);
        }
        s3 = S3Server.start();
        // Mounted storage, the write permission and allowed non-market installs are set before
        // anything runs. Without them the download or install step has nowhere to write or cannot
        // start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        serviceController = Robolectric.buildService(AppUpgradeService.class).create();
        // Binds once by hand and registers the binder for the component, so app.bindService later
        // connects to this same service instance.
        IBinder binder = serviceController.get().onBind(new Intent(app, AppUpgradeService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppUpgradeService.class), binder);
    }

    @After
    public void tearDown() {
        serviceController.destroy();
        s3.close();
    }

    private static String configuration(String revision, String build, String md5) {
        // Only the revision, build and MD5 vary between tests; the note is always "Fixes" and
        // force update is always false.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><update><name>" + PACKAGE + "</name>"
                + "<revision>" + revision + "</revision><build>" + build + "</build>"
                + "<note>Fixes</note><forceupdate>false</forceupdate><md5>" + md5 + "</md5></update>";
    }

    private static String md5(byte[] bytes) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
        // Signum 1 reads the digest as unsigned, and %032x pads with leading zeros. A digest
        // starting with a zero byte still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Allows 15 seconds in all. Each pass idles the main looper so posted callbacks run, then
        // sleeps 10 ms so background threads can progress.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs whatever was posted in the pass that satisfied the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds the service and asks for a new version, as LogoActivity.startUpgradeService does. */
    private Recorder checkForNewVersion() throws InterruptedException {
        final Recorder recorder = new Recorder();
        // Robolectric delivers onServiceConnected through the main looper, which waitUntil idles.
        app.bindService(new Intent(app, AppUpgradeService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                AppUpgradeService upgrade = ((AppUpgradeService.AppUpgradeBinder) service).getService();
                // The service must not already be upgrading before the check is started.
                assertFalse(upgrade.isUpgrading());
                upgrade.setCallback(recorder);
                upgrade.checkAvailableNewVersion();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Returns once either callback has fired, whether with an offer or an error.
        waitUntil(() -> recorder.answered);
        return recorder;
    }

    /** Starts the upgrade screen with the intent LogoActivity.startUpgradeActivity builds. */
    private AppUpgradeActivity startUpgradeScreen(AppUpgradeEntity entity) {
        Intent intent = new Intent(app, AppUpgradeActivity.class);
        // The same two extras that the launching screen puts on this intent.
        intent.putExtra("key_go_to_login_act", true);
        intent.putExtra("key_upgrade_params", entity);
        ActivityController<AppUpgradeActivity> controller =
                Robolectric.buildActivity(AppUpgradeActivity.class, intent).setup();
        return controller.get();
    }

    private File savedPackage() {
        // The activity is expected to save the package under this folder of external storage,
        // named after the package.
        return new File(Environment.getExternalStorageDirectory(), "zalvato/" + PACKAGE);
    }

    @Test
    public void newerVersionOnS3IsDownloadedCheckedAndInstalled() throws Exception {
        s3.put(BUCKET, CONFIGURATION, configuration("2.2.0", "001", md5(apk))
                .getBytes(StandardCharsets.UTF_8));
        s3.put(BUCKET, PACKAGE, apk);

        AppUpgradeEntity entity = checkForNewVersion().entity;
        assertNotNull(entity);
        assertEquals(PACKAGE, entity.getName());
        assertEquals("2.2.0", entity.getRevision());
        assertEquals(md5(apk), entity.getMd5());
        assertFalse(entity.isForceUpdate());

        AppUpgradeActivity activity = startUpgradeScreen(entity);
        // Download and MD5 check run in the background; the first started activity marks the end
        // of both.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(savedPackage().getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(savedPackage().toPath()));
        assertEquals(activity.getString(R.string.download_success),
                ((TextView) activity.findViewById(R.id.update_info_text_view)).getText().toString());
        // Equal widths of the foreground and the full bar mean progress reached 100%.
        assertEquals(activity.findViewById(R.id.progress_bar).getLayoutParams().width,
                activity.findViewById(R.id.progress_bar_fg).getLayoutParams().width);
    }

    @Test
    public void packageWithWrongMd5IsRefused() throws Exception {
        s3.put(BUCKET, PACKAGE, apk);
        AppUpgradeEntity entity = new AppUpgradeEntity();
        entity.setName(PACKAGE);
        entity.setRevision("2.2.0");
        entity.setBuild("001");
        // The MD5 of the package without its last byte, which cannot match the downloaded 50,000
        // bytes.
        entity.setMd5(md5(Arrays.copyOf(apk, apk.length - 1)));

        AppUpgradeActivity activity = startUpgradeScreen(entity);
        TextView info = (TextView) activity.findViewById(R.id.update_info_text_view);
        // The wait ends once any message is shown; the message must then be the failure text.
        waitUntil(() -> info.getText().length() > 0);

        assertEquals(activity.getString(R.string.upgrade_failed), info.getText().toString());
        // A refused package must leave no file behind and start no installer.
        assertFalse(savedPackage().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checkOffersOnlyANewerVersionAndReportsAMissingConfiguration() throws Exception {
        // No configuration on S3: the SDK's NoSuchKey error is reported as a download failure.
        assertEquals(AppUpgradeService.ERROR_DOWNLOAD_CONFIGURATION_FAIL, checkForNewVersion().error);

        // The installed release is "v2.1.4 (028)".
        s3.put(BUCKET, CONFIGURATION, configuration("2.1.4", "028", "0").getBytes(StandardCharsets.UTF_8));
        // The check is answered, but with no entity and no error code, so a configuration equal to
        // the installed revision and build offers nothing.
        Recorder same = checkForNewVersion();
        assertEquals(-1, same.error);
        assertNull(same.entity);
        // Same revision with build 029, one above the installed 028, is offered.
        s3.put(BUCKET, CONFIGURATION, configuration("2.1.4", "029", "0").getBytes(StandardCharsets.UTF_8));
        assertEquals("029", checkForNewVersion().entity.getBuild());

        // The debug setting reads the configuration under "debug/" and always offers it.
        SPUtils.put("KEY_UPGRADE_DEBUG", true);
        s3.put(BUCKET, "debug/" + CONFIGURATION,
                configuration("2.1.4", "028", "0").getBytes(StandardCharsets.UTF_8));
        // Under the debug setting, the unchanged build 028 is offered all the same.
        assertEquals("028", checkForNewVersion().entity.getBuild());
    }
}
