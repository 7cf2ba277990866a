/*
 * Shows the blood pressure stored as the user's calibration and sends the user on to the
 * calibration and capture screens. On creation it builds its presenter and registers a receiver
 * for the calibration-finished broadcast. That receiver saves the returned systolic and diastolic
 * values through SPUtils and posts message 1 to the handler, which then re-enables capture and
 * refreshes the shown values. When the view is built, it enables capture only if both values are
 * already stored, and otherwise greys the capture button out. The buttons either start
 * HealthBPActivity in calibration mode or call the host activity, which the code casts to
 * CalibrationActivity, to switch to its edit or capture UI.
 */
package com.zalvato.android.dynohome.dyno.calibration.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.calibration.CalibrationActivity;
import com.zalvato.android.dynohome.dyno.capture.HealthBPActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.ui.CommomDialog;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.zalvato.android.dynohome.utils.ReceiverUtils;

/**
 * 校准信息显示，引导到校准界面的Fragment
 */

public class CalibrationHomeFragment extends BaseFragment implements CalibrationHomeContract.View {

    public static final String KEY_ENABLE_CALIBRATION = "KEY_ENABLE_CALIBRATION";
    /**
     * Assigned only in onCreate, because setPresenter ignores its argument.
     */
    private CalibrationHomeContract.Presenter mPresenter;

    @BindView(R.id.bpLayout)
    LinearLayout mBpLayoutLL;

    @BindView(R.id.systolic)
    TextView mSystolicInputTv;

    @BindView(R.id.diastolic)
    TextView mDiastolicInputTv;

    @BindView(R.id.saveResult)
    TextView mSaveResultTv;

    @BindView(R.id.step1Btn)
    Button mEditBtn;

    //是否激活采集
    private boolean mEnableCapture = false;

    @BindView(R.id.step2Btn)
    Button mCaptureBtn;

    @BindView(R.id.thirdPartyBtn)
    Button mThirdPartyBtn;
    /**
     * Lives from onCreate to onDestroy, where it is registered and then unregistered.
     */
    private BroadcastReceiver mReceiver;

    public static CalibrationHomeFragment newInstance() {
        return new CalibrationHomeFragment();
    }

    @Override
    public void setPresenter(@NonNull CalibrationHomeContract.Presenter presenter) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new CalibrationHomePresenter(this);
        // Runs when a calibration-finished broadcast arrives and stores its results as the user's
        // latest blood pressure.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if ("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_PB_FINISHED_CALIBRATION".equals(action)) {
                    //血压数据返回
                    int systolicValue = intent.getIntExtra("systolic", 0);
                    // A missing extra falls back to 0, and that 0 is stored as is.
                    int diastolicValue = intent.getIntExtra("diastolic", 0);

                    //更新用户最新血压
                    SPUtils.put("KEY_USER_SYSTOLIC", systolicValue);
                    SPUtils.put("KEY_USER_DIASTOLIC", diastolicValue);
                    // Storing both keys makes the onCreateView check pass on later views. The view
                    // refresh itself is left to the handler's case 1.
                    handler.sendEmptyMessage(1);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_PB_FINISHED_CALIBRATION");
        // The filter holds the same single action string that onReceive compares against, so only
        // that broadcast reaches the receiver.
        ReceiverUtils.registerAppOnlyReceiver(getActivity(), mReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mobile_calibration_home_frag, container, false);
        ButterKnife.bind(this, root);
        // Capture is enabled only when both keys exist. For example, if only KEY_USER_SYSTOLIC is
        // stored, the code takes the disable branch and hides the values.
        if (SPUtils.contains("KEY_USER_SYSTOLIC") && SPUtils.contains("KEY_USER_DIASTOLIC")) {
            //当前存在用户校准信息
            enableCapture();
        } else {
            disableCapture();
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops getting broadcasts once
        // the fragment is destroyed.
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Offers a two-choice dialog: the positive button opens HealthBPActivity in calibration mode,
     * and the negative button asks the host for the edit UI. Any exception while building or
     * showing the dialog is caught and printed.
     */
    private void Dialog() {
        try {
            CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog, getString(R.string.mobile_calibration_choose_bp_monitor_msg), new CommomDialog.OnCloseListener() {
                @Override
                public void onPositiveClick(Dialog dialog, String edit_text) {
                    //监护仪自动校准
                    Intent intent = new Intent(getActivity(), HealthBPActivity.class);
                    intent.putExtra("KEY_SHOW_CAPTURE", true);
                    intent.putExtra("KEY_IS_CALIBRATION", true);
                    startActivity(intent);
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick(Dialog dialog) {
                    if(getActivity() != null){
                        CalibrationActivity activity = (CalibrationActivity)getActivity();
                        activity.showCalibrationEditUi();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onSingleClick(Dialog dialog) {

                }

            }).setPositiveButton(getString(R.string.bp_name)).setNegativeButton(getString(R.string.bp_third_party))
                    .setTitle((getString(R.string.mobile_calibration_choose_bp_monitor))).showButtonStyleOne(true);

            WindowManager.LayoutParams lp = dialog.getWindow()
                    .getAttributes();
            // The dialog width is set from MainApplication.width before show, so the new layout
            // takes effect when it appears.
            lp.width = MainApplication.width;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enableCapture() {
        // Relabels the first-step button as a redo, makes the capture button blue and clickable,
        // then fills in and shows the stored values.
        mEditBtn.setText(getString(R.string.start_register_redo));
        mCaptureBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.common_button_xml_solid_blue));
        mCaptureBtn.setEnabled(true);
        showBpValue();
    }

    @Override
    public void disableCapture() {
        // The grey background and the disabled state keep capture unavailable until calibration
        // values exist.
        mCaptureBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.common_button_xml_grey));
        mCaptureBtn.setEnabled(false);
        hideBpValue();
    }

    /*************************************** private methods **************************************/
    private void showBpValue() {
        // Falls back to 110 and 70 when a key is absent. The cast expects the stored value to be
        // an Integer, which is what the receiver writes.
        int sys = (int)SPUtils.get("KEY_USER_SYSTOLIC", 110);
        int dias = (int)SPUtils.get("KEY_USER_DIASTOLIC", 70);
        mSystolicInputTv.setText(String.valueOf(sys));
        mDiastolicInputTv.setText(String.valueOf(dias));
        mBpLayoutLL.setVisibility(View.VISIBLE);
    }

    private void hideBpValue() {
        mBpLayoutLL.setVisibility(View.GONE);
    }

    /************************************ ButterKnife callback methods *****************************/
    @OnClick(R.id.step1Btn)
    public void onStep1Click() {
        // Uses the same two extras as the dialog's positive choice, so HealthBPActivity opens
        // showing capture in calibration mode.
        Intent intent = new Intent(getActivity(), HealthBPActivity.class);
        intent.putExtra("KEY_SHOW_CAPTURE", true);
        intent.putExtra("KEY_IS_CALIBRATION", true);
        startActivity(intent);
    }

    @OnClick(R.id.thirdPartyBtn)
    public void onThirdPartyBtnClick(){
        // The cast requires the host activity to be a CalibrationActivity.
        CalibrationActivity activity = (CalibrationActivity)getActivity();
        activity.showCalibrationEditUi();
    }

    @OnClick(R.id.step2Btn)
    public void onStep2Click() {
        // Skips the switch when the fragment has no activity attached.
        if(getActivity() != null){
            CalibrationActivity activity = (CalibrationActivity)getActivity();
            activity.showCaptureUi();
        }
    }


    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1, which the receiver posts, repeats the enableCapture steps. Every
            // other code is ignored.
            switch (msg.what) {
                case 1:
                    //刷新当前用户血压
                    mEditBtn.setText(getString(R.string.start_register_redo));
                    mCaptureBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.common_button_xml_solid_blue));
                    mCaptureBtn.setEnabled(true);
                    showBpValue();
                    break;
                default:
                    break;
            }
        }
    };
}
