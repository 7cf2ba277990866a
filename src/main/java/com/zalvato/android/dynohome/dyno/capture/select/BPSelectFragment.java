/*
 * Lets the user choose between cuff capture and third-party entry with two radio buttons, and
 * restyles both buttons whenever the checked one changes. The Next button passes the choice to a
 * callback supplied by the host. ButterKnife binds the views in onCreateView before the radio
 * group is set up. The host must call setBPSelectFragmentCallback before Next does anything.
 */
package com.zalvato.android.dynohome.dyno.capture.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;

public class BPSelectFragment extends BaseFragment {

    /**
     * Implemented by the host; each Next click calls at most one of these methods, chosen by the
     * checked radio button.
     */
    public interface BPSelectFragmentCallback {
        void switchToBPCaptureUI();
        void switchToThirdPartyUI();
    }

    @BindView(R.id.bp_kinds) RadioGroup mBPKinds;
    @BindView(R.id.dynocuff) RadioButton mRBDynoCuff;
    @BindView(R.id.third_party) RadioButton mRBThirdParty;

    /**
     * Null until the host sets it; while it is null, Next clicks do nothing.
     */
    private BPSelectFragmentCallback mBPSelectFragmentCallback;

    public BPSelectFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.mobile_bp_select_frag, container, false);
        // Must run before initRadioGroup, which reads the bound radio group and radio button
        // fields.
        ButterKnife.bind(this, contentView);
        initRadioGroup();
        return contentView;
    }

    private void initRadioGroup() {
        // Swaps background and text colors so the checked button is drawn filled with white text
        // and the other plain with blue text; a background resource of 0 removes the background.
        mBPKinds.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.dynocuff:
                        mRBDynoCuff.setBackgroundResource(R.drawable.todo_list_background_blue_four_round_cornor);
                        mRBThirdParty.setBackgroundResource(0);
                        mRBDynoCuff.setTextColor(getResources().getColor(R.color.colorWhite));
                        mRBThirdParty.setTextColor(getResources().getColor(R.color.colorZhuqueEnBlue));
                        break;
                    case R.id.third_party:
                        mRBDynoCuff.setBackgroundResource(0);
                        mRBThirdParty.setBackgroundResource(R.drawable.todo_list_background_blue_four_round_cornor);
                        mRBDynoCuff.setTextColor(getResources().getColor(R.color.colorZhuqueEnBlue));
                        mRBThirdParty.setTextColor(getResources().getColor(R.color.colorWhite));
                        break;
                }
            }
        });
        // Called after the listener is attached, so a selection change made here goes through the
        // listener and applies the checked styling on first display.
        mBPKinds.check(R.id.dynocuff);
    }

    @OnClick(R.id.btn_next)
    @SuppressWarnings("unused")
    public void onNextClicked() {
        // If neither button is checked, no callback is called.
        if (mBPKinds.getCheckedRadioButtonId() == R.id.dynocuff) {
            if (mBPSelectFragmentCallback != null) {
                mBPSelectFragmentCallback.switchToBPCaptureUI();
            }
        } else if (mBPKinds.getCheckedRadioButtonId() == R.id.third_party) {
            if (mBPSelectFragmentCallback != null) {
                mBPSelectFragmentCallback.switchToThirdPartyUI();
            }
        }
    }

    /**
     * May be called before or after the view exists, because onNextClicked reads the field only at
     * click time.
     */
    public void setBPSelectFragmentCallback(BPSelectFragmentCallback BPSelectFragmentCallback) {
        this.mBPSelectFragmentCallback = BPSelectFragmentCallback;
    }
}
