/*
 * Drives the app through its first two screens and records what each one shows. A local cloud
 * server from DynoCloudServer runs for the whole test and is closed by try-with-resources. The
 * launcher activity is built and shown, the main looper's clock is advanced two seconds, and any
 * activity started in that time is built and shown too. open does the building, prints the
 * activity's name and visible texts through printTexts, and draws its window into a PNG.
 */
package com.zalvato.android.dynohome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvato.android.dynohome.stub.cloud.DynoCloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start on the Robolectric host (README: run with -Dtest=AppStart, not part of the test
 * run): starts the stand-in cloud server, boots MainApplication from the manifest, opens the
 * launcher activity, lets the splash time run out and prints the activity then on screen with its
 * texts; a screenshot of each screen is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (DynoCloudServer cloud = DynoCloudServer.start()) {
            System.out.println("Stand-in cloud: " + cloud.url());
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = open(launch);
            // Advances the looper's clock so that tasks posted with a delay of up to two seconds
            // run, letting the launcher screen start its successor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Null when nothing was started within those two seconds; only the launcher screen is
            // reported then.
            if (next != null) {
                open(next);
            }
        }
    }

    private static Activity open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException when the component named in the intent is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs tasks queued on the main looper during setup, so the printed texts and the
        // screenshot include their effects.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("On screen: " + type.getName());
        printTexts(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named by the activity's simple name, so each run overwrites the previous screenshot of
        // the same screen.
        File file = new File(dir, type.getSimpleName() + ".png");
        // createBitmap rejects a zero size, so an unmeasured window becomes a 1x1 image instead of
        // failing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
        return activity;
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, so only texts a user could see are printed, in
        // depth-first child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
