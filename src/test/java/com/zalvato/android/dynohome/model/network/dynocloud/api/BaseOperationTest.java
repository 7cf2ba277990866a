package com.zalvato.android.dynohome.model.network.dynocloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BaseOperation's token path: a 401 refreshes the access token and retries. */
@RunWith(RobolectricTestRunner.class)
public class BaseOperationTest {

    @Rule
    public final CloudWithAda cloud = CloudWithAda.signedInBy(CloudCalls::logIn);

    @Test
    public void staleAccessTokenIsRefreshedAndTheCallRetried() throws Exception {
        String stale = UserProfile.getUserProfile().getTokens().getAccess_token();
        cloud.accounts().expireAccessTokens();

        CloudCalls.Outcome<DynoCloudLoginDataEntity> info = CloudCalls.run(new GetUserInfoOperation(), null);
        assertEquals("Ada", info.data.getFirst_name());
        assertNotEquals(stale, UserProfile.getUserProfile().getTokens().getAccess_token());
    }
}
