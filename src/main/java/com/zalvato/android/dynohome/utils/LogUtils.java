package com.zalvato.android.dynohome.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging helpers: tagged logcat output, a capture of the logcat stream into files, the
 * "highlight" log of capture-session events, and the files MailUtils reads and attaches. All files
 * live in the app's files directory.
 */
public class LogUtils {

    private static final String LOG_PREFIX = "dyno_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    /**
     * Tags longer than 23 characters are rejected by Log on older Android releases.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    private static final String TAG = makeLogTag(LogUtils.class);

    private static final String LOGCAT_VERBOSE_PREFIX = "dynolife.logcat.verbose.";
    private static final String LOGCAT_WARNING_PREFIX = "dynolife.logcat.warning.";
    private static final String LOGH_FILE_NAME = "dynolife.highlight.log";

    // Context of the highlight log, set by startLOGH; the cache is written into its files dir.
    private static Context sLoghContext;
    private static final StringBuilder sLoghCache = new StringBuilder();

    public static String makeLogTag(String str) {
        // The prefix takes 5 characters and leaves 18. A longer name is cut to 17. Example:
        // "StatisticsScopeView" (19) becomes "dyno_StatisticsScopeVi", 22 characters.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }
        return LOG_PREFIX + str;
    }

    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void LOGD(final String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGI(final String tag, String message) {
        Log.i(tag, message);
    }

    public static void LOGW(final String tag, String message) {
        Log.w(tag, message);
    }

    public static void LOGE(final String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Starts a logcat process at the given level ("V" or "W") and copies its output, line by line,
     * into dynolife.logcat.verbose.&lt;time&gt; or dynolife.logcat.warning.&lt;time&gt; in the
     * files dir. When logcat cannot be started, this is logged and nothing else happens.
     */
    public static void startLogcat(Context context, String level) {
        // Any level other than "V" is written to the warning file, though logcat still filters at
        // that level.
        String prefix = "V".equals(level) ? LOGCAT_VERBOSE_PREFIX : LOGCAT_WARNING_PREFIX;
        final File file = new File(context.getFilesDir(),
                prefix + DateFormatUtils.getYearMonthDayHourMinuteSecond());

        final Process process;
        try {
            // The array form passes each argument to logcat unchanged, with no shell splitting.
            // "-v time" puts date and time on each line; "*:" + level filters every tag at that
            // level and above.
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "*:" + level});
        } catch (Exception e) {
            LOGW(TAG, "logcat " + level + " could not be started: " + e);
            return;
        }

        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader in = null;
                FileOutputStream out = null;
                try {
                    in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    // Append mode: two starts within the same second share one file.
                    out = new FileOutputStream(file, true);
                    String line;
                    while ((line = in.readLine()) != null) {
                        out.write((line + "\n").getBytes());
                        // Flushed on every line, so a crash loses nothing already read.
                        out.flush();
                    }
                } catch (IOException e) {
                    LOGW(TAG, "logcat capture stopped: " + e);
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        // nothing left to do
                    }
                    // Ends logcat once copying stops for any reason, so no process is left writing
                    // into a dead pipe.
                    process.destroy();
                }
            }
        }, "logcat-" + level);
        // A daemon thread does not keep the VM alive; it reads until logcat ends.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Starts the highlight log: its cache is flushed into a file in this context's files dir.
     */
    public static void startLOGH(Context context) {
        // Set under the cache lock, so a flush never reads a stale context mid-change.
        synchronized (sLoghCache) {
            sLoghContext = context;
        }
    }

    /**
     * Clears the highlight cache and starts it with the given line, e.g. a separator.
     */
    public static void startLOGHCache(String message) {
        synchronized (sLoghCache) {
            sLoghCache.setLength(0);
            sLoghCache.append(message).append('\n');
        }
    }

    /**
     * Adds one time-stamped line to the highlight cache; it reaches the file on flushLOGHCache.
     */
    public static void LOGHCache(String message) {
        // The stamp is taken outside the lock, so lines from threads running at once may land out
        // of time order.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (sLoghCache) {
            sLoghCache.append(time).append(' ').append(message).append('\n');
        }
    }

    /**
     * Appends the highlight cache to the highlight log file and empties it.
     */
    public static void flushLOGHCache() {
        synchronized (sLoghCache) {
            // Without startLOGH the cache is still emptied below, so its lines are lost, not
            // carried over.
            if (sLoghContext == null) {
                LOGW(TAG, "flushLOGHCache before startLOGH, cache dropped");
            } else {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(new File(sLoghContext.getFilesDir(), LOGH_FILE_NAME), true);
                    // getBytes uses the platform charset, which is UTF-8 on Android.
                    out.write(sLoghCache.toString().getBytes());
                } catch (IOException e) {
                    LOGE(TAG, "flushLOGHCache failed: " + e);
                } finally {
                    closeQuietly(out);
                }
            }
            // Emptied even when the write failed.
            sLoghCache.setLength(0);
        }
    }

    /**
     * Returns the highlight log file's text, or "" when nothing has been flushed yet.
     */
    public static String LOGReadH(Context context) {
        synchronized (sLoghCache) {
            // Read under the cache lock, so a flush cannot be half written when it is read.
            return readFile(new File(context.getFilesDir(), LOGH_FILE_NAME));
        }
    }

    /**
     * Writes content to fileName in the files dir, replacing an earlier file of that name.
     */
    public static void LOGFile(Context context, String fileName, String content) {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE truncates an existing file of that name.
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(content.getBytes());
        } catch (IOException e) {
            LOGE(TAG, "LOGFile " + fileName + " failed: " + e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Returns the text of the newest file in the files dir whose name starts with prefix (names
     * end in a sortable time stamp), or "" when there is none.
     */
    public static String LOGReadLatest(Context context, String prefix) {
        File[] files = context.getFilesDir().listFiles();
        File latest = null;
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(prefix)
                        && (latest == null || file.getName().compareTo(latest.getName()) > 0)) {
                    latest = file;
                }
            }
        }
        return latest == null ? "" : readFile(latest);
    }

    /**
     * App version and device description for the head of the log mails.
     */
    public static String getDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("App: ").append(context.getPackageName()).append(' ')
                    .append(info.versionName).append(" (").append(info.versionCode).append(")\n");
        } catch (Exception e) {
            sb.append("App: ").append(context.getPackageName()).append('\n');
        }
        sb.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" (").append(Build.BRAND).append(", ").append(Build.DEVICE).append(")\n");
        sb.append("Android: ").append(Build.VERSION.RELEASE)
                .append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("Build: ").append(Build.DISPLAY);
        return sb.toString();
    }

    private static String readFile(File file) {
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, length);
            }
            // Decoded with the platform charset, the same one the files were written in.
            return bytes.toString();
        } catch (IOException e) {
            LOGE(TAG, "read " + file.getName() + " failed: " + e);
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
