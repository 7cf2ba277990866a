/*
 * Hosts the calibration screens in a single activity, swapping fragments into R.id.contentFrame as
 * a CalibrationPresenter calls back through CalibrationContract.View, and also serves as the
 * CaptureFragment's callback. onCreate reads whether the activity was opened straight into the
 * calibration home screen and passes that to the presenter. onResume starts the presenter unless
 * the home screen is the last one shown, and onDestroy destroys it. The homeFlag field links the
 * show methods to onResume, and the back icon (onExit) picks its target from which tagged
 * fragments the FragmentManager still holds.
 */
package com.zalvato.android.dynohome.dyno.calibration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.calibration.setting.CalibrationHomeFragment;
import com.zalvato.android.dynohome.dyno.capture.CaptureFragment;
import com.zalvato.android.dynohome.dyno.settings.device.DeviceActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.utils.ActivityUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each show method sets the title and adds its fragment only when none with the same tag exists,
 * so calling one twice does not stack a second copy.
 */
public class CalibrationActivity extends BaseActivity implements
        CalibrationContract.View, CaptureFragment.CaptureFragmentCallback {
    private static final String TAG = LogUtils.makeLogTag(CalibrationActivity.class);

    /**
     * Fragment tags used both when adding fragments and when looking them up later;
     * TAG_CALIBRATION_HOME also serves as the boolean intent extra key read in onCreate.
     */
    private static final String TAG_CALIBRATION_ADRO = "TAG_CALIBRATION_ADRO";
    public static final String TAG_CALIBRATION_HOME = "TAG_CALIBRATION_HOME";
    private static final String TAG_CALIBRATION_INFO = "TAG_CALIBRATION_INFO";
    private static final String TAG_CAPTURE = "TAG_CAPTURE";
    private static final String TAG_CALIBRATION_EDIT = "TAG_CALIBRATION_EDIT";
    /**
     * Boolean extra set to true on the DeviceActivity intent started from the dyno configuration
     * dialog.
     */
    public static final String INTENT_KEY_FROM_CAL = "INTENT_KEY_FROM_CAL";
    @BindView(R.id.text_middle)
    TextView mTitle;
    @BindView(R.id.icon_left)
    ImageView mIconLeft;
    @BindView(R.id.icon_middle)
    ImageView iconMiddle;
    @BindView(R.id.result)
    TextView mResultTv;
    @BindView(R.id.right_button_layout1)
    RelativeLayout rightButtonLayout1;

    private CalibrationContract.Presenter mPresenter;
    /**
     * True when the launching intent carried TAG_CALIBRATION_HOME=true; onExit then finishes
     * instead of falling back to the info screen.
     */
    private boolean calibrationHomeFlag = false;


    public static CalibrationActivity newInstance() {
        return new CalibrationActivity();
    }


    @Override
    public void setPresenter(@NonNull CalibrationContract.Presenter presenter) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_base_actionbar_act);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to false, meaning a normal start rather than a direct jump
            // to the home screen.
            calibrationHomeFlag = intent.getBooleanExtra(TAG_CALIBRATION_HOME, false);
        }

        // The presenter is created here and used in onResume and onDestroy, so those callbacks
        // depend on onCreate having run first.
        mPresenter = new CalibrationPresenter(this, calibrationHomeFlag);

        rightButtonLayout1.setVisibility(View.GONE);
        iconMiddle.setVisibility(View.GONE);

        mTitle.setVisibility(View.VISIBLE);

        mIconLeft.setImageResource(R.drawable.common_icon_back);
        mIconLeft.setVisibility(View.VISIBLE);

        System.out.println("====>onCreate");
    }

    @Override
    public void onResume() {
        System.out.println("====>onResume");
        super.onResume();

        // homeFlag is false until showCalibrationHomeUi runs, so a first resume always starts the
        // presenter; resuming while the home screen was the last one shown skips the restart and
        // keeps the current fragment.
        if(!homeFlag){
            mPresenter.start();
        }

    }

    @Override
    public void onDestroy() {
        System.out.println("====>onDestroy");
        // The presenter is released before the superclass tears the activity down.
        mPresenter.destroy();
        super.onDestroy();
    }

    /**
     * Clears homeFlag so a later onResume restarts the presenter, then shows the info fragment.
     */
    @Override
    public void showCalibrationInfoUi() {
        homeFlag = false;
        System.out.println("====>showCalibrationInfoUi");
        mTitle.setText(getResources().getString(R.string.mobile_calibration_title));
        CalibrationInfoFragment calibrationInfoFragment =
                (CalibrationInfoFragment) getFragmentManager()
                        .findFragmentByTag(TAG_CALIBRATION_INFO);

        if (calibrationInfoFragment == null) {
            calibrationInfoFragment = new CalibrationInfoFragment();
            ActivityUtils.replaceFragmentToActivity(getFragmentManager(),
                    calibrationInfoFragment, R.id.contentFrame, TAG_CALIBRATION_INFO);
        }
    }

    //Set a flag mark home ui
    private boolean homeFlag;

    /**
     * The only method that sets homeFlag to true, which suppresses presenter.start() on the next
     * onResume.
     */
    @Override
    public void showCalibrationHomeUi() {
        homeFlag = true;
        System.out.println("====>showCalibrationHomeUi");
        mTitle.setText(getResources().getString(R.string.mobile_calibration_title));
        CalibrationHomeFragment calibrationHomeFragment =
                (CalibrationHomeFragment) getFragmentManager()
                        .findFragmentByTag(TAG_CALIBRATION_HOME);

        if (calibrationHomeFragment == null) {
            calibrationHomeFragment = new CalibrationHomeFragment();
            ActivityUtils.replaceFragmentToActivity(getFragmentManager(),
                    calibrationHomeFragment, R.id.contentFrame, TAG_CALIBRATION_HOME);
        }
    }

    @Override
    public void showCalibrationEditUi() {
        homeFlag = false;
        System.out.println("====>showCalibrationEditUi");
        // Result code 1 tells the caller that the edit screen was reached, whether or not values
        // were saved.
        setResult(1);
        mTitle.setText(getResources().getString(R.string.mobile_calibration_title));
        CalibrationEditFragment calibrationEditFragment =
                (CalibrationEditFragment) getFragmentManager()
                        .findFragmentByTag(TAG_CALIBRATION_EDIT);

        if (calibrationEditFragment == null) {
            calibrationEditFragment = new CalibrationEditFragment();
            ActivityUtils.replaceFragmentToActivity(getFragmentManager(),
                    calibrationEditFragment, R.id.contentFrame, TAG_CALIBRATION_EDIT);
        }
    }


    /**
     * Adds the capture fragment in calibration mode; its arguments are attached only when a new
     * fragment is created, since an existing one keeps its own.
     */
    @Override
    public void showCaptureUi() {
        homeFlag = false;
        System.out.println("====>showCaptureUi");
        mTitle.setText(getResources().getString(R.string.mobile_calibration_title));
        CaptureFragment captureFragment =
                (CaptureFragment) getFragmentManager().findFragmentByTag(TAG_CAPTURE);
        if (captureFragment == null) {
            captureFragment = new CaptureFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_IS_CALIBRATION", true);
            bundle.putInt("KEY_DEVICE_TYPE", 1);
            captureFragment.setArguments(bundle);
            ActivityUtils.replaceFragmentToActivity(getFragmentManager(),
                    captureFragment, R.id.contentFrame, TAG_CAPTURE);
        }
    }


    /**
     * Asks whether to configure the dyno; Yes opens DeviceActivity flagged with
     * INTENT_KEY_FROM_CAL and No only closes the dialog.
     */
    @Override
    public void showDynoConfig() {
        homeFlag = false;
        System.out.println("====>showDynoConfig");
        // Building and showing the dialog is posted to the UI thread, so the presenter may call
        // this from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(CalibrationActivity.this);
                builder.setTitle(CalibrationActivity.this.getResources().getString(R.string.mobile_dyno_config_msg_title))
                        .setMessage(getString(R.string.mobile_dyno_config_msg_message))
                        .setPositiveButton(getResources().getString(R.string.mobile_dyno_config_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(CalibrationActivity.this, DeviceActivity.class);
                                intent.putExtra(INTENT_KEY_FROM_CAL, true);
                                CalibrationActivity.this.startActivity(intent);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.mobile_dyno_config_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "No" just closes the dialog
                                dialog.dismiss();
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so back or a tap outside cannot close it; the user has to pick
                // Yes or No.
                builder.setCancelable(false).create().show();

            }
        });
    }

    /**
     * Shows the cuff tutorial pager under the step 1 title instead of the general calibration
     * title.
     */
    @Override
    public void showCaptureAdoreFragment() {
        homeFlag = false;
        mTitle.setText(getResources().getString(R.string.mobile_calibration_step_1_title));

        CalibrationAdoreFragment calibrationAdoreFragment =
                (CalibrationAdoreFragment) getFragmentManager()
                        .findFragmentByTag(TAG_CALIBRATION_ADRO);

        if (calibrationAdoreFragment == null) {
            calibrationAdoreFragment = new CalibrationAdoreFragment();
            ActivityUtils.replaceFragmentToActivity(getFragmentManager(),
                    calibrationAdoreFragment, R.id.contentFrame, TAG_CALIBRATION_ADRO);
        }
    }

    /**
     * Called after a capture finishes; records the time and then goes back to the info screen.
     */
    @Override
    public void showCalibrationResult() {
        homeFlag = false;
        System.out.println("====>showCalibrationResult");
        resultDialog();

    }

    /**
     * 显示校准结果
     */
    protected void resultDialog() {
        System.out.println("====>resultDialog");
        Date date = new Date();
        // Stores the calibration time as text to the minute, with no seconds, in the shared
        // preferences.
        SPUtils.put("KEY_CALIBRATION_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));

        // Switching screens goes through the handler, so the info fragment is added on the
        // handler's thread after the current call returns, not inside the capture callback.
        handler.sendEmptyMessage(0);
    }

    /**
     * Created when the activity is constructed, so the no-argument Handler uses that thread's
     * looper; only message 0 is handled, and it shows the info screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showCalibrationInfoUi();
                    break;
            }
        }
    };


    /**
     * Back icon handler: with the edit fragment present it goes to home; with no info fragment it
     * finishes when launched into home and otherwise shows info; with an info fragment present it
     * finishes.
     */
    @OnClick(R.id.icon_left_button)
    public void onExit() {
        System.out.println("====>onExit");
        // When the edit UI is present, go back to the calibration home UI
        CalibrationEditFragment calibrationEditFragment =
                (CalibrationEditFragment) getFragmentManager()
                        .findFragmentByTag(TAG_CALIBRATION_EDIT);

        // Returns right away so the edit screen leads back to home, not out of the activity.
        if (calibrationEditFragment != null) {
            showCalibrationHomeUi();
            return;
        }

        CalibrationInfoFragment calibrationInfoFragment =
                (CalibrationInfoFragment) getFragmentManager()
                        .findFragmentByTag(TAG_CALIBRATION_INFO);

        if (calibrationInfoFragment == null) {
            if (calibrationHomeFlag) {
                finish();
            } else {

                showCalibrationInfoUi();
            }


        } else {
            finish();
        }

    }

    /**
     * Cancelling a capture returns to the calibration home screen.
     */
    @Override
    public void showDefaultUIAfterCancel() {
        System.out.println("====>showDefaultUIAfterCancel");
        showCalibrationHomeUi();
    }

    /**
     * The session id is only logged; the result flow is the same for every capture.
     */
    @Override
    public void showResultUIAfterCapture(String sessionId) {
        System.out.println("====>showResultUIAfterCapture===sessionId==>" + sessionId);
        showCalibrationResult();
    }

    @Override
    public void showDynoConfiguration() {
        System.out.println("====>showDynoConfiguration");
        showDynoConfig();
    }

    @Override
    public void showDynoCalibration() {
        System.out.println("====>showDynoCalibration");

    }

    @Override
    public void showBPSelectTitle() {
        System.out.println("====>showBPSelectTitle");
    }

    @Override
    public void showBPThirdPartyTitle() {
        System.out.println("====>showBPThirdPartyTitle");
    }

    /**
     * Once the capture fragment is ready, its start UI is shown right away.
     */
    @Override
    public void onFragmentReady() {
        System.out.println("====>onFragmentReady");
        showCaptureToturialFragment();
    }

    /**
     * Does nothing if no fragment with TAG_CAPTURE is attached, for example when the capture
     * screen was never shown.
     */
    private void showCaptureToturialFragment() {
        System.out.println("====>showCaptureToturialFragment");
        CaptureFragment captureFragment = (CaptureFragment)
                getFragmentManager().findFragmentByTag(TAG_CAPTURE);

        if (captureFragment != null) {
            captureFragment.showCaptureStartUi(true);
        }
    }

}
