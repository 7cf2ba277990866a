/*
 * Runs GreenMail as a local SMTP server on a dynamic port for each test and checks that
 * MailUtils.sendMail delivers a log mail. The mail carries its message in the first part and has
 * two log files attached. startSmtpServer and stopSmtpServer are package-visible, so
 * CrashHandlerTest can use the same server setup.
 */
package com.zalvato.android.dynohome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

/** The log mail: with the debug key on, a log goes out by SMTP with its log files attached. */
@RunWith(RobolectricTestRunner.class)
public class MailUtilsTest {

    private GreenMail smtp;

    /** Starts GreenMail as the SMTP server, with the account the mail logs in as. */
    static GreenMail startSmtpServer() {
        // A dynamic port avoids conflicts with a fixed port already in use or left over from
        // another test.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        // The account is registered under the name the log mail uses, so the mail's SMTP login is
        // accepted.
        smtp.setUser("log.sender.cn@mail.example", "log.sender.cn@mail.example", "YOUR_MAIL_PASSWORD");
        // The host and the actual port are published as system properties that the mail code uses
        // to reach this local server.
        System.setProperty("dynohome.smtp.host", "127.0.0.1");
        System.setProperty("dynohome.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        return smtp;
    }

    /**
     * The properties are cleared before the server stops, so a later test does not send mail to a
     * closed port.
     */
    static void stopSmtpServer(GreenMail smtp) {
        System.clearProperty("dynohome.smtp.host");
        System.clearProperty("dynohome.smtp.port");
        smtp.stop();
    }

    @Before
    public void setUp() {
        smtp = startSmtpServer();
    }

    @After
    public void tearDown() {
        stopSmtpServer(smtp);
    }

    @Test
    public void logMailWithItsAttachmentsReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A logcat capture as LogUtils.startLogcat writes it on a device.
        LogUtils.LOGFile(app, "dynolife.logcat.verbose.20240101120000", "D/LoginPresenter: login start");
        // With this key off, no log mail is expected.
        SPUtils.put("KEY_IS_SEND_EMAIL_LOG", true);
        // The HIGH level is expected to show at the end of the subject, as checked below.
        MailUtils.sendMail(app, MailUtils.MAIL_LOG_LEVEL.HIGH, "LoginPresenter: login failed");

        assertTrue(smtp.waitForIncomingEmail(10000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertTrue(mail.getSubject(), mail.getSubject().startsWith("DynoLife Log")
                && mail.getSubject().endsWith("HIGH"));
        Multipart parts = (Multipart) mail.getContent();
        // One body part and two attachments make three parts, which the loop below reads as
        // indices 1 and 2.
        assertEquals(3, parts.getCount());
        assertTrue(GreenMailUtil.getBody(parts.getBodyPart(0)).contains("login failed"));
        for (int i = 1; i < 3; i++) {
            BodyPart log = parts.getBodyPart(i);
            // Each attachment's name has to match a verbose or warning log file name, and each
            // file has to contain the message that was sent.
            assertTrue(log.getFileName(), log.getFileName().matches("dynolife\\.attach\\.(verbose|warning)\\.2\\.\\d+\\.log"));
            assertTrue(GreenMailUtil.getBody(log).contains("login failed"));
        }
        // Only the verbose attachment at index 1 is expected to include the logcat capture written
        // above.
        assertTrue(GreenMailUtil.getBody(parts.getBodyPart(1)).contains("D/LoginPresenter: login start"));
    }
}
