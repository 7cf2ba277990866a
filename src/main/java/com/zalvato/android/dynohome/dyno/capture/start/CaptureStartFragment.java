/*
 * Shows the screen before a device capture: it picks an image and label for the chosen device
 * type, and either launches a tutorial video first or builds a presenter that scans for the
 * configured device. The arguments read in onCreate decide between the video path (firstFlag true)
 * and the presenter path, and later presenter calls are guarded by firstFlag. Each onResume
 * schedules a one-second timer that calls the presenter's start. Each onPause cancels that timer
 * and destroys the presenter, so every resume begins a fresh scan. Navigation requests from the
 * presenter are passed on to the parent CaptureFragment.
 */
package com.zalvato.android.dynohome.dyno.capture.start;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.CaptureCuffFragment;
import com.zalvato.android.dynohome.dyno.capture.CaptureFragment;
import com.zalvato.android.dynohome.dyno.start.VideoActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.utils.Constant;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

public class CaptureStartFragment extends BaseFragment implements CaptureStartContract.View {
    private static final String TAG = LogUtils.makeLogTag(CaptureStartFragment.class);

    private CaptureStartContract.Presenter mPresenter;

    /**
     * Delay in milliseconds before the presenter starts. It is used as both the total time and the
     * tick interval, so the timer finishes after one second.
     */
    private static final int DEALY_START_TIME = 1000;   //1s
    private CountDownTimer mDelayStartTimer;

    @BindView(R.id.assist)
    ImageView mIvAssit;
    /**
     * When true, the how-to image is hidden in onCreateView.
     */
    private boolean mIsCalibration = false;

    /**
     * True when the tutorial video is launched instead of creating a presenter. While it is true,
     * mPresenter stays null.
     */
    private boolean firstFlag;
    /**
     * Device kind from the arguments: 1 reads the sensor keys, 2 the scale keys and 3 the
     * blood-pressure keys. It keeps the value 1 only when there are no arguments.
     */
    private int mDeviceType = 1;
    @BindView(R.id.how_img)
    ImageView howImg;
    @BindView(R.id.syncing_device_img)
    ImageView syncingDeviceImg;
    @BindView(R.id.syncing_device_tv)
    TextView syncingDeviceTv;

    public static CaptureStartFragment newInstance() {
        return new CaptureStartFragment();
    }

    @Override
    public void setPresenter(@NonNull CaptureStartContract.Presenter presenter) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsCalibration = bundle.getBoolean("KEY_IS_CALIBRATION");
            // If arguments exist without this key, getInt returns 0, and then no device branch in
            // onCreateView matches.
            mDeviceType = bundle.getInt("KEY_DEVICE_TYPE");
            firstFlag = bundle.getBoolean("firstFlag",false);
        }
        //show video
        if((Boolean)SPUtils.get("KEY_VIDEO_NEVER_SHOW_AGAIN",Constant.KEY_VIDEO_NEVER_SHOW_AGAIN_FLAG)){
            firstFlag = false;
        }
        if (firstFlag) {
            // Launched through the activity, so the result for request code 0 arrives in the
            // activity's onActivityResult, not this fragment's.
            Intent intent = new Intent(getActivity(), VideoActivity.class);
            intent.putExtra("deviceType", mDeviceType);
            getActivity().startActivityForResult(intent, 0);
        } else {
            mPresenter = new CaptureStartPresenter(this, getActivity(), mIsCalibration, mDeviceType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mobile_capture_start_frag, container, false);
        ButterKnife.bind(this, root);

        // Type 1 chooses between two sensor images using a stored model flag, and uses the first
        // image when the flag is unset.
        if (mDeviceType == 1) {
            boolean isSensor = (boolean) SPUtils.get("KEY_DEVICES_SENSOR_MODEL_VALUE", true);
            if (isSensor) {
                syncingDeviceImg.setImageResource(R.drawable.dyno100);
                syncingDeviceTv.setText(getResources().getString(R.string.start_register_last_part_message_six) + " " + getResources().getString(R.string.device_dyno_100));
            } else {
                syncingDeviceImg.setImageResource(R.drawable.dyno50);
                syncingDeviceTv.setText(getResources().getString(R.string.start_register_last_part_message_six) + " " + getResources().getString(R.string.device_dyno_50));
            }
        } else if (mDeviceType == 2) {
            syncingDeviceImg.setImageResource(R.drawable.adroe02);
            syncingDeviceTv.setText(getResources().getString(R.string.start_register_last_part_message_six) + " " + getResources().getString(R.string.device_scale));
        } else if (mDeviceType == 3) {
            syncingDeviceImg.setImageResource(R.drawable.cuff02);
            syncingDeviceTv.setText(getResources().getString(R.string.start_register_last_part_message_seven));
            // Writes a static field on CaptureCuffFragment, which is state shared by every
            // instance of that class.
            CaptureCuffFragment.mDeviceType = 3;
        }

        if (mIsCalibration == true) {
            howImg.setVisibility(View.GONE);
        }
        howImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                intent.putExtra("deviceType",mDeviceType);
                getActivity().startActivityForResult(intent,0);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!firstFlag) {
            // The null check stops repeated resumes from stacking timers. onPause resets the
            // field, so the next resume schedules a new timer.
            if(mDelayStartTimer == null) {
                mDelayStartTimer = new CountDownTimer(DEALY_START_TIME, DEALY_START_TIME) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        LogUtils.LOGD(TAG, "DelayStartTimer onTick " + millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.LOGD(TAG, "DelayStartTimer onFinish");
                        if (mPresenter != null) {
                            mPresenter.start();
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    public void onPause() {
        // Cancelling here stops a pending start from firing once the screen is no longer in front.
        if (mDelayStartTimer != null) {
            LogUtils.LOGD(TAG, "DelayStartTimer cancel");
            mDelayStartTimer.cancel();
            mDelayStartTimer = null;
        }
        if(!firstFlag) {
            // Stops the scan and drops the subscription. Because destroy clears the presenter's
            // manager, start works again on the next resume.
            mPresenter.destroy();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
    }

    @Override
    public void showDynoConfig() {

        // The cast assumes the parent is a CaptureFragment. A null parent, as when the fragment is
        // not nested, turns the request into a no-op.
        CaptureFragment captureFragment = (CaptureFragment)getParentFragment();
        if (captureFragment != null) {
            captureFragment.showDynoConfig();
        }
    }

    @Override
    public void showDynoCalibration() {

        CaptureFragment captureFragment = (CaptureFragment)getParentFragment();
        if (captureFragment != null) {
            captureFragment.showDynoCalibration();
        }
    }

    @Override
    public void showCaptureProcessUi(BluetoothDevice bluetoothDevice) {

        CaptureFragment captureFragment = (CaptureFragment)getParentFragment();
        if (captureFragment != null) {
            captureFragment.showCaptureProcessUi(bluetoothDevice);
        }
    }

    @Override
    public void showCaptureTutorialUi() {

        // A tutorial request is passed to the parent as showCaptureStartUi with false.
        CaptureFragment captureFragment = (CaptureFragment)getParentFragment();
        if (captureFragment != null) {
            captureFragment.showCaptureStartUi(false);
        }
    }

    @Override
    public void showHomeUi() {
        CaptureFragment captureFragment = (CaptureFragment)getParentFragment();
        if (captureFragment != null) {
            captureFragment.showHomeUi();
        }
    }

    @OnClick(R.id.cancel)
    public void onCancel() {
        // On the video path there is no presenter, so the button does nothing.
        if(!firstFlag) {
            mPresenter.cancel();
        }
    }

    @OnClick(R.id.assist)
    public void onAssist() {
        if(!firstFlag) {
            mPresenter.tutorial();
        }
    }

}
