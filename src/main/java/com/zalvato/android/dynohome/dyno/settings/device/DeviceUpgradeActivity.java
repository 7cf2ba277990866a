/*
 * Runs an over-the-air update of one Bluetooth sensor. It finds the sensor whose advertised name
 * matches the entity passed in the intent, downloads a bootloader zip and then a firmware zip from
 * S3 into the app files directory, flashes each through the Nordic DFU service, and reports the
 * new versions to the cloud API. A main-thread Handler runs the stages in order by message code,
 * and each finishing callback posts the next code. Each stage adds a fixed share to
 * mCurrentBaseProgress, and the shares sum to 100. Any failure goes to handleFailedCase, which
 * cancels work and deletes the local file; the back button tears everything down and finishes.
 */
package com.zalvato.android.dynohome.dyno.settings.device;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.capture.CaptureManager;
import com.zalvato.android.dynohome.model.capture.CaptureManagerSource;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.model.network.amazons3.AwsDownloader;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UpdateDynoFwVersionOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeviceInfoDetailEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.UpdateDynoFwVersionParamsEntity;
import com.zalvato.android.dynohome.utils.AppVersionUtils;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DeviceUpgradeActivity extends BaseActivity {

    /**
     * Intent extra key for the parcelable DynoCloudDeviceInfoDetailEntity that onCreate reads; it
     * supplies the sensor name, versions and S3 keys.
     */
    public static final String EXTRA_DEVICE_INFO_PARAM = "EXTRA_DEVICE_INFO_PARAM";
    /**
     * Broadcast by finisRunnable after a successful update, with the extras last_used, fw_version
     * and hw_version.
     */
    public static final String ACTION_UPDATE_FINISHED = "com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_UPDATE_FINISHED";
    /**
     * Together with S3_FILE_NOT_EXIST_STATUS and hasHwVersion, this error code is what triggers
     * the single firmware retry under the name without a hardware version.
     */
    private final String S3_FILE_NOT_EXIST_ERROR = "NoSuchKey";
    private final int S3_FILE_NOT_EXIST_STATUS = 404;
    /**
     * Sent as the relay name in the cloud version update made by updateNewVersionToServer.
     */
    private static final String RELAY_NAME = "DynoLife";        // For Cloud API

    /**
     * Handler message codes. The normal order is scan, download BL, upgrade BL, download FW,
     * upgrade FW, update server; when the bootloader is up to date, the flow jumps from scan
     * straight to download FW.
     */
    private final int MSG_START_SCAN = 0;
    private final int MSG_START_DOWNLOAD_BL = 1;
    private final int MSG_START_DOWNLOAD_FW = 2;
    private final int MSG_START_UPGRADE_BL = 3;
    private final int MSG_START_UPGRADE_FW = 4;
    private final int MSG_UPDATE_SERVER = 5;

    /**
     * Progress-bar share of each stage: 10+10+30+10+30+10 = 100. Skipped stages are still
     * credited, so later stages start from the correct base.
     */
    private final int PERCENT_SCAN_DEVICE = 10;
    private final int PERCENT_DOWNLOAD_BL = 10;
    private final int PERCENT_UPGRADE_BL = 30;
    private final int PERCENT_DOWNLOAD_FW = 10;
    private final int PERCENT_UPGRADE_FW = 30;
    private final int PERCENT_UPDATE_SERVER = 10;

    /**
     * ISO-8601 UTC timestamp layout that parseDate reads.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    @BindView(R.id.icon_left)
    ImageView mBackIV;
    @BindView(R.id.update_info_text_view)
    TextView mInfo;
    @BindView(R.id.loading_gif)
    GifImageView mLoadingView;
    /**
     * Created in onCreate from the upgrade GIF resource; started when scanning begins and stopped
     * on success, failure or back.
     */
    GifDrawable mLoadingDrawable;
    @BindView(R.id.progress_bar)
    ImageView mProgressBarBg;
    @BindView(R.id.progress_bar_fg)
    ImageView mProgressBarFg;

    private CaptureManager mCaptureManager;
    /**
     * Sum of the shares of finished or skipped stages. Live progress is this base plus the
     * fraction done of the current stage's share.
     */
    private int mCurrentBaseProgress = 0;
    /**
     * Width declared in the background bar's layout params; setProgressPercent scales the
     * foreground bar against it.
     */
    private int mProgressBarWidth = 0;
    private DynoCloudDeviceInfoDetailEntity mEntity = null;
    private BluetoothDevice mBluetoothDevice = null;
    /**
     * S3 key and local path of the file for the current stage. Both are overwritten when the next
     * stage names its file, and deleteFile removes whichever path is current.
     */
    private String mFileName = null;
    private String mFullFileName = null;
    private Handler mHandler;
    /**
     * Downloader of the latest transfer, kept so that back and failure can cancel it.
     */
    private AwsDownloader mAwsDownloader;
    /**
     * A single DFU listener serves both the bootloader and firmware flashes; its next message and
     * share are set before each startUpgrade.
     */
    private FileDownloaderListener mDfuProgressListener = new FileDownloaderListener();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_settings_device_upgrade_frag);
        ButterKnife.bind(this);

        // Started before the first scan message so that startDeviceScan has a running manager.
        mCaptureManager = new CaptureManager(this);
        mCaptureManager.start();
        // If the extra is missing, mEntity stays null, the scan callback never matches, and no
        // later stage runs.
        mEntity = getIntent().getParcelableExtra(EXTRA_DEVICE_INFO_PARAM);

        mBackIV.setVisibility(View.VISIBLE);
        mBackIV.setImageResource(R.drawable.common_icon_back);

        try {
            mLoadingDrawable = new GifDrawable(getResources(), R.drawable.settings_sensor_gif_dyno_upgrade_fw);
            mLoadingView.setImageDrawable(mLoadingDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads the declared layout width rather than a measured one, because views are not yet
        // measured in onCreate.
        mProgressBarWidth = mProgressBarBg.getLayoutParams().width;
        // Created on the main thread, so every stage starts on the UI thread, one at a time in
        // message order.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.LOGD(TAG, "start to handle message " + msg.what);

                switch (msg.what) {
                    case MSG_START_SCAN: {
                        mLoadingDrawable.start();
                        startScan();
                        break;
                    }
                    case MSG_START_DOWNLOAD_BL: {
                        downloadBL();
                        break;
                    }
                    case MSG_START_DOWNLOAD_FW: {
                        // msg.obj carries a Boolean; an empty message leaves it null, which means
                        // the first attempt uses the hardware-specific key.
                        boolean hasHwVersion = true;

                        if (msg.obj != null) {
                            hasHwVersion = (boolean)msg.obj;
                        }

                        downloadFW(hasHwVersion);
                        break;
                    }
                    case MSG_START_UPGRADE_BL: {
                        // Configured before starting so that onDfuCompleted knows which stage to
                        // post and how much to credit.
                        mDfuProgressListener.setNextMsg(MSG_START_DOWNLOAD_FW);
                        mDfuProgressListener.setStagePercent(PERCENT_UPGRADE_BL);
                        startUpgrade();
                        break;
                    }
                    case MSG_START_UPGRADE_FW: {
                        mDfuProgressListener.setNextMsg(MSG_UPDATE_SERVER);
                        mDfuProgressListener.setStagePercent(PERCENT_UPGRADE_FW);
                        startUpgrade();
                        break;
                    }
                    case MSG_UPDATE_SERVER: {
                        updateNewVersionToServer();
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        // start to process the upgrade
        mHandler.sendEmptyMessage(MSG_START_SCAN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener gets DFU callbacks only between onResume and onPause.
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
    }

    @Override
    public void onDestroy() {
        mCaptureManager.stopDeviceScan();
        mCaptureManager.stop();
        super.onDestroy();
    }

    @OnClick(R.id.icon_left)
    public void onClick() {
        // Drops pending stage messages and any delayed finisRunnable so nothing starts after
        // teardown.
        mHandler.removeCallbacksAndMessages(null);
        mLoadingDrawable.stop();
        mCaptureManager.stopDeviceScan();
        mCaptureManager.stop();

        // A nonzero id means a transfer is in progress: it is set on IN_PROGRESS and reset to 0 on
        // completion or error.
        if (mAwsDownloader != null && mAwsDownloader.getTransferId() != 0) {
                mAwsDownloader.cancel();
        }

        cancelUpgradeFirmware();
        deleteFile();
        finish();
    }

    private void startScan() {
        mCaptureManager.startDeviceScan(new CaptureManagerSource.ScanDeviceCallback() {
            @Override
            public void onBtDeviceScan(BTDevice device) {
                // search the specified bluetooth device and start to upgrade if found
                if (mEntity != null && device != null && mEntity.getSensor_name().equals(device.getBluetoothDevice().getName())) {
                    LogUtils.LOGD(TAG, "start to download bl/fw for " + mEntity.getSensor_name());
                    mBluetoothDevice = device.getBluetoothDevice();
                    // The scan share of 10 is credited once the sensor is found.
                    mCurrentBaseProgress += PERCENT_SCAN_DEVICE;
                    setProgressPercent(mCurrentBaseProgress);
                    mHandler.sendEmptyMessage(MSG_START_DOWNLOAD_BL);
                }
            }
        });
    }

    /**
     * Uses the entity's S3 bootloader key as the file name; when that key is null, both name
     * fields keep their previous values.
     */
    private void generateBlName() {
        String blVersion = mEntity.getS3_bl_name();

        if (blVersion != null) {
            mFileName = blVersion;
            mFullFileName = getFilesDir() + "/" + mFileName;
        }
    }

    /**
     * Picks the firmware S3 key: the entity's S3 firmware name when hasHwVersion is set, otherwise
     * the latest version plus ".zip", so "1.2.3" gives "1.2.3.zip". Both the firmware and hardware
     * versions must be non-null, or the fields are left unchanged.
     */
    private void generateFwName(boolean hasHwVersion) {
        String fwVersion = mEntity.getLatest_fw_version();
        String hwVersion = mEntity.getHw_version();

        if (fwVersion != null && hwVersion != null) {
            // without hardware version the file is named after the firmware version only
            if (hasHwVersion) {
                mFileName = mEntity.getS3_fw_name();
            } else {
                mFileName = fwVersion + ".zip";
            }

            mFullFileName = getFilesDir() + "/" + mFileName;
        }
    }

    private void startUpgrade() {
        // Targets the scanned device's address, so mBluetoothDevice must already be set by
        // startScan; the file at mFullFileName is flashed as a DFU zip.
        final DfuServiceInitiator initiator = new DfuServiceInitiator(mBluetoothDevice.getAddress()).setDeviceName(mBluetoothDevice.getName())
                .setKeepBond(false);

        LogUtils.LOGD(TAG, "try to flash file " + mFullFileName);
        initiator.setZip(mFullFileName);
        initiator.setDisableNotification(true);

        // start nordic dfu service
        initiator.start(this, SensorUpgradeService.class);
    }

    /**
     * On a skip, both bootloader shares (10+30) are added without drawing, so after the scan the
     * base goes from 10 to 50 and the firmware stage starts there.
     */
    private void downloadBL() {
        String latestBl = mEntity.getLatest_bl_version();
        String currentBl = mEntity.getCurrent_bl_version();

        if (currentBl == null) {
            currentBl = "0.0.0";
        }

        // Versions are compared component by component as numbers, so "0.10.0" sorts above
        // "0.9.0". A missing current version falls back to "0.0.0", so any latest version counts
        // as newer.
        if (latestBl != null && AppVersionUtils.compareVersions(latestBl, currentBl) > 0) {
            generateBlName();
            // Passes hasHwVersion false, so a missing bootloader file on S3 goes straight to
            // failure with no retry.
            startDownloadFile(PERCENT_DOWNLOAD_BL, MSG_START_UPGRADE_BL, false);
        } else {
            LogUtils.LOGD(TAG, "ignore bootloader upgrade, current: " + currentBl + ", latest: " + latestBl);
            mCurrentBaseProgress += PERCENT_DOWNLOAD_BL;
            mCurrentBaseProgress += PERCENT_UPGRADE_BL;
            // Boolean true makes the first firmware attempt use the hardware-specific key.
            Message.obtain(mHandler, MSG_START_DOWNLOAD_FW, true).sendToTarget();
        }
    }

    private void downloadFW(boolean hasHwVersion) {
        String latestFw = mEntity.getLatest_fw_version();
        String currentFw = mEntity.getCurrent_fw_version();

        if (currentFw == null) {
            currentFw = "0.0.0";
        }

        // Same comparison as for the bootloader. A skip credits both firmware shares and
        // goes straight to reporting to the server.
        if (latestFw != null && AppVersionUtils.compareVersions(latestFw, currentFw) > 0) {
            generateFwName(hasHwVersion);
            // hasHwVersion is passed through so that a 404 can fall back only on the first,
            // hardware-specific attempt.
            startDownloadFile(PERCENT_DOWNLOAD_FW, MSG_START_UPGRADE_FW, hasHwVersion);
        } else {
            LogUtils.LOGD(TAG, "ignore firmware upgrade, current: " + currentFw + ", latest: " + latestFw);
            mCurrentBaseProgress += PERCENT_DOWNLOAD_FW;
            mCurrentBaseProgress += PERCENT_UPGRADE_FW;
            mHandler.sendEmptyMessage(MSG_UPDATE_SERVER);
        }
    }

    /**
     * Downloads mFileName to mFullFileName; on COMPLETED it credits stagePercent and posts
     * nextMsg. The callbacks use the local downloader, so they act on this transfer even if
     * mAwsDownloader is later replaced.
     */
    private void startDownloadFile(final int stagePercent, final int nextMsg, final boolean hasHwVersion) {
        final AwsDownloader downloader = new AwsDownloader(this);
        mAwsDownloader = downloader;
        downloader.download(mFileName, mFullFileName, new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        LogUtils.LOGD(TAG, "onStateChanged: " + id + ", " + state);
                        System.out.println("onStateChanged: " + id + ", " + state);

                        // Records the transfer id on the first IN_PROGRESS so that cancel has a
                        // target; 0 means no transfer is active.
                        if (downloader.getTransferId() == 0 && state == TransferState.IN_PROGRESS) {
                            downloader.setTransferId(id);
                        }

                        switch (state) {
                            case COMPLETED: {
                                System.out.println("start to upgrade bootloader/firmware");
                                LogUtils.LOGD(TAG, "start to upgrade bootloader/firmware");
                                mCurrentBaseProgress += stagePercent;
                                setProgressPercent(mCurrentBaseProgress);
                                downloader.setTransferId(0);
                                mHandler.sendEmptyMessage(nextMsg);
                                break;
                            }
                            // Other states do nothing here; failures arrive through onError.
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        LogUtils.LOGD(TAG, "onProgressChanged: " + id + ", " + bytesCurrent + "/" + bytesTotal);
                        System.out.println("onProgressChanged: " + id + ", " + bytesCurrent + "/" + bytesTotal);
                        // Example: base 60, 512 of 1024 bytes, share 10 gives 60 + 5 = 65.
                        setProgressPercent(mCurrentBaseProgress + (int)(((float)bytesCurrent / bytesTotal) * stagePercent));
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // 1. if the file with hardware version does not exist on S3, retry without hardware version
                        // 2. otherwise, we have got a problem
                        ex.printStackTrace();
                        downloader.setTransferId(0);

                        // The retry message carries false, so a second 404 fails; the retry
                        // happens at most once. Nothing was credited for the failed attempt, so
                        // the base stays correct.
                        if ((ex instanceof AmazonS3Exception) && ((AmazonS3Exception)ex).getErrorCode().equals(S3_FILE_NOT_EXIST_ERROR) &&
                                ((AmazonS3Exception)ex).getStatusCode() == S3_FILE_NOT_EXIST_STATUS && hasHwVersion) {
                            System.out.println("try to download fw without hardware version");
                            LogUtils.LOGD(TAG, "try to download fw without hardware version");
                            Message.obtain(mHandler, MSG_START_DOWNLOAD_FW, false).sendToTarget();
                        } else {
                            handleFailedCase();
                        }
                    }
                });
    }

    /**
     * DFU progress listener. isWorking is true from onDeviceConnecting until onDfuCompleted or
     * onError and decides whether cancelUpgradeFirmware sends an abort; nextMsg and stagePercent
     * select the next stage and its share.
     */
    class FileDownloaderListener implements DfuProgressListener {
        boolean isWorking = false;
        int nextMsg = -1;
        int stagePercent = 0;

        public void setNextMsg(int msg) {
            nextMsg = msg;
        }

        public void setStagePercent(int percent) {
            stagePercent = percent;
        }

        public boolean isWorking() {
            return isWorking;
        }

        public void setWorking(boolean working) {
            isWorking = working;
        }

        @Override
        public void onDeviceConnecting(String deviceAddress) {
            LogUtils.LOGD(TAG, "onDeviceConnecting");
            isWorking = true;
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            LogUtils.LOGD(TAG, "onDeviceConnected");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            LogUtils.LOGD(TAG, "onDfuProcessStarting");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            LogUtils.LOGD(TAG, "onDfuProcessStarted");
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            LogUtils.LOGD(TAG, "onEnablingDfuMode");
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            LogUtils.LOGD(TAG, "onProgressChanged, percent = " + percent + ", speed = " + speed + ", avgSpeed = " + avgSpeed +
                                                   ", currentPart = " + currentPart + ", partsTotal = " + partsTotal);
            // Example: at the firmware flash the base is 10+10+30+10 = 60, and 60 percent of the
            // share of 30 adds 18, giving 68.
            setProgressPercent(mCurrentBaseProgress + (int)((percent / 100.0f) * stagePercent));
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            LogUtils.LOGD(TAG, "onFirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            LogUtils.LOGD(TAG, "onDeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            LogUtils.LOGD(TAG, "onDeviceDisconnected");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            LogUtils.LOGD(TAG, "onDfuCompleted");
            isWorking = false;
            // Credits the stage, deletes the flashed zip, then posts the next stage: download FW
            // after the bootloader, the server update after the firmware.
            mCurrentBaseProgress += stagePercent;
            setProgressPercent(mCurrentBaseProgress);
            deleteFile();
            mHandler.sendEmptyMessage(nextMsg);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            LogUtils.LOGD(TAG, "onDfuAborted");
            handleFailedCase();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            LogUtils.LOGD(TAG, "onError, error = " + error + ", errorType = " + errorType + ", message = " + message);
            isWorking = false;
            handleFailedCase();
        }
    }

    private void updateNewVersionToServer() {
        UpdateDynoFwVersionOperation operation = new UpdateDynoFwVersionOperation();
        // Reports the sensor serial number, latest firmware and bootloader versions, and the relay
        // name. The helpers called from the callbacks switch to the UI thread themselves.
        UpdateDynoFwVersionParamsEntity paramsEntity = new UpdateDynoFwVersionParamsEntity(mEntity.getSensor_serialnum(),
                mEntity.getLatest_fw_version(), mEntity.getLatest_bl_version(), RELAY_NAME);

        operation.run(paramsEntity, new OperationCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The last share of 10 brings a fully credited run to 100.
                mCurrentBaseProgress += PERCENT_UPDATE_SERVER;
                setProgressPercent(mCurrentBaseProgress);
                LogUtils.LOGD(TAG, "update dyno firmware successfully.");
                handleSuccessfulCase();
            }

            @Override
            public void onFail(Object o) {
                LogUtils.LOGE(TAG, "update dyno firmware failed.");
                handleFailedCase();
            }
        });
    }

    private void setProgressPercent(final int percent) {
        // Maps the percent to pixels, for example 45 percent of 600 gives 270. The width is
        // computed on the caller's thread and applied on the UI thread.
        final int width = (int)(((float)percent / 100) * mProgressBarWidth);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mProgressBarFg.getLayoutParams();
                params.width = width;
                LogUtils.LOGD(TAG, "set progress bar to " + percent);
                mProgressBarFg.setLayoutParams(params);
            }
        });
    }

    private void cancelUpgradeFirmware() {
        // The abort broadcast is sent only while the listener reports a DFU in progress.
        if (mDfuProgressListener.isWorking()) {
            LogUtils.LOGD(TAG, "cancel upgrade firmware.");

            // ask the nordic dfu service to abort
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
            final Intent pauseAction = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
            pauseAction.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", 2);
            manager.sendBroadcast(pauseAction);
        }
    }

    /**
     * Looks through the running services for SensorUpgradeService by class name.
     */
    private boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SensorUpgradeService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * Shows the success image and a full bar, deletes the file, and schedules finisRunnable 3000
     * ms later; a back press in that window removes it.
     */
    private void handleSuccessfulCase() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDrawable.stop();
                mProgressBarFg.setImageResource(R.drawable.settings_sensor_icon_dyno_update_fw_success_fg);
                setProgressPercent(100);
                mInfo.setText(getString(R.string.update_fw_successfully));
                mInfo.setTextColor(getResources().getColor(R.color.sensorNameColor));
                deleteFile();
                mHandler.postDelayed(finisRunnable, 3000);
            }
        });
    }

    /**
     * Parses a UTC timestamp in DATE_FORMAT and reformats it; it returns null for null input or a
     * parse failure.
     */
    private String parseDate(final String lastUpdateDate) {
        String result = null;

        if (lastUpdateDate != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            try {
                Date date = formatter.parse(lastUpdateDate);
                result = DateFormatUtils.getYearMonthDayHourMinSec(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Broadcasts ACTION_UPDATE_FINISHED with the reformatted update date and the firmware and
     * hardware versions from the entity, then closes the activity.
     */
    Runnable finisRunnable = new Runnable() {
        @Override
        public void run() {
            // notify receivers that the fw/bl has been updated
            final Intent updateFinishedIntent = new Intent(ACTION_UPDATE_FINISHED);
            Bundle bd = new Bundle();
            bd.putString("last_used", parseDate(mEntity.getUpdated_date()));
            bd.putString("fw_version", mEntity.getLatest_fw_version());
            bd.putString("hw_version", mEntity.getHw_version());
            updateFinishedIntent.putExtras(bd);
            sendBroadcast(updateFinishedIntent);
            finish();
        }
    };

    /**
     * Called from download, DFU and network callbacks, so the UI work runs through runOnUiThread.
     * It stops the scan, cancels any active transfer or DFU and deletes the partial file, but
     * stays open until the user presses back.
     */
    private void handleFailedCase() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDrawable.stop();
                mProgressBarFg.setImageResource(R.drawable.settings_sensor_icon_dyno_update_fw_fail_fg);
                mInfo.setText(getString(R.string.update_fw_fail));
                mInfo.setTextColor(getResources().getColor(R.color.colorRed));
                mCaptureManager.stopDeviceScan();

                if (mAwsDownloader != null && mAwsDownloader.getTransferId() != 0) {
                    mAwsDownloader.cancel();
                }

                cancelUpgradeFirmware();

                deleteFile();
            }
        });
    }

    /**
     * Removes only the file at the current mFullFileName, if it exists; the result of delete is
     * ignored.
     */
    private void deleteFile() {
        if (mFullFileName != null) {
            File file = new File(mFullFileName);

            if (file.exists()) {
                file.delete();
            }
        }
    }
}
