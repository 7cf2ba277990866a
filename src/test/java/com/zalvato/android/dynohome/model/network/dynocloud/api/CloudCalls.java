package com.zalvato.android.dynohome.model.network.dynocloud.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddPairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;

/**
 * Runs a cloud operation the way the app does (asynchronously, callbacks on the main looper) and
 * waits, idling the main looper, for its single outcome; or on the calling thread, as the app's
 * background jobs do.
 */
public final class CloudCalls {

    /** What the callback received: data on success, otherwise the error event. */
    public static final class Outcome<R> implements OperationCallBack<R, DynoCloudUtils.ErrorEvent> {
        /**
         * Volatile: set by the thread that calls back, read by the thread that waits.
         */
        private volatile boolean done;
        private volatile boolean succeeded;
        public volatile R data;
        public volatile DynoCloudUtils.ErrorEvent error;

        @Override
        public void onSuccess(R data) {
            this.data = data;
            succeeded = true;
            // Written last so that a reader who sees done also sees data and succeeded.
            done = true;
        }

        @Override
        public void onFail(DynoCloudUtils.ErrorEvent error) {
            this.error = error;
            // succeeded stays false, so a failure is told apart even when error is null.
            done = true;
        }

        /** Whether the operation has called back. */
        public boolean done() {
            return done;
        }

        /** Whether the operation called back with success. */
        public boolean succeeded() {
            return succeeded;
        }
    }

    private CloudCalls() {
    }

    public static <P, R> Outcome<R> run(BaseOperation<P, R> operation, P param) {
        final Outcome<R> outcome = new Outcome<>();
        operation.run(param, outcome);
        // Up to 10 000 ms; the main looper is idled on each check so that callbacks posted there
        // run.
        Measurements.waitUntil("a callback from " + operation.getClass().getSimpleName(), outcome::done,
                10_000, () -> shadowOf(Looper.getMainLooper()).idle());
        return outcome;
    }

    /**
     * Runs the operation synchronously, on this thread. Some operations hand their callback
     * something else than their response type, so R is the type the caller expects.
     */
    public static <P, R> Outcome<R> runNow(BaseOperation<P, ?> operation, P param) {
        // R is not checked against the operation; a wrong R fails only where the caller uses data.
        Outcome<R> outcome = new Outcome<>();
        // No wait follows, so the outcome is read as soon as run returns.
        operation.run(param, outcome, false);
        return outcome;
    }

    /** Logs in through LoginOperation, as the login screen does, and expects success. */
    public static DynoCloudLoginDataEntity logIn(String email, String password) {
        // LoginOperation gets no parameter; the credentials go through the user profile.
        UserProfile.getUserProfile().setEmail(email);
        UserProfile.getUserProfile().setPassword(password);
        return loggedIn(run(new LoginOperation(), null));
    }

    /** Logs in through LoginOperation on this thread, as a finished login leaves the app. */
    public static DynoCloudLoginDataEntity logInNow(String email, String password) {
        UserProfile.getUserProfile().setEmail(email);
        UserProfile.getUserProfile().setPassword(password);
        return loggedIn(runNow(new LoginOperation(), null));
    }

    /** Pairs a device with the signed-in account, as the add-device pages do, and expects success. */
    public static void pair(String name, String serial, int type) {
        assertTrue(runNow(new AddPairedDeviceOperation(),
                new DynoCloudAddPairedDeviceParamsEntity(name, "Dynolife", serial, type)).succeeded());
    }

    private static DynoCloudLoginDataEntity loggedIn(Outcome<DynoCloudLoginDataEntity> login) {
        // Null data means the login did not succeed; the message carries the error event.
        assertNotNull("login failed: " + login.error, login.data);
        return login.data;
    }
}
