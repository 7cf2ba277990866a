package com.zalvato.android.dynohome.utils;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions: the stack trace is saved (with device info and the latest logcat)
 * as a CRITICAL log through MailUtils, whose body file LogoActivity re-sends on the next start,
 * and the exception is then handed on to the previous default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = LogUtils.makeLogTag(CrashHandler.class);

    private static CrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * Installs this handler as the default one, keeping the handler it replaces.
     */
    public void setCrashHandler(Context context) {
        // The context is held for as long as the handler lives and is used when a crash is saved.
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Installing twice must not make this handler its own successor.
        if (current != this) {
            mDefaultHandler = current;
        }
        // The handler now covers every thread that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter stackTrace = new StringWriter();
        ex.printStackTrace(new PrintWriter(stackTrace));
        String content = "Crash in thread \"" + thread.getName() + "\"\n" + stackTrace;
        LogUtils.LOGE(TAG, content);

        try {
            // Saving may throw in turn. Catching Throwable makes sure the previous handler still
            // gets the exception.
            MailUtils.sendMail(mContext, MailUtils.MAIL_LOG_LEVEL.CRITICAL, content);
        } catch (Throwable t) {
            LogUtils.LOGE(TAG, "saving the crash log failed: " + t);
        }

        // Without a previous handler the trace is only printed; this handler does not end the
        // process itself.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }
}
