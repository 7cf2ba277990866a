package com.zalvato.android.dynohome.model.network.dynocloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** BaseOperation's token path: a 401 refreshes the access token and retries; a dead refresh token logs out. */
@RunWith(RobolectricTestRunner.class)
public class BaseOperationTest {

    @Rule
    public final CloudWithAda cloud = CloudWithAda.signedInBy(CloudCalls::logIn);

    @After
    public void allowRefreshes() {
        // a failed refresh blocks every later refresh of the process; later tests start signed in
        BaseOperation.isTokenInValidFinal = false;
    }

    @Test
    public void staleAccessTokenIsRefreshedAndTheCallRetried() throws Exception {
        String stale = UserProfile.getUserProfile().getTokens().getAccess_token();
        cloud.accounts().expireAccessTokens();

        CloudCalls.Outcome<DynoCloudLoginDataEntity> info = CloudCalls.run(new GetUserInfoOperation(), null);
        assertEquals("Ada", info.data.getFirst_name());
        assertNotEquals(stale, UserProfile.getUserProfile().getTokens().getAccess_token());
    }

    @Test
    public void expiredRefreshTokenEndsTheSession() throws Exception {
        cloud.accounts().expireRefreshTokens();
        // the expiry the app holds is what tells "expired" from "signed in elsewhere"
        UserProfile.getUserProfile().getTokens().setRefresh_token_expires_in("2000-01-01T00:00:00.000Z");

        CloudCalls.Outcome<DynoCloudLoginDataEntity> info = CloudCalls.run(new GetUserInfoOperation(), null);
        assertEquals(DynoCloudUtils.ErrorEvent.ERROR_REFRESH_TOKEN_INVALID_EXCEPTION, info.error);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent logout = broadcasts.get(broadcasts.size() - 1);
        assertEquals(DynoCloudUtils.ACTION_USER_CREDENTIAl_INVALID, logout.getAction());
        assertTrue(logout.getBooleanExtra("com.zalvato.android.dynohome.dynocloud.REFRESH_TOKEN_EXPIRE", false));
    }
}
