package com.zalvato.android.dynohome.model.network.dynocloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudRefreshTokenEntity;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The auto-login job's first step: RefreshTokenOperation trades the stored refresh token for a new access token. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTokenOperationTest {

    @Rule
    public final CloudWithAda cloud = new CloudWithAda();

    @Test
    public void refreshGivesAWorkingAccessToken() throws Exception {
        CloudCalls.logIn("ada@example.com", "Secret1!x");
        String before = UserProfile.getUserProfile().getTokens().getAccess_token();

        CloudCalls.Outcome<DynoCloudRefreshTokenEntity> refresh = CloudCalls.run(new RefreshTokenOperation(), null);
        assertNull(refresh.error);
        assertNotEquals(before, UserProfile.getUserProfile().getTokens().getAccess_token());
        assertEquals(refresh.data.getRefresh_token(), SPUtils.get("KEY_REFRESH_TOKEN", ""));

        CloudCalls.Outcome<DynoCloudLoginDataEntity> info = CloudCalls.run(new GetUserInfoOperation(), null);
        assertEquals("Ada", info.data.getFirst_name());
    }

    @Test
    public void unknownRefreshTokenIsReportedAsInvalid() throws Exception {
        CloudCalls.logIn("ada@example.com", "Secret1!x");
        UserProfile.getUserProfile().getTokens().setRefresh_token("not-a-token");

        CloudCalls.Outcome<DynoCloudRefreshTokenEntity> refresh = CloudCalls.run(new RefreshTokenOperation(), null);
        assertEquals(DynoCloudUtils.ErrorEvent.ERROR_REFRESH_TOKEN_INVALID_EXCEPTION, refresh.error);
    }
}
