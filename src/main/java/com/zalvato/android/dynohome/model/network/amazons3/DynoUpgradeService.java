/*
 * A bound Android service downloads an upgrade configuration XML from an S3 bucket through
 * AwsDownloader, parses it into DynoUpgradeEntity records and reports them through an
 * UpgradeServiceCallback. A client binds, gets the service from AppUpgradeBinder, sets a callback,
 * then calls checkAvailableNewVersion. That call posts a message to a private HandlerThread, which
 * picks the file name and starts the download; when the transfer listener sees COMPLETED it posts
 * a parse message back to the same thread. mFileType, mFileName, mSavedFileName and
 * mDynoUpgradeEntities are shared between these steps, and failures arrive as onUpgradeFailed with
 * one of the ERROR_ codes.
 */
package com.zalvato.android.dynohome.model.network.amazons3;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Xml;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DynoUpgradeService extends Service {
    /**
     * Also names the HandlerThread started in onCreate.
     */
    private final String TAG = getClass().getSimpleName();
    private final String HARDWARE_VERSION = "hardwareversion";
    private final String FIRMWARE_VERSION = "firmwareversion";
    private final String FIRMWARE_FILE = "firmwarefile";
    private final String BOOTLOADER_FILE = "bootloader_file";
    private final String BOOTLOADER_REVISION = "bootloader_revision";
    private final String NODE = "node";

    private final int MSG_CHECK_AVAILABLE_NEW_VERSION = 0;
    private final int MSG_PARSE_CONFIGURATION = 1;
    private final int MSG_START_TO_DOWNLOAD_APP = 2;
    private final int MSG_START_TO_INSTALL = 3;
    private final int MSG_CHECK_EXISTING_APK = 4;

    private final String BUCKET_NAME = "otatesting";
    private final String CONFIGURATION_FILE = "dyno_update_configuration.xml";
    private final String APP_SAVED_PATH = "/zalvato/";

    private final int FILE_TYPE_NONE = -1;
    private final int FILE_TYPE_CONFIGURATION = 0;
    private final int FILE_TYPE_APPLICATION = 1;

    /**
     * Chooses both what COMPLETED does next and which error code onError reports; while it is
     * FILE_TYPE_NONE, a download error reports nothing.
     */
    private int mFileType = FILE_TYPE_NONE;
    private String mFileName = null;
    private String mSavedFileName = null;

    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private UpgradeServiceCallback mCallback = null;
    private boolean isBusy = false;
    private AwsDownloader mAwsDownloader;

    private DynoUpgradeService.AppUpgradeBinder mBinder = new AppUpgradeBinder();
    /**
     * Handed to every onUpgradeFailed call, so a configuration download failure passes whatever
     * the previous parse left, or an empty list before any parse.
     */
    private List<DynoUpgradeEntity> mDynoUpgradeEntities = new ArrayList<>();

    /**
     * Values passed as the reason argument of UpgradeServiceCallback.onUpgradeFailed.
     */
    public static final int ERROR_DOWNLOAD_CONFIGURATION_FAIL = 0;
    public static final int ERROR_PARSE_CONFIGURATION_FAIL = 1;
    public static final int ERROR_WRONG_LOCAL_VERSION = 2;
    public static final int ERROR_DOWNLOAD_APPLICATION_FAIL = 3;
    public static final int ERROR_EXTERNAL_STORAGE_UNAVAILABLE = 4;

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.LOGD(TAG, "onCreate");
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        // getLooper waits until the thread has prepared its looper, so the thread must be started
        // first, as it is on the line above.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.LOGD(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    case MSG_CHECK_AVAILABLE_NEW_VERSION:
                        mFileType = FILE_TYPE_CONFIGURATION;

                        // SPUtils.get returns an Object that is cast to Boolean, with false as the
                        // default; when the flag is true the name becomes
                        // "cn_dyno_update_configuration.xml_debug".
                        boolean upgradeDebug = (Boolean) SPUtils.get("KEY_ENABLE_DYNO_UPGRADE_DEBUG", false);
                        if (upgradeDebug) {
                            mFileName = "cn_dyno_update_configuration.xml" + "_debug";
                        } else {
                            mFileName = "cn_dyno_update_configuration.xml";
                        }
                        LogUtils.LOGD(TAG, "try to download file " + mFileName);

                        // Saved in the app's internal files directory, which is where
                        // parseConfiguration's openFileInput(mFileName) looks, so the name used
                        // here and the name opened there must match.
                        mSavedFileName = getFilesDir() + "/" + mFileName;
                        downloadFile(mFileName, mSavedFileName);
                        break;

                    case MSG_PARSE_CONFIGURATION:
                        parseConfiguration();
                        break;
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the superclass's default start mode; the results of a check reach clients only
        // through the bound callback.
        int result = super.onStartCommand(intent, flags, startId);
        LogUtils.LOGD(TAG, "onStartCommand");
        return result;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.LOGD(TAG, "onBind");
        // Every client gets the same binder and therefore the same service instance and callback
        // slot.
        return mBinder;
    }

    public boolean isUpgrading() {
        return isBusy;
    }

    public void setCallback(UpgradeServiceCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns at once; the download and parse happen on the handler thread and report only through
     * mCallback.
     */
    public void checkAvailableNewVersion() {
        Message.obtain(mHandler, MSG_CHECK_AVAILABLE_NEW_VERSION).sendToTarget();
    }

    /**
     * A transfer id of 0 means no active transfer is known, so cancel is attempted only after an
     * id was recorded, and resetting it to 0 makes repeated calls harmless.
     */
    public void clearService() {
        if (mAwsDownloader != null) {
            if (mAwsDownloader.getTransferId() != 0) {
                mAwsDownloader.cancel();
                mAwsDownloader.setTransferId(0);
            }
        }
    }

    private void downloadFile(final String filename, final String savedPath) {
        // Each download replaces mAwsDownloader, so clearService can cancel only the most recent
        // transfer.
        final AwsDownloader downloader = new AwsDownloader(DynoUpgradeService.this);
        mAwsDownloader = downloader;

        downloader.setBucketName(BUCKET_NAME);
        downloader.download(filename, savedPath, new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // The id is recorded on the first IN_PROGRESS state; until then it stays 0 and
                // clearService will not cancel this transfer.
                if (state == TransferState.IN_PROGRESS) {
                    if (downloader.getTransferId() == 0){
                        downloader.setTransferId(id);
                    }
                }

                // On completion the id is reset so clearService skips it, and a finished
                // configuration download queues the parse on the handler thread; nothing follows a
                // finished application download.
                if (state == TransferState.COMPLETED) {
                    downloader.setTransferId(0);
                    if (mFileType == FILE_TYPE_CONFIGURATION) {
                        Message.obtain(mHandler, MSG_PARSE_CONFIGURATION).sendToTarget();
                    } else if (mFileType == FILE_TYPE_APPLICATION) {
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                LogUtils.LOGD(TAG, "onProgressChanged: " + id + ", " + bytesCurrent + "/" + bytesTotal);

                // Treats bytes arriving while the total size is 0 as a failure and reports
                // ERROR_DOWNLOAD_APPLICATION_FAIL whatever mFileType is, then cancels the
                // transfer.
                if ((mCallback != null) && (bytesTotal == 0 && bytesCurrent != 0)) {
                    mCallback.onUpgradeFailed(mDynoUpgradeEntities, ERROR_DOWNLOAD_APPLICATION_FAIL);
                    clearService();
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                // Without a callback, download errors are dropped.
                if (mCallback != null) {
                    if (mFileType == FILE_TYPE_CONFIGURATION) {
                        mCallback.onUpgradeFailed(mDynoUpgradeEntities, ERROR_DOWNLOAD_CONFIGURATION_FAIL);
                    } else if (mFileType == FILE_TYPE_APPLICATION) {
                        mCallback.onUpgradeFailed(mDynoUpgradeEntities, ERROR_DOWNLOAD_APPLICATION_FAIL);
                    }
                }
            }
        });
    }

    /**
     * Runs on the handler thread. Entities are appended to a new mDynoUpgradeEntities list
     * created at the start of each parse.
     */
    private void parseConfiguration() {
        mDynoUpgradeEntities = new ArrayList<>();
        try {
            FileInputStream is = openFileInput(mFileName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");

            int eventType = parser.getEventType();
            DynoUpgradeEntity dynoUpgradeEntity = null;

            // Walks the XML events: a node start tag creates an entity, each known child tag fills
            // one field through nextText, which also consumes the text and its end tag, and the
            // node end tag appends the entity. For example,
            // <node><hardwareversion>A</hardwareversion></node> yields one entity with
            // hardwareversion "A" and the other four fields null.
            while (eventType != XmlPullParser.END_DOCUMENT ) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        LogUtils.LOGD(TAG, "name = " + name);

                        // Tag names are matched ignoring case, so NODE and Node also start an
                        // entity.
                        if (name.equalsIgnoreCase(NODE)) {
                            dynoUpgradeEntity = new DynoUpgradeEntity();

                        } else if (name.equalsIgnoreCase(HARDWARE_VERSION)) {
                            // No null check here: a hardwareversion tag before any node start
                            // throws a NullPointerException, which the catch below reports as
                            // ERROR_PARSE_CONFIGURATION_FAIL.
                            dynoUpgradeEntity.setHardwareversion(parser.nextText());

                        } else if (name.equalsIgnoreCase(FIRMWARE_VERSION)) {
                            // Child tags that appear before any node start are skipped.
                            if (dynoUpgradeEntity != null) {
                                dynoUpgradeEntity.setFirmwareversion(parser.nextText());
                            }

                        } else if (name.equalsIgnoreCase(FIRMWARE_FILE)) {
                            if (dynoUpgradeEntity != null) {
                                dynoUpgradeEntity.setFirmwarefile(parser.nextText());
                            }

                        } else if (name.equalsIgnoreCase(BOOTLOADER_FILE)) {
                            if (dynoUpgradeEntity != null) {
                                dynoUpgradeEntity.setBootloader_file(parser.nextText());
                            }

                        } else if (name.equalsIgnoreCase(BOOTLOADER_REVISION)) {
                            if (dynoUpgradeEntity != null) {
                                dynoUpgradeEntity.setBootloader_revision(parser.nextText());
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (parser.getName().equalsIgnoreCase(NODE)) {
                            // Only entities whose node end tag is reached are added; a node cut
                            // off by a parse error never enters the list.
                            mDynoUpgradeEntities.add(dynoUpgradeEntity);
                        }
                        break;
                }
                eventType = parser.next();
            }
            LogUtils.LOGD(TAG, "mDynoUpgradeEntities = " + mDynoUpgradeEntities.toString());

            is.close();
        } catch (Exception e) {
            // Any exception, whether I/O, XML or null pointer, ends the parse here: the list may
            // hold the entities finished so far, and onVersionInfoAvailable is not called.
            e.printStackTrace();

            if (mCallback != null) {
                mCallback.onUpgradeFailed(mDynoUpgradeEntities, ERROR_PARSE_CONFIGURATION_FAIL);
            }
            cleanFile(mFileName);
            return;
        }

        cleanFile(mFileName);
        // mCallback is null-checked whichever way the debug flag is set; without a callback the
        // result is dropped.
        boolean debugMode = (Boolean) SPUtils.get("KEY_UPGRADE_DEBUG", false);

        if (debugMode) {
            if (mCallback != null) {
                mCallback.onVersionInfoAvailable(mDynoUpgradeEntities);
            }
        } else if (mCallback != null) {
            mCallback.onVersionInfoAvailable(mDynoUpgradeEntities);
        }
    }

    private void installApk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        // The URI points at the path saved in mSavedFileName, with the standard APK MIME type so a
        // package installer can handle it.
        intent.setDataAndType(Uri.fromFile(new File(mSavedFileName)), "application/vnd.android.package-archive");
        // Required because the activity is started from a Service context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The service stops itself once the install screen has been requested.
        stopSelf();
    }

    private void cleanFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes only direct children ending in ".apk", without descending into subdirectories; a
     * null or unlistable directory is ignored.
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

    @Override
    public void onDestroy() {
        LogUtils.LOGD(TAG, "onDestroy");
        // Queued messages are dropped and the looper is quit before the transfer is cancelled, so
        // no pending check or parse runs on a destroyed service.
        mHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quit();
        clearService();
        super.onDestroy();
    }

    /**
     * Implemented by the bound client and set through setCallback; both methods receive the
     * current mDynoUpgradeEntities list.
     */
    public interface UpgradeServiceCallback {
        void onUpgradeFailed(List<DynoUpgradeEntity> dynoUpgradeEntities, int reason);

        void onVersionInfoAvailable(List<DynoUpgradeEntity> dynoUpgradeEntities);
    }

    /**
     * Hands out the service object itself, so clients in the same process call its public methods
     * directly instead of going through IPC.
     */
    public class AppUpgradeBinder extends Binder {
        public DynoUpgradeService getService() {
            return DynoUpgradeService.this;
        }
    }

}
