package com.github.javiersantos.appupdater;

import android.content.Context;
import android.util.Log;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

/**
 * Stands in for the AppUpdater library (com.github.javiersantos:AppUpdater), which is not served.
 * As an app-store stand-in it has no newer release than the installed one, so start() finds that
 * no update is available and shows nothing.
 */
public class AppUpdater {

    private static final String TAG = "AppUpdater";

    private final Context context;
    private UpdateFrom updateFrom = UpdateFrom.GOOGLE_PLAY;
    private Display display = Display.DIALOG;
    private String btnDoNotShowAgain;
    private String btnDismiss;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        this.updateFrom = updateFrom;
        return this;
    }

    public AppUpdater setDisplay(Display display) {
        this.display = display;
        return this;
    }

    /** Text of the "don't show again" button; null leaves the button out. */
    public AppUpdater setButtonDoNotShowAgain(String text) {
        this.btnDoNotShowAgain = text;
        return this;
    }

    /** Text of the dismiss button; null leaves the button out. */
    public AppUpdater setButtonDismiss(String text) {
        this.btnDismiss = text;
        return this;
    }

    /**
     * Checks the store for a newer version than the installed one. The stand-in store holds only
     * the installed build, so no update is found and nothing is displayed.
     */
    public void start() {
        String installed;
        try {
            installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            installed = null;
        }
        // Only logs; the library looks up the store's latest version and shows the dialog when it
        // is newer.
        Log.d(TAG, "no update available from " + updateFrom + " for " + context.getPackageName()
                + " " + installed);
    }
}
