/*
 * Starts an empty local cloud, with no account created by a rule, so that the account exists only
 * after RegisterOperation runs. The test registers an account and then logs in to it, showing the
 * fields sent at registration come back at login.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudRegisterParamsEntity;
import com.zalvato.android.dynohome.stub.cloud.DynoCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The register job: RegisterOperation creates an account that can log in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterOperationTest {

    /**
     * A new server is started and closed for each test.
     */
    private DynoCloudServer cloud;

    @Before
    public void startCloud() {
        cloud = DynoCloudServer.start();
    }

    @After
    public void stopCloud() {
        cloud.close();
    }

    /**
     * Builds a full registration with a fixed password; the email is given as a parameter so each
     * call can make a separate account.
     */
    private static DynoCloudRegisterParamsEntity params(String email) {
        DynoCloudRegisterParamsEntity params = new DynoCloudRegisterParamsEntity();
        params.setEmail(email);
        params.setPassword("Secret1!x");
        params.setFirst_name("Grace");
        params.setLast_name("Hopper");
        params.setGender("female");
        params.setHeight("165");
        params.setWeight("55");
        params.setBirthday("1986-12-09");
        return params;
    }

    @Test
    public void registeredAccountCanLogIn() throws Exception {
        // DynoCloudEmptyData means success returns no content, so only the missing error is
        // checked.
        CloudCalls.Outcome<DynoCloudEmptyData> register = CloudCalls.run(new RegisterOperation(), params("grace@example.com"));
        assertNull(register.error);

        // logIn asserts that the login succeeded, so a failed registration also makes this step
        // fail.
        DynoCloudLoginDataEntity login = CloudCalls.logIn("grace@example.com", "Secret1!x");
        assertEquals("Hopper", login.getLast_name());
        assertEquals("1986-12-09", login.getBirthday());
    }
}
