/*
 * Signs in through the CloudWithAda rule and then expires the account's access tokens on the local
 * cloud, so that the next GetUserInfoOperation call gets a 401. Both tests check that the
 * operation refreshes the token and retries the call: once for a single call, and once for two
 * calls rejected at the same time.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BaseOperation's token path: a 401 refreshes the access token and retries. */
@RunWith(RobolectricTestRunner.class)
public class BaseOperationTest {

    /**
     * The rule logs in before each test through CloudCalls.logIn, so a token is stored in
     * UserProfile.
     */
    @Rule
    public final CloudWithAda cloud = CloudWithAda.signedInBy(CloudCalls::logIn);

    @Test
    public void staleAccessTokenIsRefreshedAndTheCallRetried() throws Exception {
        // The current token is saved so the test can show that a new one replaced it.
        String stale = UserProfile.getUserProfile().getTokens().getAccess_token();
        cloud.accounts().expireAccessTokens();

        CloudCalls.Outcome<DynoCloudLoginDataEntity> info = CloudCalls.run(new GetUserInfoOperation(), null);
        assertEquals("Ada", info.data.getFirst_name());
        // The new token is the proof that the refresh path ran and that the result came from the
        // retried call.
        assertNotEquals(stale, UserProfile.getUserProfile().getTokens().getAccess_token());
    }

    @Test
    public void twoCallsRejectedAtOnceBothGetTheirResult() throws Exception {
        cloud.accounts().expireAccessTokens();

        CloudCalls.Outcome<DynoCloudLoginDataEntity> first = new CloudCalls.Outcome<>();
        CloudCalls.Outcome<DynoCloudLoginDataEntity> second = new CloudCalls.Outcome<>();
        // Each call gets its own Outcome, and run() is used here instead of CloudCalls.run, so the
        // second call starts without waiting for the first.
        new GetUserInfoOperation().run(null, first);
        new GetUserInfoOperation().run(null, second);
        // Both 401s arrive and wait on the main looper, so they are handled together.
        Thread.sleep(500);
        // waitUntil idles the main looper on each check, so the queued 401 handling and the
        // callbacks can run, and it fails after 10 s.
        Measurements.waitUntil("both callbacks", () -> first.done() && second.done(), 10_000,
                () -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(first.succeeded());
        assertTrue(second.succeeded());
    }
}
