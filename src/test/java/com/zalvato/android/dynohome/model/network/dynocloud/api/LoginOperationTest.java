package com.zalvato.android.dynohome.model.network.dynocloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The login job: LoginOperation against the stand-in cloud stores profile and tokens, or names the error. */
@RunWith(RobolectricTestRunner.class)
public class LoginOperationTest {

    @Rule
    public final CloudWithAda cloud = new CloudWithAda();

    @Test
    public void loginStoresTheProfileAndTokens() throws Exception {
        DynoCloudLoginDataEntity data = CloudCalls.logIn("ada@example.com", "Secret1!x");

        UserProfile profile = UserProfile.getUserProfile();
        assertEquals("Ada", profile.getFirst_name());
        assertEquals("Lovelace", profile.getLast_name());
        assertEquals("170", profile.getHeight());
        assertEquals(data.getTokens().getAccess_token(), profile.getTokens().getAccess_token());
        assertEquals(data.getTokens().getRefresh_token(), SPUtils.get("KEY_REFRESH_TOKEN", ""));
        Date refreshExpiry = DateFormatUtils.getUTCDate(profile.getTokens().getRefresh_token_expires_in());
        assertTrue(refreshExpiry.after(new Date()));
    }

    @Test
    public void wrongPasswordAndUnknownEmailGiveTheirErrors() throws Exception {
        UserProfile.getUserProfile().setEmail("ada@example.com");
        UserProfile.getUserProfile().setPassword("Wrong1!xx");
        CloudCalls.Outcome<DynoCloudLoginDataEntity> wrongPassword = CloudCalls.run(new LoginOperation(), null);
        assertNull(wrongPassword.data);
        assertEquals(DynoCloudUtils.ErrorEvent.ERROR_WRONG_ACCOUNT_PASSWORD_COMBINATION, wrongPassword.error);

        UserProfile.getUserProfile().setEmail("nobody@example.com");
        CloudCalls.Outcome<DynoCloudLoginDataEntity> unknown = CloudCalls.run(new LoginOperation(), null);
        assertEquals(DynoCloudUtils.ErrorEvent.ERROR_WRONG_ACCOUNT, unknown.error);
    }
}
