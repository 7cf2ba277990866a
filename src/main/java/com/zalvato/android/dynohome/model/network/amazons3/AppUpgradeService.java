/*
 * Checks a storage bucket for a newer build of the app, then downloads the APK, verifies its MD5,
 * and has a step that opens the file with the package installer. A client binds to this Service
 * and calls its public methods. Those methods only post messages to a handler on a private
 * background thread, which runs one step at a time. The steps are: fetch the XML configuration
 * into internal storage, parse it into the shared AppUpgradeEntity and compare it with the local
 * version, then download the APK to external storage. Downloads go through AwsDownloader, whose
 * listener reads mFileType to tell the configuration from the APK; a finished configuration posts
 * the parse step back onto the handler. Results and failures reach the client only through the
 * UpgradeServiceCallback given to setCallback.
 */
package com.zalvato.android.dynohome.model.network.amazons3;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Xml;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class AppUpgradeService extends Service {
    private final String TAG = getClass().getSimpleName();

    /**
     * XML tag names matched case-insensitively in parseConfiguration; each tag's text goes into
     * the matching field of mUpgradeEntity.
     */
    private final String NAME = "name";
    private final String REVISION = "revision";
    private final String BUILD = "build";
    private final String NOTE = "note";
    private final String FORCE_UPDATE = "forceupdate";
    private final String MD5 = "md5";

    /**
     * Message codes for the worker handler; each code starts one step of the upgrade, and the
     * handler runs them in the order they were posted.
     */
    private final int MSG_CHECK_AVAILABLE_NEW_VERSION = 0;
    private final int MSG_PARSE_CONFIGURATION = 1;
    private final int MSG_START_TO_DOWNLOAD_APP = 2;
    private final int MSG_START_TO_INSTALL = 3;
    private final int MSG_CHECK_EXISTING_APK = 4;

    private final String BUCKET_NAME = "example-update-bucket";
    private final String CONFIGURATION_FILE = "cradle_update_configuration.xml";

    /**
     * Appended to the external storage root. The download step and the existing-APK check build
     * the same path, so the check finds the file the download saved.
     */
    private final String APP_SAVED_PATH = "/zalvato/";

    // application upgrade error type
    public static final int ERROR_DOWNLOAD_CONFIGURATION_FAIL = 0;
    public static final int ERROR_PARSE_CONFIGURATION_FAIL = 1;
    public static final int ERROR_WRONG_LOCAL_VERSION = 2;
    public static final int ERROR_DOWNLOAD_APPLICATION_FAIL = 3;
    public static final int ERROR_EXTERNAL_STORAGE_UNAVAILABLE = 4;

    /**
     * Set by the handler just before each download and read later by the download listener, so
     * COMPLETED and onError know which file finished. While it is still FILE_TYPE_NONE, onError
     * reports nothing.
     */
    private final int FILE_TYPE_NONE = -1;
    private final int FILE_TYPE_CONFIGURATION = 0;
    private final int FILE_TYPE_APPLICATION = 1;
    private int mFileType = FILE_TYPE_NONE;

    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private UpgradeServiceCallback mCallback;
    private AwsDownloader mAwsDownloader;
    /**
     * Remote key and local path of the current download; the listener's MD5 check and installApk
     * both read mSavedFileName.
     */
    private String mFileName = null;
    private String mSavedFileName = null;
    private boolean isBusy = false;
    /**
     * Starts as an empty entity from onCreate, is filled in by parseConfiguration, and is replaced
     * outright by checkExistingApk and startToUpgrade.
     */
    private AppUpgradeEntity mUpgradeEntity;

    private AppUpgradeBinder mBinder = new AppUpgradeBinder();

    public AppUpgradeService() {
    }

    /**
     * Methods called from handleMessage and parseConfiguration run on the worker thread, not the
     * main thread.
     */
    public interface UpgradeServiceCallback {
        void onNewVersionAvailable(AppUpgradeEntity entity);

        void onProgressChanged(int progress);

        void onUpgradeFailed(int errorType);

        void onCheckExistingApk(boolean exists, String filePath);

        void onApplicationDownloaded(boolean isSucceed, String savedFileName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.LOGD(TAG, "onCreate");

        // Every message is handled in turn on this one background thread, so downloads are
        // started, and parsing and hashing run, off the main thread and never in parallel with
        // each other.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.LOGD(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    case MSG_CHECK_AVAILABLE_NEW_VERSION:
                        // The configuration is saved in the app's internal files directory;
                        // parseConfiguration later opens it by the same name through
                        // openFileInput.
                        mFileType = FILE_TYPE_CONFIGURATION;

                        mFileName = CONFIGURATION_FILE;
                        mSavedFileName = getFilesDir() + "/" + mFileName;

                        downloadFile(mFileName, mSavedFileName);
                        break;
                    case MSG_PARSE_CONFIGURATION:
                        parseConfiguration();
                        break;
                    case MSG_START_TO_DOWNLOAD_APP:
                        mFileType = FILE_TYPE_APPLICATION;

                        if (mUpgradeEntity == null && mCallback != null) {
                            mCallback.onUpgradeFailed(ERROR_DOWNLOAD_APPLICATION_FAIL);
                            return;
                        }

                        // The APK is written to external storage, so any state other than
                        // MEDIA_MOUNTED ends the step with ERROR_EXTERNAL_STORAGE_UNAVAILABLE.
                        String state = Environment.getExternalStorageState();
                        if (!Environment.MEDIA_MOUNTED.equals(state)) {
                            LogUtils.LOGE(TAG, "External Storage not mounted.");
                            if (mCallback != null) {
                                mCallback.onUpgradeFailed(ERROR_EXTERNAL_STORAGE_UNAVAILABLE);
                            }
                            return;
                        }

                        mFileName = mUpgradeEntity.getName();
                        mSavedFileName = Environment.getExternalStorageDirectory() + APP_SAVED_PATH + mFileName;

                        LogUtils.LOGD(TAG, "mSavedFileName = " + mSavedFileName);

                        // The parent folder of the target path, created with mkdirs when missing.
                        File file = new File(mSavedFileName).getParentFile();
                        if (!file.exists()) {
                            try {
                                boolean result = file.mkdirs();
                                LogUtils.LOGD(TAG, "create file result = " + result);
                            } catch (Exception e) {
                                e.printStackTrace();

                                if (mCallback != null) {
                                    mCallback.onUpgradeFailed(ERROR_EXTERNAL_STORAGE_UNAVAILABLE);
                                }

                                return;
                            }
                        }

                        // Deletes every .apk already in the folder, so after the download only the
                        // new file is left there.
                        cleanAppFiles(file);
                        downloadFile(mFileName, mSavedFileName);
                        break;
                    case MSG_START_TO_INSTALL:
                        installApk();
                        break;
                    case MSG_CHECK_EXISTING_APK:
                        if (mCallback != null) {
                            // Without an expected MD5 and a file name there is nothing to compare,
                            // so the result is false.
                            if (mUpgradeEntity != null
                                    && mUpgradeEntity.getMd5() != null
                                    && mUpgradeEntity.getName() != null) {
                                String filePath = Environment.getExternalStorageDirectory()
                                        + APP_SAVED_PATH + mUpgradeEntity.getName();
                                File apkFile = new File(filePath);
                                if (apkFile.exists()) {
                                    FileInputStream in = null;
                                    try {
                                        in = new FileInputStream(apkFile);
                                        // Maps the whole file read-only and feeds it to the digest
                                        // in a single update.
                                        MappedByteBuffer byteBuffer =
                                                in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                                                        apkFile.length());
                                        MessageDigest md5 = MessageDigest.getInstance("MD5");
                                        md5.update(byteBuffer);

                                        // Signum 1 makes the 16 digest bytes a positive number;
                                        // toString(16) writes it in lowercase hex with no leading
                                        // zeros.
                                        BigInteger bi = new BigInteger(1, md5.digest());
                                        String md5String = bi.toString(16);

                                        // restore the leading zeros dropped by BigInteger
                                        if (md5String.length() < mUpgradeEntity.getMd5().length()) {
                                            // For example, a digest whose first byte is 0x0a gives
                                            // 31 characters, so one zero is added to reach a
                                            // 32-character expected value.
                                            int padding = mUpgradeEntity.getMd5().length() - md5String.length();
                                            for (int i = 0; i < padding; i++) {
                                                md5String = "0" + md5String;
                                            }
                                        }

                                        LogUtils.LOGD(TAG, "need md5 = " + mUpgradeEntity.getMd5() + ", real md5 = " + md5String);
                                        // The comparison is case-sensitive, so an expected value
                                        // written in uppercase hex never matches the lowercase
                                        // result.
                                        if (md5String.equals(mUpgradeEntity.getMd5())) {
                                            mCallback.onCheckExistingApk(true, filePath);
                                        } else {
                                            mCallback.onCheckExistingApk(false, null);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        mCallback.onCheckExistingApk(false, null);
                                    } finally {
                                        LogUtils.LOGD(TAG, "always close file");
                                        if (in != null) {
                                            try {
                                                in.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    mCallback.onCheckExistingApk(false, null);
                                }
                            } else {
                                mCallback.onCheckExistingApk(false, null);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Gives parseConfiguration an object to fill even if no client has passed an entity yet.
        mUpgradeEntity = new AppUpgradeEntity();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Does no work of its own; the service is driven through binding, not start commands.
        int result = super.onStartCommand(intent, flags, startId);
        LogUtils.LOGD(TAG, "onStartCommand");
        return result;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.LOGD(TAG, "onBind");

        // Every client gets the same binder, and through it the same service instance.
        return mBinder;
    }

    public boolean isUpgrading() {
        return isBusy;
    }


    /**
     * Hands local clients the service object itself, so they can call setCallback and the public
     * methods directly.
     */
    public class AppUpgradeBinder extends Binder {

        public AppUpgradeService getService() {
            return AppUpgradeService.this;
        }
    }

    /**
     * Null is allowed; every callback call checks for it first.
     */
    public void setCallback(UpgradeServiceCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns at once; the outcome comes later through onNewVersionAvailable or onUpgradeFailed.
     */
    public void checkAvailableNewVersion() {
        Message.obtain(mHandler, MSG_CHECK_AVAILABLE_NEW_VERSION)
                .sendToTarget();
    }

    /**
     * Replaces the stored entity, so the check uses the caller's name and MD5 rather than the
     * parsed ones.
     */
    public void checkExistingApk(AppUpgradeEntity upgradeEntity) {
        mUpgradeEntity = upgradeEntity;

        Message.obtain(mHandler, MSG_CHECK_EXISTING_APK)
                .sendToTarget();
    }

    /**
     * A null entity is ignored with no callback.
     */
    public void startToUpgrade(AppUpgradeEntity entity) {
        if (entity != null) {
            mUpgradeEntity = entity;

            Message.obtain(mHandler, MSG_START_TO_DOWNLOAD_APP)
                    .sendToTarget();
        }
    }

    /**
     * Cancels only a transfer that has a recorded id. The id is set on the first IN_PROGRESS and
     * cleared on COMPLETED, so a transfer that has not started or has finished is left alone.
     */
    public void clearService() {
        if (mAwsDownloader != null) {
            if (mAwsDownloader.getTransferId() != 0) {
                mAwsDownloader.cancel();
                mAwsDownloader.setTransferId(0);
            }
        }
    }

    private void downloadFile(final String fileName, final String savedFileName) {
        // With the debug preference on, both the configuration and the APK are fetched under the
        // debug/ prefix.
        final boolean debugMode = (boolean) SPUtils.get("KEY_UPGRADE_DEBUG", false);
        final String downloadName = debugMode ? "debug/" + fileName : fileName;
        // A new downloader for each call; keeping it in mAwsDownloader lets clearService cancel
        // the latest transfer.
        final AwsDownloader downloader = new AwsDownloader(this);
        mAwsDownloader = downloader;
        downloader.setBucketName(BUCKET_NAME);
        downloader.download(downloadName, savedFileName, new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Records the transfer id only once, on the first IN_PROGRESS event.
                if (state == TransferState.IN_PROGRESS) {
                    if (downloader.getTransferId() == 0) {
                        downloader.setTransferId(id);
                    }
                }

                if (state == TransferState.COMPLETED) {
                    // Clears the id so a later clearService does not cancel a finished transfer.
                    downloader.setTransferId(0);
                    if (mFileType == FILE_TYPE_CONFIGURATION) {
                        Message.obtain(mHandler, MSG_PARSE_CONFIGURATION).sendToTarget();
                    } else if (mFileType == FILE_TYPE_APPLICATION) {
                        // Checked against mSavedFileName as it is at completion time; a null
                        // expected MD5 counts as a mismatch.
                        String expectedMd5 = mUpgradeEntity == null ? null : mUpgradeEntity.getMd5();
                        if (isMd5Matched(new File(mSavedFileName), expectedMd5)) {
                            if (mCallback != null) {
                                mCallback.onApplicationDownloaded(true, mSavedFileName);
                            }
                        } else {
                            LogUtils.LOGE(TAG, "Downloaded application md5 mismatch.");
                            // The bad file is deleted, but its path is still passed with isSucceed
                            // false.
                            cleanFile(mSavedFileName);
                            if (mCallback != null) {
                                mCallback.onApplicationDownloaded(false, mSavedFileName);
                            }
                        }
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                LogUtils.LOGD(TAG, "onProgressChanged: " + id + ", "
                        +  bytesCurrent + "/" + bytesTotal);

                if (mCallback != null) {
                    // A non-zero byte count with an unknown total is treated as a failed download
                    // and the transfer is cancelled. When both values are 0, 0f/0 is NaN, and the
                    // cast gives 0.
                    if (bytesTotal == 0 && bytesCurrent != 0) {
                        mCallback.onUpgradeFailed(ERROR_DOWNLOAD_APPLICATION_FAIL);
                        clearService();
                        return;
                    }
                    // Percentage of bytes received; for example, 512 of 2048 bytes gives 25.
                    mCallback.onProgressChanged((int) (bytesCurrent * 100f / bytesTotal));
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                if (mCallback != null) {
                    // The error code depends on which kind of file was being fetched.
                    if (mFileType == FILE_TYPE_CONFIGURATION) {
                        mCallback.onUpgradeFailed(ERROR_DOWNLOAD_CONFIGURATION_FAIL);
                    } else if (mFileType == FILE_TYPE_APPLICATION) {
                        mCallback.onUpgradeFailed(ERROR_DOWNLOAD_APPLICATION_FAIL);
                    }
                }
            }
        });
    }

    private void parseConfiguration() {
        FileInputStream in = null;
        try {
            in = openFileInput(mFileName);
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(in, "UTF-8");

            int type = pullParser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String tag = pullParser.getName();
                        if (tag.equalsIgnoreCase(NAME)) {
                            mUpgradeEntity.setName(pullParser.nextText());
                        } else if (tag.equalsIgnoreCase(REVISION)) {
                            mUpgradeEntity.setRevision(pullParser.nextText());
                        } else if (tag.equalsIgnoreCase(BUILD)){
                            mUpgradeEntity.setBuild(pullParser.nextText());
                        } else if (tag.equalsIgnoreCase(NOTE)) {
                            mUpgradeEntity.setNote(pullParser.nextText());
                        } else if (tag.equalsIgnoreCase(FORCE_UPDATE)) {
                            String isForce = pullParser.nextText();
                            // Any text other than true or false leaves the force-update flag as it
                            // was.
                            if (isForce.equalsIgnoreCase("false")) {
                                mUpgradeEntity.setForceUpdate(false);
                            } else if (isForce.equalsIgnoreCase("true")) {
                                mUpgradeEntity.setForceUpdate(true);
                            }
                        } else if (tag.equalsIgnoreCase(MD5)) {
                            mUpgradeEntity.setMd5(pullParser.nextText());
                        }
                        break;
                }
                type = pullParser.next();
            }
            // Parsing is done, so the stream is closed before the file is deleted below.
            in.close();
        } catch (Exception e) {
            e.printStackTrace();

            if (mCallback != null) {
                mCallback.onUpgradeFailed(ERROR_PARSE_CONFIGURATION_FAIL);
            }

            // The downloaded configuration is deleted whether parsing succeeds or fails.
            cleanFile(getFileStreamPath(mFileName).getPath());
            return;
        }

        cleanFile(getFileStreamPath(mFileName).getPath());

        final boolean debugMode = (boolean) SPUtils.get("KEY_UPGRADE_DEBUG", false);

        // In debug mode the entity is always reported as a new version, with no version
        // comparison.
        if (debugMode) {
            if (mCallback != null) {
                mCallback.onNewVersionAvailable(mUpgradeEntity);
            }
        } else {
            // The local version is read from a string resource; empty text fails with
            // ERROR_WRONG_LOCAL_VERSION.
            String version = getString(R.string.app_release_version);
            if (version == null || version.length() == 0) {
                if (mCallback != null) {
                    mCallback.onUpgradeFailed(ERROR_WRONG_LOCAL_VERSION);
                }
                return;
            }

            String revision = null;
            String build = null;
            // For a value such as "1.2.3 (45)" this finds revision "1.2.3", and the next pattern
            // finds build "45".
            Pattern p = Pattern.compile("(\\d+\\.\\d+\\.\\d+)");
            Matcher m = p.matcher(version);
            if (m.find()) {
                revision = m.group();
            }

            p = Pattern.compile("\\((\\d+)\\)");
            m = p.matcher(version);
            if (m.find()) {
                // The first group holds only the digits inside the parentheses: "(123)" gives
                // "123", "(1234)" gives "1234" and "(12)" gives "12".
                build = m.group(1);
            }

            LogUtils.LOGD(TAG, "local revision = " + revision + ", build = " + build);
            LogUtils.LOGD(TAG, "latest revision = " + mUpgradeEntity.getRevision()
                    + ", build = " + mUpgradeEntity.getBuild());

            // Revision and build are compared part by part as numbers, so "1.10.0" sorts above
            // "1.9.0". The version counts as current when the local revision is higher, or equal
            // with a build at least as high. If either regex found nothing, revision or build is
            // null and this line throws.
            if ((compareVersion(revision, mUpgradeEntity.getRevision()) >= 0)
                    && (compareVersion(revision, mUpgradeEntity.getRevision()) != 0 ||
                    compareVersion(build, mUpgradeEntity.getBuild()) >= 0)) {
                // It is the latest version.
                if (mCallback != null) {
                    mCallback.onNewVersionAvailable(null);
                }
            } else {
                // New version is available.
                if (mCallback != null) {
                    mCallback.onNewVersionAvailable(mUpgradeEntity);
                }
            }
        }
    }

    /**
     * Opens the saved APK with an ACTION_VIEW intent and the package archive MIME type;
     * FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from a Service, not an Activity.
     */
    private void installApk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(mSavedFileName)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // The service stops itself once the installer has been launched.
        stopSelf();
    }

    /**
     * Returns false when there is no expected value, the file is missing, or hashing throws;
     * otherwise it compares the lowercase hex MD5 with the expected string exactly.
     */
    private boolean isMd5Matched(File apkFile, String expectedMd5) {
        if (expectedMd5 == null || !apkFile.exists()) {
            return false;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(apkFile);
            MappedByteBuffer byteBuffer =
                    in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, apkFile.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);

            String md5String = new BigInteger(1, md5.digest()).toString(16);
            // restore the leading zeros dropped by BigInteger
            while (md5String.length() < expectedMd5.length()) {
                md5String = "0" + md5String;
            }

            LogUtils.LOGD(TAG, "need md5 = " + expectedMd5 + ", real md5 = " + md5String);
            return md5String.equals(expectedMd5);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares dot-separated numbers part by part. BigInteger handles parts too long for an int,
     * and the sign of the first unequal part is returned.
     */
    private int compareVersion(String a, String b) {
        try {
            String[] x = a.trim().split("\\.");
            String[] y = b.trim().split("\\.");
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                // A missing part counts as zero, so "1.2" and "1.2.0" compare as equal.
                BigInteger u = i < x.length ? new BigInteger(x[i]) : BigInteger.ZERO;
                BigInteger v = i < y.length ? new BigInteger(y[i]) : BigInteger.ZERO;
                int c = u.compareTo(v);
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        } catch (NumberFormatException e) {
            // If any part is not a whole number, the two strings are compared as plain text
            // instead.
            return a.compareTo(b);
        }
    }

    /**
     * Deletes the file if it exists; a failed delete is ignored.
     */
    private void cleanFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * listFiles returns null when dir is not a directory or cannot be read, and then nothing is
     * deleted. Only names ending in .apk are removed.
     */
    private void cleanAppFiles(File dir) {
        if (dir == null || dir.listFiles() == null) {
            return;
        }

        for (File child : dir.listFiles()) {
            if (child.getName().endsWith(".apk")) {
                child.delete();
            }
        }
    }

    /**
     * Drops queued steps and stops the worker looper before cancelling any running transfer.
     */
    @Override
    public void onDestroy() {
        LogUtils.LOGD(TAG, "onDestroy");

        mHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quit();

        clearService();

        super.onDestroy();
    }
}
