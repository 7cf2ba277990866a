/*
 * Runs the download-and-install flow for an app upgrade. onCreate reads the upgrade entity and the
 * go-to-login flag from the intent. It asks for write-storage permission when needed and then
 * binds to AppUpgradeService. Once connected, the service reports through one callback object:
 * either an APK already exists and is installed, or a download starts whose progress resizes a
 * foreground bar. Before installing, tryToInstallAPk checks the unknown-sources setting and may
 * send the user to security settings. onActivityResult then checks the setting again and installs
 * from the path kept in mFileName. onDestroy clears the service and unbinds.
 */
package com.zalvato.android.dynohome.dyno.upgrade;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.start.StartActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.network.amazons3.AppUpgradeEntity;
import com.zalvato.android.dynohome.model.network.amazons3.AppUpgradeService;

import java.io.File;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;

public class AppUpgradeActivity extends BaseActivity {


    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Request code for the security settings screen; onActivityResult finishes the activity for
     * any other request code.
     */
    private final int ACTIVITY_ACTION_SECURITY_SETTINGS = 0;
    @BindView(R.id.icon_left) ImageView ivIconLeft;
    @BindView(R.id.icon_left_button) Button btnIconLeft;
    @BindView(R.id.text_middle) TextView tvMiddle;

    /**
     * The background bar's layout width counts as 100 percent; only the foreground bar is resized.
     */
    @BindView(R.id.progress_bar) ImageView mProgressBarBg;
    @BindView(R.id.progress_bar_fg) ImageView mProgressBarFg;
    @BindView(R.id.update_info_text_view) TextView mUpgradeInfo;


    /**
     * Captured once in onCreate from the background bar's layout params, so it is the width
     * declared in the layout, not a measured size.
     */
    private int mProgressBarWidth = 0;

    /**
     * When true, leaving through the back button starts StartActivity before this activity
     * finishes.
     */
    private boolean mGoToLogin = false;

    private ServiceConnection mServiceConnection;
    private AppUpgradeService mService;
    private AppUpgradeService.UpgradeServiceCallback mServiceCallback;
    /**
     * Read from the intent extras and handed to the service both for the existing-APK check and
     * for starting the download.
     */
    private AppUpgradeEntity mAppUpgradeEntity = null;

    public static final String KEY_UPGRADE_PARAMS = "key_upgrade_params";
    public static final String KEY_GO_TO_LOGIN_ACT = "key_go_to_login_act";

    /**
     * Path of the APK to install, set by both download callbacks so onActivityResult can install
     * it after the user returns from settings.
     */
    private String mFileName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_upgrade_act);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            mGoToLogin = intent.getBooleanExtra(KEY_GO_TO_LOGIN_ACT, false);
            mAppUpgradeEntity = intent.getParcelableExtra(KEY_UPGRADE_PARAMS);
        }

        // A forced update hides the back icon and never attaches the click listener, so this
        // button offers no way out.
        if (mAppUpgradeEntity != null && mAppUpgradeEntity.isForceUpdate()) {
            ivIconLeft.setVisibility(View.INVISIBLE);
        } else {
            ivIconLeft.setVisibility(View.VISIBLE);
            ivIconLeft.setImageResource(R.drawable.common_icon_back);

            // The listener goes on the button overlaying the icon, not on the ImageView itself.
            btnIconLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mGoToLogin) {
                        Intent intent = new Intent(AppUpgradeActivity.this, StartActivity.class);
                        startActivity(intent);
                    }
                    AppUpgradeActivity.this.finish();
                }
            });
        }

        tvMiddle.setVisibility(View.VISIBLE);
        tvMiddle.setText(getString(R.string.upgrade_title));

        // Must come after setContentView and binding, since mProgressBarBg is null until
        // ButterKnife.bind assigns it.
        mProgressBarWidth = mProgressBarBg.getLayoutParams().width;

        // Runtime permissions exist only from API 23 (M); on older versions the permission is
        // granted at install, so the service is bound at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // The dialog cannot be cancelled, so OK, which launches the system permission
                // request, is the only way forward.
                AlertDialog writeExternalPermission = new AlertDialog.Builder(this)
                        .setTitle(R.string.get_write_external_permission)
                        .setMessage(R.string.get_write_external_permission_des)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(AppUpgradeActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PERMISSION_REQUEST_EXTERNAL_STORAGE);
                            }
                        })
                        .setCancelable(false)
                        .create();
                writeExternalPermission.show();

            } else {
                bindToUpgradeService();
            }
        } else {
            bindToUpgradeService();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_EXTERNAL_STORAGE:
                // Granted leads to binding the service; denied ends the screen, because the
                // download needs external storage.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LOGD(TAG, "write external storage permission granted");
                    bindToUpgradeService();

                } else {
                    LOGE(TAG, "No write external storage permission. exit...");
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void bindToUpgradeService() {
        Intent intent = new Intent(AppUpgradeActivity.this,
                AppUpgradeService.class);

        // The callback is built before binding so onServiceConnected can register it before the
        // service reports anything.
        mServiceCallback = new AppUpgradeService.UpgradeServiceCallback() {
            @Override
            public void onNewVersionAvailable(AppUpgradeEntity newVersion) {
                // do nothing here
            }

            @Override
            public void onUpgradeFailed(int error) {
                LOGE(TAG, "Failed to upgrade, error code = " + error);
                mUpgradeInfo.setText(R.string.upgrade_failed);
            }

            @Override
            public void onProgressChanged(int progress) {
                // setProgressPercent posts its own UI update, so this callback can be called from
                // any thread.
                AppUpgradeActivity.this.setProgressPercent(progress);
            }

            @Override
            public void onApplicationDownloaded(boolean success, String fileName) {
                if (!success) {
                    mUpgradeInfo.setText(R.string.upgrade_failed);
                    return;
                }
                // Kept for onActivityResult in case installation first needs the unknown-sources
                // setting enabled.
                mFileName = fileName;
                mUpgradeInfo.setText(R.string.download_success);
                tryToInstallAPk(fileName);
            }

            @Override
            public void onCheckExistingApk(boolean exist, String fileName) {
                // An APK already on disk skips the download: the bar jumps to 100 and installation
                // starts straight away.
                if (exist) {
                    LOGD(TAG, "Already downloaded before, try to install " + fileName);
                    AppUpgradeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUpgradeInfo.setText(R.string.download_success);
                            AppUpgradeActivity.this.setProgressPercent(100);
                        }
                    });
                    mFileName = fileName;
                    tryToInstallAPk(fileName);
                } else {
                    // mService is already assigned here, because this callback is registered only
                    // after onServiceConnected sets it.
                    mService.startToUpgrade(mAppUpgradeEntity);
                }
            }
        };

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to the service's own binder class, which works only when the
                // service runs in this process.
                mService = ((AppUpgradeService.AppUpgradeBinder) service)
                        .getService();
                // The callback is set before checkExistingApk so that the check's result reaches
                // onCheckExistingApk.
                mService.setCallback(mServiceCallback);
                mService.checkExistingApk(mAppUpgradeEntity);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

        };
        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected then
        // starts the check.
        bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private void setProgressPercent(final int percent) {
        // Float division keeps fractions: 45 percent of a 400 px bar gives 0.45 * 400 = 180 px,
        // while integer 45 / 100 would be 0.
        final int width = (int) ((float) percent / 100 * mProgressBarWidth);
        AppUpgradeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The layout params are changed and reapplied on the UI thread, because views may
                // only be touched there.
                ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) mProgressBarFg.getLayoutParams();
                lp.width = width;
                LOGD(TAG, "set progress bar to " + percent);
                mProgressBarFg.setLayoutParams(lp);
            }
        });
    }

    private void tryToInstallAPk(String fileName) {
        try {
            // INSTALL_NON_MARKET_APPS equal to 1 means installs from outside the store are
            // allowed; getInt throws if the setting is missing, and the catch below then only
            // prints it, so nothing is installed and no dialog appears.
            int result = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
            if (result != 1) {
                LOGD(TAG, "Ask user to enable unknown source.");
                AlertDialog unknownSources = new AlertDialog.Builder(this)
                        .setTitle(R.string.enable_unknown_sources)
                        .setMessage(R.string.enable_unknown_sources_des)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Started for a result so that onActivityResult checks the setting
                                // again when the user comes back.
                                startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS),
                                        ACTIVITY_ACTION_SECURITY_SETTINGS);
                            }
                        })
                        .setCancelable(false)
                        .create();

                unknownSources.show();
            } else {
                installApk(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void installApk(String fileName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A file Uri plus the package-archive MIME type lets the system package installer handle
        // the intent.
        Uri uri = Uri.fromFile(new File(fileName));

        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // NEW_TASK starts the installer in its own task, separate from this activity's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not used; the outcome is judged only by reading INSTALL_NON_MARKET_APPS
        // again.
        if (requestCode == ACTIVITY_ACTION_SECURITY_SETTINGS) {
            if (requestCode == ACTIVITY_ACTION_SECURITY_SETTINGS) {
                try {
                    int result = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
                    if (result != 1) {
                        // If the setting is still off, the user is warned and the activity
                        // finishes on OK, leaving the downloaded file uninstalled.
                        AlertDialog enableFailed = new AlertDialog.Builder(this)
                                .setMessage(R.string.unknown_sources_disable_warning)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .create();

                        enableFailed.show();
                    } else {
                        // Uses the path saved by onApplicationDownloaded or onCheckExistingApk.
                        installApk(mFileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any other request code simply closes the screen.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // mService stays null if the connection never happened, for example when storage
        // permission was denied.
        if (mService != null) {
            mService.clearService();
        }
        // mServiceConnection is set only inside bindToUpgradeService, so a screen that never bound
        // skips unbindService.
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }

        super.onDestroy();
    }
}
