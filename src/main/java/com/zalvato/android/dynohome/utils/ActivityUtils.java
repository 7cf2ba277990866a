package com.zalvato.android.dynohome.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import static com.zalvato.android.dynohome.utils.Preconditions.checkNotNull;

/**
 * Fragment transactions on a platform FragmentManager.
 */
public class ActivityUtils {

    /**
     * Puts fragment into the container frameId under tag, replacing what the container holds.
     */
    public static void replaceFragmentToActivity(FragmentManager fragmentManager,
                                                 Fragment fragment, int frameId, String tag) {
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes every fragment already added to frameId, then adds this one.
        transaction.replace(frameId, fragment, tag);
        // commit only schedules the transaction on the main thread. It throws
        // IllegalStateException when called after the activity has saved its state.
        transaction.commit();
    }

    /**
     * Same as replaceFragmentToActivity, but on the back stack, so Back (or popBackStack)
     * returns to the previous fragment.
     */
    public static void replaceFragmentToActivityWithBackStack(FragmentManager fragmentManager,
                                                              Fragment fragment, int frameId, String tag) {
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment, tag);
        // The back-stack entry is named by tag, so popBackStack(tag, ...) can pop back to it.
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    public static void removeFragmentToActivity(FragmentManager fragmentManager, Fragment fragment) {
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        // Like the other methods, the removal runs later, not before commit returns.
        transaction.commit();
    }
}
