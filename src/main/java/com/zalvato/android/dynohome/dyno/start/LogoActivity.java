/*
 * A full-screen splash screen that stays up for at least DELAY_SHOW_LOGO ms and then sends the
 * user on to the guide or start screen, depending on a saved auto-login flag. Every navigation
 * step goes through one Handler, so delayed timers, dialog clicks and upgrade-service callbacks
 * all end in handleMessage on the thread that created it. onCreate queues the first MSG_GO_NEXT
 * and records startTime. sentGoToNextMsg uses that time so that later paths still keep the logo up
 * for the full minimum. startUpgradeService binds AppUpgradeService and hands it a callback that
 * either shows a download dialog or continues as normal.
 */
package com.zalvato.android.dynohome.dyno.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.receiver.UserCredentialInvalidReceiver;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.dyno.upgrade.AppUpgradeActivity;
import com.zalvato.android.dynohome.model.network.amazons3.AppUpgradeEntity;
import com.zalvato.android.dynohome.model.network.amazons3.AppUpgradeService;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.MailUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import demo.pedometermodule.services.StepService;

public class LogoActivity extends BaseActivity {

    /**
     * Message codes read by mHandler: MSG_GO_NEXT opens the next screen, and MSG_GO_UPGRADE
     * carries an AppUpgradeEntity in msg.obj.
     */
    private static final int MSG_GO_NEXT = 0;
    private static final int MSG_GO_UPGRADE = 1;

    /**
     * Serves as both the delay for the first MSG_GO_NEXT and the minimum display time that
     * sentGoToNextMsg enforces.
     */
    private static final int DELAY_SHOW_LOGO = 1500; // Show logo for 1500 ms

    private Handler mHandler = null;
    private ServiceConnection mServiceConnection = null;
    private AppUpgradeService mService = null;
    private AppUpgradeService.UpgradeServiceCallback mServiceCallback = null;

    /**
     * Wall-clock milliseconds taken in onCreate right after the first MSG_GO_NEXT is queued;
     * sentGoToNextMsg measures elapsed time from this point.
     */
    private long startTime = 0;
    private boolean mForceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen window flag plus the immersive system UI flags hide both the status bar
        // and the navigation bar while the logo shows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.mobile_logo_act);

        // Created in onCreate, so messages are handled on the main thread, where starting
        // activities and calling finish are allowed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_GO_NEXT:
                        startNextActivity();
                        break;
                    case MSG_GO_UPGRADE:
                        startUpgradeActivity((AppUpgradeEntity) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };

        // The receiver is registered on the application instance rather than on this activity, so
        // the registration is tied to the application.
        IntentFilter filter = new IntentFilter(DynoCloudUtils.ACTION_USER_CREDENTIAl_INVALID);
        UserCredentialInvalidReceiver receiver = new UserCredentialInvalidReceiver();
        MainApplication.getInstance().registerReceiver(receiver, filter);

        // Without this message the screen would only move on through the upgrade callback.
        mHandler.sendEmptyMessageDelayed(MSG_GO_NEXT, DELAY_SHOW_LOGO);
        startTime = System.currentTimeMillis();

        MailUtils.reSendMail(LogoActivity.this);

        // Starts the pedometer StepService once for each creation of this screen.
        startService(new Intent(LogoActivity.this, StepService.class));

    }

    /**
     * Reads KEY_IS_AUTO_LOGIN, defaulting to FALSE, so a missing key leads to StartActivity; when
     * it is true the user goes to AppGuideActivity with first_open set to false. finish() removes
     * the splash from the back stack.
     */
    private void startNextActivity() {
        Intent intent;
        boolean isAutoLogin = (Boolean) SPUtils.get("KEY_IS_AUTO_LOGIN", Boolean.FALSE);
        if (isAutoLogin) {
            intent = new Intent(getApplication(), AppGuideActivity.class);
            Bundle bd = new Bundle();
            bd.putBoolean("first_open", false);
            intent.putExtras(bd);
        } else {
            intent = new Intent(getApplication(), StartActivity.class);
        }

        startActivity(intent);
        finish();
    }

    /**
     * Hands the entity to AppUpgradeActivity under key_upgrade_params, with key_go_to_login_act
     * set to true. This putExtra call only compiles if AppUpgradeEntity is Parcelable or
     * Serializable.
     */
    private void startUpgradeActivity(AppUpgradeEntity entity) {
        Intent intent = new Intent(this, AppUpgradeActivity.class);
        intent.putExtra("key_go_to_login_act", true);
        intent.putExtra("key_upgrade_params", entity);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the callback and the connection first and only then binds; the version check starts
     * inside onServiceConnected, not here.
     */
    private void startUpgradeService() {
        Intent intent = new Intent(this, AppUpgradeService.class);
        mServiceCallback = new AppUpgradeService.UpgradeServiceCallback() {
            @Override
            public void onNewVersionAvailable(final AppUpgradeEntity entity) {
                // A null entity means no newer version, so the splash goes on through the normal
                // timed path.
                if (entity == null) {
                    sentGoToNextMsg();
                } else {
                    mForceUpdate = entity.isForceUpdate();
                    // The dialog cannot be cancelled, so the user has to choose. Download posts
                    // MSG_GO_UPGRADE with the entity. Ignore stops the service and sends
                    // MSG_GO_NEXT at once, without the minimum-time padding.
                    Dialog dialog = new AlertDialog.Builder(LogoActivity.this)
                            .setTitle(R.string.upgrade_title)
                            .setMessage(R.string.upgrade_message)
                            .setPositiveButton(R.string.button_download,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mHandler.sendMessage(
                                                    Message.obtain(mHandler, MSG_GO_UPGRADE, entity));
                                        }
                                    })
                            .setNegativeButton(R.string.button_ignore,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mService.stopSelf();
                                            mHandler.sendEmptyMessage(MSG_GO_NEXT);
                                        }
                                    })
                            .setCancelable(false)
                            .create();
                    dialog.show();
                }
            }

            @Override
            public void onUpgradeFailed(int errorCode) {
                // A failed check is treated the same as no update: the error is logged and the
                // splash moves on.
                LogUtils.LOGE(TAG, "Failed to upgrade, error code = " + errorCode);
                sentGoToNextMsg();
            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onApplicationDownloaded(boolean success, String dir) {
                // TODO: Collect downloaded application dir
            }

            @Override
            public void onCheckExistingApk(boolean exist, String dir) {
                // TODO: Collect downloaded application dir
            }
        };

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to AppUpgradeBinder to reach the service instance. If an
                // upgrade is already running, no callback is set, so only the MSG_GO_NEXT queued
                // in onCreate moves this screen on.
                mService = ((AppUpgradeService.AppUpgradeBinder) service).getService();
                boolean isUpgrading = mService.isUpgrading();
                if (isUpgrading) {
                    LogUtils.LOGE(TAG, "Already during upgrading.");
                } else {
                    // The callback is set before the check starts so that the result of the check
                    // can reach this activity.
                    mService.setCallback(mServiceCallback);
                    mService.checkAvailableNewVersion();
                }
            }
        };

        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Pads the wait to the minimum: with 400 ms elapsed since startTime, MSG_GO_NEXT is delayed
     * 1500 - 400 = 1100 ms, while with 2000 ms elapsed it is sent at once.
     */
    public void sentGoToNextMsg() {
        long currentTime = System.currentTimeMillis();
        LogUtils.LOGD(TAG, "Already used " + (currentTime - startTime) + " ms.");
        if (currentTime - startTime >= DELAY_SHOW_LOGO) {
            mHandler.sendEmptyMessage(MSG_GO_NEXT);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_GO_NEXT, DELAY_SHOW_LOGO - (currentTime - startTime));
        }
    }

    @Override
    public void onDestroy() {
        // mServiceConnection is non-null only after startUpgradeService has run, so unbinding
        // happens only then; unbinding a connection that was never bound throws
        // IllegalArgumentException.
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }

        super.onDestroy();
    }
}
