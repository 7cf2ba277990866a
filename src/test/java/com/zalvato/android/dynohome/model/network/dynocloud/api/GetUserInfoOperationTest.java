/*
 * Logs in to a fresh account from the CloudWithAda rule, changes the phone number with
 * UpdateUserInfoOperation, and checks that GetUserInfoOperation returns the new number. It then
 * copies that result into UserProfile through DynoCloudUtils.setUserProfile.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateUserEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The profile refresh job: GetUserInfoOperation reads back what the profile screens changed. */
@RunWith(RobolectricTestRunner.class)
public class GetUserInfoOperationTest {

    /**
     * The no-argument rule creates the account without signing in, so the test logs in itself.
     */
    @Rule
    public final CloudWithAda cloud = new CloudWithAda();

    @Test
    public void userInfoReadsBackAnUpdatedPhoneNumber() throws Exception {
        // The email and password are the same as the rule's EMAIL and PASSWORD constants.
        CloudCalls.logIn("ada@example.com", "Secret1!x");
        // sent under the profile field's name, read back under the login entity's name
        CloudCalls.Outcome<DynoCloudUpdateUserEntity> update = CloudCalls.run(new UpdateUserInfoOperation(),
                Collections.singletonMap("cell_phone_number", "555-0100"));
        assertNull(update.error);

        CloudCalls.Outcome<DynoCloudLoginDataEntity> info = CloudCalls.run(new GetUserInfoOperation(), null);
        // The first name is checked as well, to show the other profile fields are left unchanged
        // by the update.
        assertEquals("555-0100", info.data.getCell_number());
        assertEquals("Ada", info.data.getFirst_name());
        // setUserProfile moves the login entity's cell_number into the profile's cell_phone_number
        // field.
        DynoCloudUtils.setUserProfile(info.data);
        assertEquals("555-0100", UserProfile.getUserProfile().getCell_phone_number());
    }
}
