/*
 * Hosts the capture flow as a set of child fragments that take turns in the contentFrame
 * container: the start screen, the tutorial or cuff guide, the capture process, BP device
 * selection and third-party BP setup. Each show method first looks up its child by tag and builds
 * and swaps it in only when none is attached, then records that tag in mLastTag. Screen changes
 * above this fragment, such as results, configuration, calibration and titles, go to the host
 * activity, which must implement CaptureFragmentCallback because getActivity() is cast to it.
 * Pausing removes the start and process children, and the next resume rebuilds a screen through
 * showLastUi.
 */
package com.zalvato.android.dynohome.dyno.capture;

import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.process.BPCaptureProcessFragment;
import com.zalvato.android.dynohome.dyno.capture.process.CaptureProcessFragment;
import com.zalvato.android.dynohome.dyno.capture.process.ScaleCaptureProcessFragment;
import com.zalvato.android.dynohome.dyno.capture.select.BPSelectFragment;
import com.zalvato.android.dynohome.dyno.capture.select.BPThirdPartyFragment;
import com.zalvato.android.dynohome.dyno.capture.start.CaptureStartFragment;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.utils.ActivityUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

public class CaptureFragment extends BaseFragment implements
        CaptureContract.View, BPSelectFragment.BPSelectFragmentCallback, BPThirdPartyFragment.BPThirdPartyFragmentCallback,
        BPCaptureProcessFragment.BPCaptureProcessFragmentCallback {

    private static final String TAG = LogUtils.makeLogTag(CaptureFragment.class);
    /**
     * Argument keys read in onCreate and also written into the argument bundles of the start and
     * process children.
     */
    public static final String KEY_IS_CALIBRATION = "KEY_IS_CALIBRATION";
    public static final String KEY_DEVICE_TYPE = "KEY_DEVICE_TYPE";
    public static final String KEY_BLUETOOTH_DEVICE = "KEY_BLUETOOTH_DEVICE";
    /**
     * Tags that identify each child fragment in the child fragment manager; every lookup, replace
     * and mLastTag value uses one of these.
     */
    private static final String TAG_CAPTURE_CUFF = "TAG_CAPTURE_CUFF";
    private static final String TAG_CAPTURE_TUTORIAL = "TAG_CAPTURE_TUTORIAL";
    private static final String TAG_CAPTURE_START = "TAG_CAPTURE_START";
    private static final String TAG_CAPTURE_PROCESS = "TAG_CAPTURE_PROCESS";
    private static final String TAG_BP_SELECT = "TAG_BP_SELECT";
    private static final String TAG_BP_THIRD_PARTY = "TAG_BP_THIRD_PARTY";
    private boolean mIsCalibration = false;
    /**
     * Tag of the last child this fragment swapped in; null until the first swap, and reset()
     * leaves it unchanged.
     */
    private String mLastTag = null;
    // 1: Dyno, 2: scale, 3: BP
    private int mDeviceType = 1;
    private CaptureContract.Presenter mPresenter;
    private BluetoothDevice tempBluetoothDevice;
    /**
     * Set in onPause so that only a resume following a pause rebuilds the children that reset()
     * removed.
     */
    private boolean isResetByPause = false;

    @Override
    public void showBPResultUI(String sessionId) {
        CaptureFragmentCallback callback = (CaptureFragmentCallback) getActivity();
        callback.showResultUIAfterCapture(null);
    }

    public static CaptureFragment newInstance() {
        return new CaptureFragment();
    }

    @Override
    public void setPresenter(@NonNull CaptureContract.Presenter presenter) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsCalibration = bundle.getBoolean(KEY_IS_CALIBRATION);
            mDeviceType = bundle.getInt(KEY_DEVICE_TYPE,1);
        }

        mPresenter = new CapturePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mobile_base_act, container, false);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isResetByPause){
            showLastUi();
            isResetByPause = false;
        }

        CaptureFragmentCallback callback = (CaptureFragmentCallback) getActivity();
        callback.onFragmentReady();
    }

    @Override
    public void onPause() {
        isResetByPause = true;
        reset();
        super.onPause();
    }

    @Override
    public void onDestroy(){
        mPresenter.destroy();
        super.onDestroy();
    }


    @Override
    public void showLastUi() {

        if (mDeviceType == 1 && (mLastTag == null || mLastTag.equals(TAG_CAPTURE_TUTORIAL))) {//Dyno設備
            showCaptureStartUi(false);
        } else if (mDeviceType == 3) {//BP設備
            showCaptureStartUi(false);
        } else {//其他
            showCaptureStartUi(false);
        }
    }

    /**
     * 選擇設備類型
     */
    public void showBPSelectUI(){

        Fragment selectFragment = (BPSelectFragment) (getChildFragmentManager().findFragmentByTag(TAG_BP_SELECT));

        if (selectFragment == null) {
            BPSelectFragment selectF = new BPSelectFragment();
            selectF.setBPSelectFragmentCallback(this);
            // The swap is skipped when mLastTag already names the selection screen; the activity
            // is still asked to show the selection title.
            if(mLastTag == null || !mLastTag.equals(TAG_BP_SELECT)) {
                ActivityUtils.replaceFragmentToActivity(getChildFragmentManager(), selectF, R.id.contentFrame, TAG_BP_SELECT);
                mLastTag = TAG_BP_SELECT;
            }

            CaptureFragmentCallback callback = (CaptureFragmentCallback) getActivity();
            callback.showBPSelectTitle();
        }


    }

    @Override
    public void showHomeUi() {
        CaptureFragmentCallback callback = (CaptureFragmentCallback) getActivity();
        if (callback != null) {
            callback.showResultUIAfterCapture(null);
        }
    }

    @Override
    public void showResultUi(String sessionId) {
        CaptureFragmentCallback callback = (CaptureFragmentCallback) getActivity();
        if (callback != null) {
            callback.showResultUIAfterCapture(sessionId);
        }
    }

    @Override
    public void showCaptureStartUi(boolean openTutor) {

        CaptureStartFragment captureStartFragment = (CaptureStartFragment) (getChildFragmentManager().findFragmentByTag(TAG_CAPTURE_START));

        if (captureStartFragment == null) {
            captureStartFragment = new CaptureStartFragment();
            Bundle bundle = new Bundle();
            if (mIsCalibration) {
                bundle.putBoolean(KEY_IS_CALIBRATION, true);
                openTutor = false;
            }
            bundle.putInt(KEY_DEVICE_TYPE, mDeviceType);
            bundle.putBoolean("firstFlag", openTutor);
            captureStartFragment.setArguments(bundle);
            ActivityUtils.replaceFragmentToActivity(getChildFragmentManager(), captureStartFragment, R.id.contentFrame,
                    TAG_CAPTURE_START);
            mLastTag = TAG_CAPTURE_START;
        }
    }

    @Override
    public void showCaptureTutorialUi() {

        Boolean KEY_CAPTURE_REMINDER = (Boolean) SPUtils.get("KEY_CAPTURE_REMINDER", true);
        if (KEY_CAPTURE_REMINDER) {//未閱讀過教學
            CaptureTutorialFragment ct = (CaptureTutorialFragment) (getChildFragmentManager().findFragmentByTag(TAG_CAPTURE_TUTORIAL));

            if (ct == null) {
                ct = new CaptureTutorialFragment();
                ActivityUtils.replaceFragmentToActivity(getChildFragmentManager(), ct, R.id.contentFrame, TAG_CAPTURE_TUTORIAL);
                mLastTag = TAG_CAPTURE_TUTORIAL;
            }

        } else {
            showCaptureStartUi(true);
        }
    }

    @Override
    public void showCaptureCuffProcessUi() {

        Fragment processFragment = getChildFragmentManager().findFragmentByTag(TAG_CAPTURE_PROCESS);

        if (processFragment == null) {
            processFragment = new BPCaptureProcessFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_IS_CALIBRATION, mIsCalibration);
            processFragment.setArguments(bundle);
            ActivityUtils.replaceFragmentToActivity(getChildFragmentManager(), processFragment, R.id.contentFrame, TAG_CAPTURE_PROCESS);
            mLastTag = TAG_CAPTURE_PROCESS;
            ((BPCaptureProcessFragment)processFragment).setCallback(this);
        }
    }

    @Override
    public void showCaptureCuffUi() {

        Boolean KEY_CAPTURE_REMINDER = (Boolean) SPUtils.get("KEY_CAPTURE_REMINDER", true);
        if (KEY_CAPTURE_REMINDER) {//未閱讀過教學
            CaptureCuffFragment ccf = (CaptureCuffFragment) (getChildFragmentManager().findFragmentByTag(TAG_CAPTURE_TUTORIAL));

            if (ccf == null) {
                ccf = new CaptureCuffFragment();
                ActivityUtils.replaceFragmentToActivity(getChildFragmentManager(), ccf, R.id.contentFrame, TAG_CAPTURE_TUTORIAL);
                mLastTag = TAG_CAPTURE_TUTORIAL;
            }

        } else {
            showCaptureStartUi(true);
        }
    }


    @Override
    public void showCaptureProcessUi(BluetoothDevice bluetoothDevice) {

        if (mDeviceType == 1) {
            CaptureProcessFragment captureProcessFragment = (CaptureProcessFragment) (getChildFragmentManager().findFragmentByTag(TAG_CAPTURE_PROCESS));
            if (captureProcessFragment == null) {
                captureProcessFragment = CaptureProcessFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_IS_CALIBRATION, mIsCalibration);
                bundle.putParcelable(KEY_BLUETOOTH_DEVICE, bluetoothDevice);
                captureProcessFragment.setArguments(bundle);
                ActivityUtils.replaceFragmentToActivity(getChildFragmentManager(), captureProcessFragment, R.id.contentFrame, TAG_CAPTURE_PROCESS);
                mLastTag = TAG_CAPTURE_PROCESS;
            }
        } else if (mDeviceType == 2) {
            ScaleCaptureProcessFragment captureProcessFragment = (ScaleCaptureProcessFragment) (getChildFragmentManager().findFragmentByTag(TAG_CAPTURE_PROCESS));
            if (captureProcessFragment == null) {
                captureProcessFragment = new ScaleCaptureProcessFragment();
                Bundle bundle = new Bundle();

                bundle.putParcelable(KEY_BLUETOOTH_DEVICE, bluetoothDevice);
                captureProcessFragment.setArguments(bundle);
                ActivityUtils.replaceFragmentToActivity(getChildFragmentManager(), captureProcessFragment, R.id.contentFrame, TAG_CAPTURE_PROCESS);
                mLastTag = TAG_CAPTURE_PROCESS;
            }

        } else if(mDeviceType == 3){
            showCaptureCuffUi();
        }

    }

    @Override
    public void showDynoConfig() {
        CaptureFragmentCallback callback = (CaptureFragmentCallback) getActivity();
        if (callback != null) {
            callback.showDynoConfiguration();
        }
    }

    @Override
    public void showDynoCalibration() {
        CaptureFragmentCallback activity = (CaptureFragmentCallback) getActivity();
        if (activity != null) {
            activity.showDynoCalibration();
        }
    }

    @Override
    public void reset() {

        Fragment removeFragment = getChildFragmentManager().findFragmentByTag(TAG_CAPTURE_START);
        if (removeFragment != null) {
            ActivityUtils.removeFragmentToActivity(getChildFragmentManager(), removeFragment);
        }

        removeFragment = getChildFragmentManager().findFragmentByTag(TAG_CAPTURE_PROCESS);
        if(removeFragment != null){
            ActivityUtils.removeFragmentToActivity(getChildFragmentManager(), removeFragment);
        }
    }

    //跳轉到血壓測量UI
    @Override
    public void switchToBPCaptureUI() {


        CaptureStartFragment captureStartFragment = (CaptureStartFragment) (getChildFragmentManager().findFragmentByTag(TAG_CAPTURE_START));
        if (captureStartFragment == null) {
            captureStartFragment = new CaptureStartFragment();
            Bundle bundle = new Bundle();

            bundle.putInt(KEY_DEVICE_TYPE, 3);
            bundle.putBoolean("firstFlag", true);
            captureStartFragment.setArguments(bundle);
            ActivityUtils.replaceFragmentToActivity(getChildFragmentManager(), captureStartFragment, R.id.contentFrame,
                    TAG_CAPTURE_START);
            mLastTag = TAG_CAPTURE_START;

            CaptureFragmentCallback callback = (CaptureFragmentCallback) getActivity();
            callback.showBPThirdPartyTitle();
        }
    }

    //跳轉到3rdParty設置
    @Override
    public void switchToThirdPartyUI(){
        BPThirdPartyFragment thirdPartyFragment = (BPThirdPartyFragment) (getChildFragmentManager().findFragmentByTag(TAG_BP_THIRD_PARTY));
        if (thirdPartyFragment == null) {
            thirdPartyFragment = new BPThirdPartyFragment();
            thirdPartyFragment.setCallback(this);
            ActivityUtils.replaceFragmentToActivity(getChildFragmentManager(), thirdPartyFragment, R.id.contentFrame,
                    TAG_BP_THIRD_PARTY);
            mLastTag = TAG_BP_THIRD_PARTY;

            CaptureFragmentCallback callback = (CaptureFragmentCallback) getActivity();
            callback.showBPThirdPartyTitle();
        }

    }

    @Override
    public void onBPDataSubmitSuccessfully() {
        LogUtils.LOGD(TAG, "onBPDataSubmitSuccessfully");
        switchToBPCaptureUI();
        CaptureFragmentCallback callback = (CaptureFragmentCallback) getActivity();
        callback.showResultUIAfterCapture(null);

    }

    /**
     * Must be implemented by the activity hosting this fragment; several callers cast
     * getActivity() to it without a null check.
     */
    public interface CaptureFragmentCallback {
        void showDynoConfiguration();

        void showDynoCalibration();

        void showDefaultUIAfterCancel();

        void showResultUIAfterCapture(String sessionId);

        void showBPSelectTitle();

        void showBPThirdPartyTitle();

        void onFragmentReady();
    }
}
