package com.zalvato.android.dynohome.model.network.dynocloud.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;

/**
 * Runs a cloud operation the way the app does (asynchronously, callbacks on the main looper) and
 * waits, idling the main looper, for its single outcome.
 */
final class CloudCalls {

    /** What the callback received: data on success, otherwise the error event. */
    static final class Outcome<R> {
        volatile boolean done;
        volatile R data;
        volatile DynoCloudUtils.ErrorEvent error;
    }

    private CloudCalls() {
    }

    static <P, R> Outcome<R> run(BaseOperation<P, R> operation, P param) throws InterruptedException {
        final Outcome<R> outcome = new Outcome<>();
        operation.run(param, new OperationCallBack<R, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(R data) {
                outcome.data = data;
                outcome.done = true;
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent error) {
                outcome.error = error;
                outcome.done = true;
            }
        });
        long deadline = System.currentTimeMillis() + 10_000;
        while (!outcome.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no callback from " + operation.getClass().getSimpleName(), outcome.done);
        return outcome;
    }

    /** Logs in through LoginOperation, as the login screen does, and expects success. */
    static DynoCloudLoginDataEntity logIn(String email, String password) throws InterruptedException {
        UserProfile.getUserProfile().setEmail(email);
        UserProfile.getUserProfile().setPassword(password);
        Outcome<DynoCloudLoginDataEntity> login = run(new LoginOperation(), null);
        assertNotNull("login failed: " + login.error, login.data);
        return login.data;
    }
}
