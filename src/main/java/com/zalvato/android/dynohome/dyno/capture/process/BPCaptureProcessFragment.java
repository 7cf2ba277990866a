/*
 * Runs the blood-pressure measurement screen. It shows progress, cuff pressure, the heart icon and
 * results from a BPCaptureProcessPresenter, and reports errors in dialogs or a popup. Each
 * onResume starts a CaptureStartPresenter that searches for the device and calls
 * showCaptureProcessUi, which creates and starts the measurement presenter; onPause destroys both.
 * A broadcast receiver registered in onCreate passes raw reading text and device error codes into
 * the screen, and restarts the whole search when Bluetooth comes back on. Work that may arrive on
 * other threads reaches the views through runOnUiThread or the handler.
 */
package com.zalvato.android.dynohome.dyno.capture.process;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.CaptureFragment;
import com.zalvato.android.dynohome.dyno.capture.start.CaptureStartContract;
import com.zalvato.android.dynohome.dyno.capture.start.CaptureStartPresenter;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPReplyTestResult;
import com.zalvato.android.dynohome.ui.progress.SemiCircleView;
import com.zalvato.android.dynohome.utils.ReceiverUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class BPCaptureProcessFragment extends BaseFragment implements CaptureStartContract.View, BPCaptureProgressContract.BPCaptureProgressView {

    @BindView(R.id.tv_percent)
    TextView mTvPercent;

    @BindView(R.id.iv_heart)
    ImageView mIvHeart;

    @BindView(R.id.semi_circle_view)
    SemiCircleView mSemiCircleView;

    @BindView(R.id.tv_sys_value)
    TextView mTvSysValue;

    @BindView(R.id.tv_dia_value)
    TextView mTvDiaValue;
    @BindView(R.id.tv_hr_value)
    TextView tvHrValue;

    private BPCaptureProcessFragmentCallback mCallback;
    private BPCaptureProgressContract.BPCaptureProgressPresenter mPresenter;
    private CaptureStartContract.Presenter mPresenterFind;
    /**
     * Read from the "KEY_IS_CALIBRATION" fragment argument in onCreate and passed to every
     * CaptureStartPresenter this fragment creates; stays false when the fragment has no arguments.
     */
    private boolean mIsCalibration = false;
    /**
     * Lets showCaptureError keep at most one error dialog open: compareAndSet claims it when a
     * dialog opens and the dialog's button clears it. It is created in onCreate, so it is null
     * before then.
     */
    private AtomicBoolean mDialogShow = null;
    private BroadcastReceiver mReceiver;
    /**
     * Set to true once a test result has been displayed; from then on showCaptureError opens no
     * dialog, so an error that follows a finished reading is not shown.
     */
    private boolean getDataFlg = false;

    /**
     * Holds the error popup last built by showBpErrorPopup; a popup that is still showing is
     * dismissed before a new one replaces it.
     */
    private PopupWindow popupWindow;
    private View popView;

    @BindView(R.id.pd_data_tv)
    TextView pdDataTv;

    /**
     * UI Handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // The text comes from the read-finished broadcast's string extra, which
                        // can be absent, so a null obj leaves the view unchanged.
                        if(msg.obj!=null) pdDataTv.setText(msg.obj.toString());
                    } catch (Exception ex) {
                        System.out.println(ex.toString());
                        ex.printStackTrace();
                    }
                    break;
                case 1: // Show result
                    // getParentFragment is cast to CaptureFragment, so this fragment must be
                    // hosted as a child of one; with no parent the message does nothing.
                    CaptureFragment fragment = (CaptureFragment) getParentFragment();
                    if (fragment != null) {
                        fragment.showResultUi(null);
                    }
                    break;
                case 2: // Show capture start
                    CaptureFragment fragmentS = (CaptureFragment) getParentFragment();
                    if (fragmentS != null) {
                        fragmentS.showCaptureStartUi(false);
                    }
                    break;
                case 3: // Toggle Bluetooth to reconnect
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // Disabling Bluetooth leads to STATE_OFF in the receiver, which enables it
                    // again, and STATE_ON then calls reConnect, so one code-3 message runs a full
                    // off-and-on cycle ending in a new device search.
                    if (adapter.isEnabled()) {
                        adapter.disable();
                    } else {
                        adapter.enable();
                    }
                    break;
            }
        }
    };

    public BPCaptureProcessFragment() {
        // Required empty public constructor
    }

    @Override
    public void setPresenter(CaptureStartContract.Presenter presenter) {

    }

    @Override
    public void showDynoConfig() {

    }

    @Override
    public void showDynoCalibration() {

    }

    @Override
    public void showCaptureProcessUi(BluetoothDevice device) {
        // Called once the device search has found a device; each call creates a new measurement
        // presenter bound to that device and starts the connection straight away.
        mPresenter = new BPCaptureProcessPresenter(this, device);
        mPresenter.start();
    }

    @Override
    public void showCaptureTutorialUi() {

    }

    @Override
    public void showHomeUi() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            mIsCalibration = bundle.getBoolean("KEY_IS_CALIBRATION");
        }
        mDialogShow = new AtomicBoolean(false);

        // get receiver
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // The raw text is sent to the handler as message 0 rather than set here, so the
                // TextView update runs on the handler's thread.
                if ("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_READ_PB_FINISHED".equals(action)) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = intent.getStringExtra("com.zalvato.bluetooth.le.BP.EXTRA_DATA");
                    BPCaptureProcessFragment.this.handler.sendMessage(msg);
                } else if ("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_READ_PB_FINISHED_ERR".equals(action)) {
                    // When the extra is missing, 4 is used. That is not one of the codes handled
                    // in showBpErrorPopup, so the generic error text is shown.
                    final int errorCode = intent.getIntExtra("errorCode", 4);
                    // Codes 1, 2, 3, 5 and 0x0b get their own texts in the popup; any other value
                    // gets the generic texts.
                    showBpErrorPopup(errorCode);
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            // Bluetooth that turns off, whether through handler message 3 or from
                            // elsewhere, is switched straight back on.
                            adapter.enable();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // When Bluetooth is on again, the device search and the measurement
                            // are rebuilt from the start.
                            reConnect();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            break;
                        case BluetoothAdapter.STATE_CONNECTED:
                            break;
                        default:
                            break;
                    }
                }

            }
        };
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_READ_PB_FINISHED");
        intentFilter.addAction("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_READ_PB_FINISHED_ERR");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered in onCreate and unregistered in onDestroy, so these broadcasts are handled
        // for the fragment's whole life, including while it is paused.
        ReceiverUtils.registerAppOnlyReceiver(getActivity(), mReceiver, intentFilter);
    }

    private void reConnect(){
        // Tears down both presenters before building a new CaptureStartPresenter with the same
        // arguments onResume uses, so the device it finds comes back through showCaptureProcessUi
        // and starts a new measurement.
        if (mPresenterFind != null) {
            mPresenterFind.destroy();
        }
        if (mPresenter != null) {
            mPresenter.destroy();
        }

        mPresenterFind = new CaptureStartPresenter(BPCaptureProcessFragment.this, getActivity(), mIsCalibration, 3);
        if (mPresenterFind != null) {
            mPresenterFind.start();
        }
    }
    /****
     * Show Err Code
     * @param errCode: 錯誤碼
     */
    private void showBpErrorPopup(int errCode){
        // A popup that is still showing is dismissed first, so only one error popup exists. The
        // new one is full screen and focusable and is centred on the activity's main_lay view. Any
        // exception while building it, such as having no activity when the fragment is detached,
        // is printed and no popup appears.
        try {
            if (popupWindow!= null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
            LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popView = mLayoutInflater.inflate(R.layout.popup_bp_err, (ViewGroup) getActivity().findViewById(R.id.bp_err_popup));
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation((View) getActivity().findViewById(R.id.main_lay), Gravity.CENTER, 0, 0);

            TextView okBtn = (TextView) popView.findViewById(R.id.ok_btn);
            TextView btErrNumberTv = (TextView) popView.findViewById(R.id.bt_err_number_tv);
            TextView btErrDTv = (TextView) popView.findViewById(R.id.bt_err_d_tv);
            TextView btErrTextTv = (TextView) popView.findViewById(R.id.bt_err_text_tv);
            // Each case fills the number, description and text fields from its own three string
            // resources; default covers every unlisted code, including the 4 used when the
            // broadcast carried no code.
            switch (errCode) {
                case 1:
                    btErrNumberTv.setText(getString(R.string.health_result_bp_err_number_1));
                    btErrDTv.setText(getString(R.string.health_result_bp_err_number_1_d));
                    btErrTextTv.setText(getString(R.string.health_result_bp_err_number_1_t));
                    break;
                case 2:
                    btErrNumberTv.setText(getString(R.string.health_result_bp_err_number_2));
                    btErrDTv.setText(getString(R.string.health_result_bp_err_number_2_d));
                    btErrTextTv.setText(getString(R.string.health_result_bp_err_number_2_t));
                    break;
                case 3:
                    btErrNumberTv.setText(getString(R.string.health_result_bp_err_number_3));
                    btErrDTv.setText(getString(R.string.health_result_bp_err_number_3_d));
                    btErrTextTv.setText(getString(R.string.health_result_bp_err_number_3_t));
                    break;
                case 5:
                    btErrNumberTv.setText(getString(R.string.health_result_bp_err_number_5));
                    btErrDTv.setText(getString(R.string.health_result_bp_err_number_5_d));
                    btErrTextTv.setText(getString(R.string.health_result_bp_err_number_5_t));
                    break;
                case 0x0b:
                    btErrNumberTv.setText(getString(R.string.health_result_bp_err_number_0b));
                    btErrDTv.setText(getString(R.string.health_result_bp_err_number_0b_d));
                    btErrTextTv.setText(getString(R.string.health_result_bp_err_number_0b_t));
                    break;
                default:
                    btErrNumberTv.setText(getString(R.string.health_result_bp_err_number_d));
                    btErrDTv.setText(getString(R.string.health_result_bp_err_number_d_d));
                    btErrTextTv.setText(getString(R.string.health_result_bp_err_number_d_t));

                    break;
            }
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK powers the device off, closes the popup and, 666 ms later, opens the
                    // result screen through handler message 1; mPresenter must already have been
                    // set by showCaptureProcessUi.
                    BPCaptureProcessFragment.this.mPresenter.powerOff();
                    popupWindow.dismiss();
                    BPCaptureProcessFragment.this.handler.sendEmptyMessageDelayed(1, 666);
                }
            });
        }catch (Exception ex ){
            ex.printStackTrace();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.mobile_bp_capture_process_frag, container, false);
        // Fills the @BindView fields from the inflated layout; they stay null until this runs, so
        // view callbacks before onCreateView would find no views.
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new device search, whose result comes back through
        // showCaptureProcessUi to begin the measurement.
        mPresenterFind = new CaptureStartPresenter(this, getActivity(), mIsCalibration, 3);
        if (mPresenterFind != null) {
            mPresenterFind.start();
        }
    }

    @Override
    public void onPause() {
        // Pausing stops the search and closes the measurement manager, so leaving the screen in
        // the middle of a reading ends that capture and the next onResume starts over.
        if (mPresenterFind != null) {
            mPresenterFind.destroy();
        }
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void showCaptureProgress(final int progressPercent) {
        if (getActivity() != null) {
            // Presenter callbacks may arrive on another thread, so the update is posted to the UI
            // thread; for example, 42 is shown as "42%".
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvPercent.setText(progressPercent + "%");
                }
            });
        }
    }

    @Override
    public void showTestResult(final BPReplyTestResult replyTestResult) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	// Marks that a reading arrived, which keeps showCaptureError from opening
                	// dialogs later on.
                	getDataFlg =true;
                    // The views show absolute values, so a negative reading appears without its
                    // sign, while the broadcast below carries the signed values.
                    mTvSysValue.setText(String.valueOf(Math.abs(replyTestResult.getSystolic())));
                    mTvDiaValue.setText(String.valueOf(Math.abs(replyTestResult.getDiastolic())));
                    tvHrValue.setText(String.valueOf(Math.abs(replyTestResult.getHeartRate())));

                    // setPackage keeps this calibration broadcast, with systolic and diastolic as
                    // int extras, inside this app's own package.
                    Intent intent1 = new Intent("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_PB_FINISHED_CALIBRATION");
                    intent1.putExtra("systolic", replyTestResult.getSystolic());
                    intent1.putExtra("diastolic", replyTestResult.getDiastolic());
                    intent1.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent1);
                }
            });
        }


    }

    @Override
    public void showResultUi(String sessionId) {
        // Not cancelable, so the confirm button is the only way out: it powers the device off and,
        // 666 ms later, opens the result screen through handler message 1.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(R.string.scale_capture_complete)
                .setPositiveButton(getResources().getString(R.string.mobile_result_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.powerOff();
                        dialog.dismiss();
                        BPCaptureProcessFragment.this.handler.sendEmptyMessageDelayed(1, 666);

                    }
                }).create().show();
    }

    @Override
    public void showCaptureError(final int errorType) {
        // A dialog opens only while attached, when no other error dialog is open and when no
        // result has been shown; compareAndSet checks and claims the flag in one step, so two
        // calls at once produce at most one dialog.
        if (getActivity() != null && mDialogShow.compareAndSet(false, true)&&(getDataFlg==false)) {
            String message = "";
            final boolean reconnectFlg;

            // Only type 2 later toggles Bluetooth to reconnect; types 1, 3 and 4 and any other
            // value return to the capture start screen. Type 3 is what the presenter sends when
            // the device disconnects.
            if (errorType == 3) {
                message = getString(R.string.exception_bt_connect_fail);
                reconnectFlg = false;
            } else if (errorType == 2) {
                message = getString(R.string.exception_bt_exception);
                reconnectFlg = true;
            } else if (errorType == 1) {
                message = getString(R.string.exception_network_exception);
                reconnectFlg = false;
            } else if (errorType == 4) {
                message = getString(R.string.exception_device_operate_wrong);
                reconnectFlg = false;
            } else {
                message = getString(R.string.exception_unknown_exception);
                reconnectFlg = false;
            }
            new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.mobile_result_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.powerOff();
                            dialog.dismiss();
                            // Clearing the flag here lets the next error open a new dialog.
                            mDialogShow.set(false);
                            if (reconnectFlg) {
                                // Message 3 toggles the adapter, and the receiver's state handling
                                // then restarts the search.
                                BPCaptureProcessFragment.this.handler.sendEmptyMessageDelayed(3, 666);
                            } else {
                                BPCaptureProcessFragment.this.handler.sendEmptyMessageDelayed(2, 666);
                            }
                        }
                    }).create().show();
        }
    }

    @Override
    public void showPressurePercent(int percent) {
        // The presenter has already scaled the raw pressure to 0..100 before calling this.
        mSemiCircleView.setPercent(percent);
    }

    @Override
    public void startHeartShine(boolean start) {
        showHeartIcon(start);

    }

    @Override
    public Context getContext() {
        // The presenter takes this as its Context; getActivity returns null while the fragment is
        // not attached.
        return getActivity();
    }

    private void showHeartIcon(final boolean show) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        mIvHeart.setVisibility(View.VISIBLE);
                    } else {
                        mIvHeart.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public void setCallback(BPCaptureProcessFragmentCallback callback) {
        mCallback = callback;
    }

    public interface BPCaptureProcessFragmentCallback {
        void showBPResultUI(String sessionId);
    }
}
