/*
 * The presenter is built in onCreate from the fragment arguments, started in onResume and
 * destroyed in onPause, so each return to the foreground begins a new capture. It calls back from
 * other threads, and every view update is posted to the UI thread and skipped when the fragment
 * has no activity. Status codes arrive as enum ordinals and become signal icons, label colours or
 * a placement warning. All errors share one dialog path that stays silent once a session id has
 * been passed on, shows one dialog at a time, and on confirm sends the parent back to its start
 * screen.
 */
package com.zalvato.android.dynohome.dyno.capture.process;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.CaptureFragment;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DynoProfile;
import com.zalvato.android.dynohome.ui.progress.SensorSemiCircleDashLineView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Capture-progress screen for the Dyno sensor (device type 1), for both measuring and
 * calibration. It shows the sensor, its battery, the per-signal lock status, the percent and any
 * placement warning, and forwards the session id or the error back to the parent CaptureFragment.
 */
public class CaptureProcessFragment extends BaseFragment implements CaptureProcessContract.View {

    private static final String TAG = LogUtils.makeLogTag(CaptureProcessFragment.class);

    /**
     * Set in onCreateView to the Dyno100 or Dyno50 picture, depending on the stored sensor model.
     */
    @BindView(R.id.sensor)
    ImageView sensor;
    @BindView(R.id.battery_status_image)
    ImageView mBatteryStatusIV;
    @BindView(R.id.battery_status_tv)
    TextView mBatteryStatusTv;

    /**
     * One icon per signal, swapped by updateStatus between its normal and its none drawable; the
     * label below turns to the lock colour only on completion.
     */
    @BindView(R.id.iv_ecg)
    ImageView mIvECG;
    @BindView(R.id.iv_ppg)
    ImageView mIvPPG;
    @BindView(R.id.iv_bp)
    ImageView mIvBP;
    @BindView(R.id.iv_resp)
    ImageView mIvResp;
    @BindView(R.id.iv_oral_gas)
    ImageView mIvOralGas;
    @BindView(R.id.iv_oral_temp)
    ImageView mIvOralTemp;

    @BindView(R.id.tv_ecg)
    TextView mTvECG;
    @BindView(R.id.tv_ppg)
    TextView mTvPPG;
    @BindView(R.id.tv_bp)
    TextView mTvBP;
    @BindView(R.id.tv_resp)
    TextView mTvResp;
    @BindView(R.id.tv_oral_gas)
    TextView mTvOralGas;
    @BindView(R.id.tv_oral_temp)
    TextView mTvOralTemp;

    @BindView(R.id.tv_percent)
    TextView mTvPercent;

    //传感器摆放警告
    @BindView(R.id.status_message)
    TextView statusMessage;
    @BindView(R.id.status_lay)
    LinearLayout statusLay;

    //表盘
    @BindView(R.id.semi_circle)
    SensorSemiCircleDashLineView mSemiCircleDashLineView;

    /**
     * Each chart starts with an empty series in onCreateView, with 0, 1 and 2 as the second
     * argument for PPG, ECG and respiration.
     */
    @BindView(R.id.cv_ppg)
    ProcessChartView cvPpg;
    @BindView(R.id.cv_ecg)
    ProcessChartView cvEcg;
    @BindView(R.id.cv_resp)
    ProcessChartView cvResp;

    /**
     * Bobbed up and down by floatAnim while the capture effect is on.
     */
    @BindView(R.id.img_capture_moving)
    ImageView img_capure_moving;

    /**
     * Both are read from the arguments in onCreate and handed unchanged to the presenter.
     */
    private boolean mIsCalibration = false;
    private BluetoothDevice mBluetoothDevice = null;

    /**
     * Set once a session id has been handed to the parent; later errors are then not shown.
     */
    private boolean getDataFlg = false;

    /**
     * Only the caller that flips it from false to true shows a dialog, so errors that arrive
     * together (error, then disconnect) do not stack dialogs.
     */
    private final AtomicBoolean mDialogShow = new AtomicBoolean(false);

    /**
     * Created once in onCreate, then started and destroyed in pairs by onResume and onPause.
     */
    private CaptureProcessContract.Presenter mPresenter;

    /**
     * Non-null from the first capture-effect-on call until the next off call; it also records that
     * the vibration pattern has already played.
     */
    private Vibrator mVibrator;

    /**
     * The caller supplies the calibration flag and Bluetooth device through setArguments; without
     * arguments the fragment runs a normal measurement with a null device.
     */
    public static CaptureProcessFragment newInstance() {
        return new CaptureProcessFragment();
    }

    /**
     * Empty because the presenter is built in onCreate rather than passed in.
     */
    @Override
    public void setPresenter(CaptureProcessContract.Presenter presenter) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            mIsCalibration = bundle.getBoolean(CaptureFragment.KEY_IS_CALIBRATION);
            mBluetoothDevice = bundle.getParcelable(CaptureFragment.KEY_BLUETOOTH_DEVICE);
        }

        // Device type 1: the presenter only captures from a Dyno sensor.
        mPresenter = new CaptureProcessPresenter(this, getActivity(), mIsCalibration, 1, mBluetoothDevice);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_capture_process_frag, container, false);
        // Fills every @BindView field; each later view access in this class assumes this bind has
        // run.
        ButterKnife.bind(this, view);

        // Same preference and default as the session data: true is the Dyno100, false the Dyno50.
        boolean isDyno100 = (Boolean) SPUtils.get("KEY_DEVICES_SENSOR_MODEL_VALUE", true);
        sensor.setImageResource(isDyno100 ? R.drawable.dyno100 : R.drawable.dyno50);

        // The charts read their colours through this context, so it is set before any data.
        cvPpg.setContext(getActivity());
        cvPpg.setData(new ArrayList<Float>(), 0);
        cvEcg.setContext(getActivity());
        cvEcg.setData(new ArrayList<Float>(), 1);
        cvResp.setContext(getActivity());
        cvResp.setData(new ArrayList<Float>(), 2);

        // The placement warning stays hidden until updateStatus reports a problem.
        statusLay.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Capture starts on every resume and is torn down on every pause, like the scale screen.
        mPresenter.start();
    }

    @Override
    public void onPause() {
        // Destroying here, paired with start in onResume, means a fragment that comes back starts
        // a fresh capture instead of resuming the old one.
        mPresenter.destroy();
        super.onPause();
    }

    /**
     * Moves the view down by its own bottom coordinate and back over 4 s, restarting forever; with
     * a bottom of 300 px, translationY goes 0, 300, 0. getBottom() is read at call time, so a view
     * not yet laid out gives 0 and does not move.
     */
    private void floatAnim(final View view) {
        int bottom = view.getBottom();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, bottom, 0);
        animator.setDuration(4000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    @Override
    public void showCaptureEffect(final boolean show) {
        // Presenter callbacks arrive off the UI thread, so the work is posted there. getActivity()
        // is checked again inside the runnable because the fragment may detach between posting and
        // running.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        if (show) {
                            floatAnim(img_capure_moving);
                            // One short pattern per connection; clearing the field on false
                            // re-arms it for the next capture.
                            if (mVibrator == null) {
                                mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                // In the pattern, the first value is a delay: wait 100 ms, vibrate
                                // 10 ms, wait 100 ms, vibrate 100 ms. The -1 plays it once without
                                // repeating.
                                mVibrator.vibrate(new long[]{100, 10, 100, 100}, -1);
                            }
                        } else {
                            if (mVibrator != null) {
                                // Stops any part of the pattern still playing and clears the
                                // field, so the next true plays the pattern again.
                                mVibrator.cancel();
                                mVibrator = null;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The value is the ordinal of DynoProfile.CAPTURE_STATUS_FLAG (see CaptureManager), not a
     * string id.
     */
    @Override
    public void showCaptureProgressStatus(final int statusTextId) {
        // values() is indexed by ordinal, so status 2 becomes the third constant. An out-of-range
        // code is logged and dropped here rather than throwing inside the posted runnable.
        final DynoProfile.CAPTURE_STATUS_FLAG[] flags = DynoProfile.CAPTURE_STATUS_FLAG.values();
        if (statusTextId < 0 || statusTextId >= flags.length) {
            LogUtils.LOGW(TAG, "unknown capture status " + statusTextId);
            return;
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        updateStatus(flags[statusTextId]);
                    }
                }
            });
        }
    }

    /**
     * Only reached from the UI-thread runnable in showCaptureProgressStatus. Lock, lost-lock and
     * complete flags for each signal go to showSignal; lead-off and placement problems show the
     * warning line; lead-on and the cleared flags hide it. Any other flag changes nothing.
     */
    private void updateStatus(DynoProfile.CAPTURE_STATUS_FLAG flag) {
        LogUtils.LOGD(TAG, "capture status = " + flag);
        switch (flag) {
            case ECG_LEAD_ON:
                hideWarning();
                break;
            case ECG_LEAD_OFF:
                showWarning(R.string.mobile_capture_process_frag_lead_off);
                break;
            case ECG_LOCK:
                showSignal(mIvECG, mTvECG, R.drawable.ecg_normal_small, false);
                break;
            case ECG_LOSE_LOCK:
                showSignal(mIvECG, mTvECG, R.drawable.ecg_none_small, false);
                break;
            case ECG_COMPLETE:
                showSignal(mIvECG, mTvECG, R.drawable.ecg_normal_small, true);
                break;
            case PPG_LOCK:
                showSignal(mIvPPG, mTvPPG, R.drawable.ppg_normal_small, false);
                break;
            case PPG_LOSE_LOCK:
                showSignal(mIvPPG, mTvPPG, R.drawable.ppg_none_small, false);
                break;
            case PPG_COMPLETE:
                showSignal(mIvPPG, mTvPPG, R.drawable.ppg_normal_small, true);
                break;
            case RESP_LOCK:
                showSignal(mIvResp, mTvResp, R.drawable.resp_normal_small, false);
                break;
            case RESP_LOSE_LOCK:
                showSignal(mIvResp, mTvResp, R.drawable.resp_none_small, false);
                break;
            case RESP_COMPLETE:
                showSignal(mIvResp, mTvResp, R.drawable.resp_normal_small, true);
                break;
            case ORAL_GAS_LOCK:
                showSignal(mIvOralGas, mTvOralGas, R.drawable.oral_gas_normal_small, false);
                break;
            case ORAL_GAS_LOSE_LOCK:
                showSignal(mIvOralGas, mTvOralGas, R.drawable.oral_gas_none_small, false);
                break;
            case ORAL_GAS_COMPLETE:
                showSignal(mIvOralGas, mTvOralGas, R.drawable.oral_gas_normal_small, true);
                break;
            // Blood pressure comes from the pulse transit time.
            case PTT_LOCK:
                showSignal(mIvBP, mTvBP, R.drawable.bp_normal_small, false);
                break;
            case PTT_LOSE_LOCK:
                showSignal(mIvBP, mTvBP, R.drawable.bp_none_small, false);
                break;
            case PTT_COMPLETE:
                showSignal(mIvBP, mTvBP, R.drawable.bp_normal_small, true);
                break;
            case ORAL_TEMP_LOCK:
                showSignal(mIvOralTemp, mTvOralTemp, R.drawable.temp_normal_small, false);
                break;
            case ORAL_TEMP_LOSE_LOCK:
                showSignal(mIvOralTemp, mTvOralTemp, R.drawable.temp_none_small, false);
                break;
            case ORAL_TEMP_COMPLETE:
                showSignal(mIvOralTemp, mTvOralTemp, R.drawable.temp_normal_small, true);
                break;
            case NOT_STEADY:
                showWarning(R.string.mobile_capture_process_frag_not_steady);
                break;
            case ROTATED_CLOCKWISE:
                showWarning(R.string.mobile_capture_process_frag_rotated_clockwise);
                break;
            case ROTATED_COUNTERCLOCKWISE:
                showWarning(R.string.mobile_capture_process_frag_rotated_counterclockwise);
                break;
            case TILTED_UP:
                showWarning(R.string.mobile_capture_process_frag_tilted_up);
                break;
            case TILTED_DOWN:
                showWarning(R.string.mobile_capture_process_frag_tilted_down);
                break;
            case LOW_PI:
                showWarning(R.string.mobile_capture_process_frag_low_pi);
                break;
            case LOW_FINGER_TEMPERATURE:
                showWarning(R.string.mobile_capture_process_frag_low_finger_temperature);
                break;
            case NOT_STEADY_CLEARED:
            case ROTATED_CLEARED:
            case TILTED_CLEARED:
            case CLEARED_LOW_PI:
                hideWarning();
                break;
            default:
                break;
        }
    }

    /**
     * A completed signal also turns its label to the lock colour; a lock or a lost lock only
     * changes the icon.
     */
    private void showSignal(ImageView icon, TextView label, int iconId, boolean isComplete) {
        icon.setImageResource(iconId);
        if (isComplete) {
            // getActivity() cannot be null here, because the only call path checked it on the UI
            // thread just before.
            label.setTextColor(ContextCompat.getColor(getActivity(), R.color.statusLock));
        }
    }

    private void showWarning(int messageId) {
        // There is one warning line, so a new warning replaces the previous text.
        statusMessage.setText(messageId);
        statusLay.setVisibility(View.VISIBLE);
    }

    private void hideWarning() {
        statusLay.setVisibility(View.GONE);
    }

    //设置进度
    @Override
    public void showCaptureProgress(final int progress) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The value is shown as given, so 42 becomes "42%".
                    mTvPercent.setText(progress + "%");
                }
            });
        }
    }

    @Override
    public void showBatteryStatus(final int battery) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A battery of 75 shows "75%" and sets level 7500, three quarters of the bar.
                    mBatteryStatusTv.setText(battery + "%");
                    // The battery image is a clip drawable: level 10000 is a full bar.
                    mBatteryStatusIV.setImageLevel(battery * 100);
                }
            });
        }
    }

    // complete capture data by changing the circle color
    @Override
    public void showCaptureComplete() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A finished capture forces 100% and clears any placement warning left
                    // showing.
                    mTvPercent.setText("100%");
                    hideWarning();
                    int color = ContextCompat.getColor(getActivity(), R.color.colorZhuqueEnBlue);
                    // The dial's recolouring is the visual sign that capture is done.
                    mSemiCircleDashLineView.updateRoundColor(color);
                }
            });
        }
    }

    //跳转到结果界面
    @Override
    public void showResultUi(final String sessionId) {
        // Set first, so an error or disconnect arriving after the result shows no dialog.
        getDataFlg = true;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The parent CaptureFragment drives the screen flow; if this fragment is no
                    // longer nested in one, the session id is dropped.
                    CaptureFragment fragment = (CaptureFragment) getParentFragment();
                    if (fragment != null) {
                        fragment.showResultUi(sessionId);
                    }
                }
            });
        }
    }

    @Override
    public void showCaptureTimeout() {
        // This uses the same message as a sensor connection timeout reported through
        // showCaptureError.
        showErrorDialog(R.string.mobile_capture_process_frag_timeout);
    }

    /**
     * Codes are CaptureProcessPresenter.ERROR_TYPE_*.
     */
    @Override
    public void showCaptureError(int type) {
        int messageId;
        switch (type) {
            case CaptureProcessPresenter.ERROR_TYPE_DYNO_CONNECT_FAILED:
                messageId = R.string.exception_bt_connect_fail;
                break;
            case CaptureProcessPresenter.ERROR_TYPE_DYNO_CONNECT_TIMEOUT:
                messageId = R.string.mobile_capture_process_frag_timeout;
                break;
            case CaptureProcessPresenter.ERROR_TYPE_SERVER_CONNECT_FAILED:
                messageId = R.string.exception_network_exception;
                break;
            case CaptureProcessPresenter.ERROR_TYPE_SERVER_ANALYSE_FAILED:
                messageId = R.string.mobile_capture_process_frag_analyse_failed;
                break;
            case CaptureProcessPresenter.ERROR_TYPE_SERVER_CAL_ANALYSE_FAILED:
                messageId = R.string.mobile_capture_process_frag_cal_analyse_failed;
                break;
            // Unknown codes fall through to the generic message, so a code added to the presenter
            // still produces a dialog.
            default:
                messageId = R.string.exception_unknown_exception;
                break;
        }
        showErrorDialog(messageId);
    }

    /**
     * The message is the server's error codes joined with commas.
     */
    @Override
    public void showCalibrationError(String message) {
        if (getActivity() != null) {
            // The joined codes, for example "12,15", fill the argument of the formatted
            // calibration-error string.
            showErrorDialog(getString(R.string.mobile_capture_process_frag_calibration_error, message));
        }
    }

    @Override
    public void showCaptureTimeTooLong() {
        showErrorDialog(R.string.mobile_capture_process_frag_time_too_long);
    }

    /**
     * This returns the host activity, which is null once the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    private void showErrorDialog(int messageId) {
        // The string is resolved only while attached; a detached fragment shows nothing.
        if (getActivity() != null) {
            showErrorDialog(getString(messageId));
        }
    }

    //弹出异常提示框，确认后回到查找设备界面
    private void showErrorDialog(final String msg) {
        // There are three gates: no host, a result already delivered, or a dialog already up.
        // compareAndSet runs last, so the flag is taken only when the other two pass and a dropped
        // call never leaves it stuck at true.
        if (getActivity() == null || getDataFlg || !mDialogShow.compareAndSet(false, true)) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    // The flag was taken before posting, so it is released here if the activity
                    // went away meanwhile; otherwise no later error could ever show.
                    mDialogShow.set(false);
                    return;
                }
                // The dialog is not cancellable, so its button is the only way out. Pressing it
                // both releases the flag and sends the parent back to its start screen.
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(msg)
                        .setPositiveButton(getResources().getString(R.string.mobile_result_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mDialogShow.set(false);
                                        CaptureFragment fragment = (CaptureFragment) getParentFragment();
                                        if (fragment != null) {
                                            fragment.showCaptureStartUi(false);
                                        }
                                    }
                                }).create().show();
            }
        });
    }
}
