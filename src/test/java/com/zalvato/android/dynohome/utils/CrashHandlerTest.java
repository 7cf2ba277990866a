/*
 * Installs CrashHandler over a default handler that records what it is given, lets a thread die
 * with an uncaught exception, and then checks the crash was both passed on and saved to one log
 * file. It then starts LogoActivity with the mail key switched on and expects the saved crash to
 * arrive at a local SMTP server as a CRITICAL mail. The default handlers are restored in a finally
 * block so later tests are not affected.
 */
package com.zalvato.android.dynohome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.zalvato.android.dynohome.dyno.start.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

/** The crash handler: a crash is saved as a CRITICAL log mail, which the next start sends. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashIsSavedAndMailedOnTheNextStartAndStillPassedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The handlers the app installed (Umeng's hands on to CrashHandler) are put back after.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] passedOn = new Throwable[1];
        // The recording handler is set before CrashHandler is installed, so it is the handler
        // CrashHandler is expected to pass the crash on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        // The test's own Application is passed in, so the crash file is written under its files
        // directory.
        CrashHandler.getInstance().setCrashHandler(app);
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("measurement state lost");
            });
            crashing.start();
            // join() waits until the crashing thread has ended, so both handlers have finished
            // before the checks run.
            crashing.join();
        } finally {
            // CrashHandler is installed again with no default handler set, so it is no longer
            // chained to the recording handler; then the handler present before the test is
            // restored.
            Thread.setDefaultUncaughtExceptionHandler(null);
            CrashHandler.getInstance().setCrashHandler(app);
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        // The assertion fails unless the crash reached the recording handler after CrashHandler
        // ran.
        assertEquals("measurement state lost", passedOn[0].getMessage());
        // Only files with the crash-log prefix are counted, and exactly one crash must produce
        // exactly one file.
        File[] saved = app.getFilesDir().listFiles((dir, name) -> name.startsWith("dynolife.body.0."));
        assertEquals(1, saved.length);

        // The next start, with the debug key on, mails the saved crash log (MailUtils.reSendMail).
        SPUtils.put("KEY_IS_SEND_EMAIL_LOG", true);
        // The SMTP server is reused from MailUtilsTest, and it is stopped in the finally block
        // below.
        GreenMail smtp = MailUtilsTest.startSmtpServer();
        try {
            // Only setup() of the start activity is run; the wait below gives the mail up to 10 s
            // of real time to arrive.
            Robolectric.buildActivity(LogoActivity.class).setup();
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertTrue(mail.getSubject(), mail.getSubject().endsWith("CRITICAL"));
            String body = GreenMailUtil.getBody(((Multipart) mail.getContent()).getBodyPart(0));
            assertTrue(body, body.contains("IllegalStateException: measurement state lost"));
        } finally {
            MailUtilsTest.stopSmtpServer(smtp);
        }
    }
}
