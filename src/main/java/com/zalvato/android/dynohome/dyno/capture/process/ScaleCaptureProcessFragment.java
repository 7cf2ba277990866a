/*
 * Shows the progress of one Bluetooth scale capture and turns presenter callbacks into UI changes.
 * onCreate reads the device from the arguments and builds the presenter. onResume starts the
 * capture and onPause tears it down, so each resume begins a new capture. Most callbacks post
 * their UI work through runOnUiThread and check that the activity is still attached. A result is
 * handed to the parent CaptureFragment, and an error shows a blocking dialog unless a result has
 * already been reached.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.CaptureFragment;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.ui.progress.SemiCircleDashLineView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class ScaleCaptureProcessFragment extends BaseFragment implements ScalCaptureProcessContract.ScaleCaptureProcessView {

    //表盘下自身的图版
    @BindView(R.id.semi_circle)
    SemiCircleDashLineView mSemiCircleDashLineView;

    /**
     * The eight metric icons are gathered in initImageViews in a fixed order, and that order is
     * matched by index to the semicircle's margin list.
     */
    @BindView(R.id.iv_weight)
    ImageView mIvWeight;
    @BindView(R.id.iv_body_water)
    ImageView mIvBodyWater;
    @BindView(R.id.iv_body_fat)
    ImageView mIvBodyFat;
    @BindView(R.id.iv_bone)
    ImageView mIvBone;
    @BindView(R.id.iv_bmi)
    ImageView mIvBMI;
    @BindView(R.id.iv_visceral_fat)
    ImageView mIvVisceralFat;
    @BindView(R.id.iv_bmr)
    ImageView mIvBMR;
    @BindView(R.id.iv_muscle_mass)
    ImageView mIvMuscleMass;

    @BindView(R.id.tv_percent)
    TextView mTvPercent;

    /**
     * Floated up and down by floatAnim while the capture effect is shown.
     */
    @BindView(R.id.img_capture_moving)
    ImageView img_capure_moving;

    /**
     * Stays null if no arguments were supplied, and is passed to the presenter either way.
     */
    private BluetoothDevice mBluetoothDevice = null;

    /**
     * Set once showResultUi runs, so errors reported after a result no longer open a dialog.
     */
    private boolean getDataFlg = false;

    private ScalCaptureProcessContract.ScaleCaptureProcessPresenter mPresenter;

    /**
     * Also acts as a flag: non-null means vibration has started and has not been cancelled, so
     * repeated showCaptureEffect(true) calls vibrate only once.
     */
    private Vibrator mVibrator;

    private GifDrawable mCapturePeopleGif;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            mBluetoothDevice = bundle.getParcelable("KEY_BLUETOOTH_DEVICE");
        }

        // Built before any view exists; the presenter constructor calls getContext(), which
        // returns getActivity(), so the fragment must already be attached here.
        mPresenter = new ScaleCaptureProcessPresenter(this, mBluetoothDevice);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_scale_capture_process_frag, container, false);
        ButterKnife.bind(this, view);

        // Must run after ButterKnife.bind, because it reads the bound icon fields.
        initImageViews();

        initSoundAndAnimation();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with destroy in onPause, which nulls the capture manager, so every resume creates
        // and connects a fresh manager.
        mPresenter.start();
    }

    @Override
    public void onPause() {
        // Runs before super.onPause so vibration is cancelled and the manager closed while the
        // fragment is still in a valid state.
        mPresenter.destroy();
        super.onPause();
    }

    private void initImageViews() {
        // Icon i takes margin entry i, so this order must match getMarginList and the list needs
        // at least eight entries, or get(i) throws.
        final List<ImageView> imageViewList = new ArrayList<>();
        imageViewList.add(mIvWeight);
        imageViewList.add(mIvBodyWater);
        imageViewList.add(mIvBodyFat);
        imageViewList.add(mIvBone);
        imageViewList.add(mIvBMI);
        imageViewList.add(mIvVisceralFat);
        imageViewList.add(mIvBMR);
        imageViewList.add(mIvMuscleMass);

        // Once the semicircle is laid out, place each icon at its computed margin along the arc
        mSemiCircleDashLineView.post(new Runnable() {
            @Override
            public void run() {
                // The width of the weight icon is used for every icon, which assumes all icons
                // have the same width.
                mSemiCircleDashLineView.setImageViewWidth(mIvWeight.getWidth());
                List<SemiCircleDashLineView.MarginEntity> list = mSemiCircleDashLineView.getMarginList();
                for (int i = 0; i < imageViewList.size(); i++) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageViewList.get(i).getLayoutParams();
                    LogUtils.LOGD(TAG, "marginRight = " + list.get(i).getMarginRight()
                            + ", marginBottom = "
                            + list.get(i).getMarginBottom());
                    // Only the right and bottom margins are set; left and top are forced to zero.
                    layoutParams.setMargins(0, 0, list.get(i).getMarginRight(), list.get(i).getMarginBottom());
                    imageViewList.get(i).setLayoutParams(layoutParams);
                }
            }
        });

    }

    private void initSoundAndAnimation() {

    }

    /**
     * Moves the view from 0 down to its bottom coordinate and back over 4 seconds, restarting
     * endlessly; for example, bottom = 300 gives translationY 0 → 300 → 0 every 4000 ms.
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
    public void showCaptureEffect(final boolean isShow) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the activity can detach between posting the runnable
                    // and running it.
                    if (getActivity() != null) {
                        if (isShow) {
                            floatAnim(img_capure_moving);
                            if (mVibrator == null) {
                                mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                // Pattern: wait 100 ms, vibrate 10 ms, wait 100 ms, vibrate 100
                                // ms; -1 plays it once without repeating.
                                mVibrator.vibrate(new long[]{100, 10, 100, 100}, -1);
                            }
                        } else {
                            if (mVibrator != null) {
                                mVibrator.cancel();
                                mVibrator = null;
                            }
                        }
                    }
                }
            });
        }
    }

    //设置进度
    @Override
    public void showCaptureProgress(final int progressPercent) {
        // Like showCaptureEffect, the activity is checked before posting, since this can be called
        // after detach.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvPercent.setText(progressPercent + "%");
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
                    if (getActivity() != null) {
                        // getResources needs an attached fragment, hence the activity check just
                        // above.
                        int color = getResources().getColor(R.color.colorZhuqueEnBlue);
                        mSemiCircleDashLineView.updateRoundColor(color);
                    }
                }
            });
        }
    }

    //跳转到结果界面
    @Override
    public void showResultUi(final String sessionId) {
        // Set before the hand-off so a later disconnect or exception cannot open an error dialog
        // over the result.
        getDataFlg = true;
        // The cast assumes the parent is a CaptureFragment; without a parent nothing happens.
        CaptureFragment fragment = (CaptureFragment) getParentFragment();
        if (fragment != null) {
            fragment.showResultUi(sessionId);
        }
    }

    //显示出错信息
    @Override
    public void showCaptureError(int errorCode) {
        String msg;
        // Code 3 comes from the presenter's disconnect callback; any code other than 3 or 1 falls
        // through to the unknown-error message.
        if (errorCode == 3) {
            msg = getString(R.string.exception_bt_connect_fail);
        } else if (errorCode == 1) {
            msg = getString(R.string.exception_network_exception);
        } else {
            msg = getString(R.string.exception_unknown_exception);
        }

        if (!getDataFlg) {
            inputDialog(msg, null);
        }
    }

    @Override
    public Context getContext() {
        // Returns null once the fragment is detached.
        return getActivity();
    }

    /**
     * 判断用户性别是男还是女
     *
     * @return true：男，false：女
     */
    private boolean isUserMale() {
        // Looks the gender up in genders_server, then falls back to genders_fromserver when the
        // index is negative; the result is true only for index 0 of whichever array was searched
        // last, so a value found in neither gives false.
        String sGender = UserProfile.getUserProfile().getGender();
        String[] genders_server = getResources().getStringArray(R.array.genders_server);
        int gender = StringUtils.getStringArrayIndex(sGender, genders_server);
        if (gender < 0) {
            genders_server = getResources().getStringArray(R.array.genders_fromserver);
            gender = StringUtils.getStringArrayIndex(sGender, genders_server);
        }

        return gender == 0;
    }


    //弹出异常提示框
    public void inputDialog(String msg, DialogInterface.OnClickListener positiveListener) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(msg);
            // Not cancelable, so the only way out is the confirm button.
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.mobile_result_confirm),
                    positiveListener == null ? new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CaptureFragment fragment = (CaptureFragment) getParentFragment();
                            if (fragment != null) {
                                fragment.showCaptureStartUi(false);
                            }
                        }
                    } : positiveListener);

            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
