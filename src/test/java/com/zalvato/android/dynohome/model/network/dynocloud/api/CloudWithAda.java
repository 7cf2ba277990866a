package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.dyno.settings.SettingsDriver;
import com.zalvato.android.dynohome.stub.cloud.Accounts;
import com.zalvato.android.dynohome.stub.cloud.DynoCloudServer;
import com.zalvato.android.dynohome.stub.cloud.Sensors;

import org.junit.rules.ExternalResource;

import java.util.function.BiConsumer;

/**
 * A test rule: the stand-in cloud started before each test with Ada's account on it, Ada signed
 * in or not, and closed after the test, once the screens SettingsDriver opened are closed.
 */
public final class CloudWithAda extends ExternalResource {

    public static final String EMAIL = "ada@example.com";
    public static final String PASSWORD = "Secret1!x";

    private final BiConsumer<String, String> logIn;
    private DynoCloudServer cloud;
    private Accounts.User ada;

    /** Ada's account on the cloud, not signed in. */
    public CloudWithAda() {
        // With no logIn, before() creates the account but signs nobody in.
        this(null);
    }

    private CloudWithAda(BiConsumer<String, String> logIn) {
        this.logIn = logIn;
    }

    /** Ada's account on the cloud, signed in by logIn (given her email and password). */
    public static CloudWithAda signedInBy(BiConsumer<String, String> logIn) {
        return new CloudWithAda(logIn);
    }

    @Override
    protected void before() {
        cloud = DynoCloudServer.start();
        // The account is created before logIn runs, since signing in needs it.
        ada = cloud.accounts().add(EMAIL, PASSWORD, "Ada", "Lovelace", "female", "170", "60", "1990-12-10");
        if (logIn != null) {
            logIn.accept(EMAIL, PASSWORD);
        }
    }

    @Override
    protected void after() {
        // Runs for every test, whether or not SettingsDriver opened a screen.
        SettingsDriver.closeAll();
        cloud.close();
    }

    /** Ada's account. */
    public Accounts.User ada() {
        // Null until before() has run.
        return ada;
    }

    public Accounts accounts() {
        // Throws NullPointerException before before() has started the server.
        return cloud.accounts();
    }

    public Sensors sensors() {
        return cloud.sensors();
    }
}
