/*
 * Collects a manually entered systolic and diastolic reading, validates it, and uploads it as a
 * blood-pressure session. Submit runs onSubmitClicked, which rejects empty or non-numeric input,
 * stores the parsed numbers in mSystolic and mDiastolic, and range-checks them against the
 * SYSTOLIC and DIASTOLIC standards before calling submitData. submitData sends the stored pair
 * through AddBPSessionOperation. On success it notifies the host callback; on failure it shows an
 * error dialog. Each rejection shows one dialog and returns early, so a click reports at most one
 * error.
 */
package com.zalvato.android.dynohome.dyno.capture.select;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.AddBPSessionOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.AddBPSessionParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;

public class BPThirdPartyFragment extends BaseFragment {

    public interface BPThirdPartyFragmentCallback {
        void onBPDataSubmitSuccessfully();
    }

    @BindView(R.id.et_systolic) EditText mETSystolic;
    @BindView(R.id.et_diastolic) EditText mETDiastolic;
    @BindView(R.id.btn_submit) Button mBtnSubmit;

    /**
     * Set by the host through setCallback; if it is left null, a successful upload is only logged.
     */
    BPThirdPartyFragmentCallback mCallback;

    /**
     * Hold the last parsed values between onSubmitClicked and submitData; both stay 0 until the
     * first successful parse.
     */
    private int mSystolic = 0;
    private int mDiastolic = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.mobile_bp_third_party_frag, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @OnClick(R.id.btn_submit)
    @SuppressWarnings("unused")
    public void onSubmitClicked() {
        try {
            String systolic = mETSystolic.getText().toString().trim();
            String diastolic = mETDiastolic.getText().toString().trim();
            // Systolic is checked first, so when both fields are blank only the systolic message
            // appears.
            if (systolic == null || systolic.isEmpty()) {
                String pairIntentTitle = getString(R.string.bp_error_title);
                String pairIntentMsg = getString(R.string.bp_error_msg_systolic_empty_value);
                showErrorDialog(pairIntentTitle, pairIntentMsg);
                return;
            }
            if (diastolic == null || diastolic.isEmpty()) {
                String pairIntentTitle = getString(R.string.bp_error_title);
                String pairIntentMsg = getString(R.string.bp_error_msg_diastolic_empty_value);
                showErrorDialog(pairIntentTitle, pairIntentMsg);
                return;
            }

            LogUtils.LOGD(TAG, "systolic = " + systolic + ", diastolic = " + diastolic);
            // Whitespace-only input was already trimmed to empty above. Text such as "12a", or a
            // number beyond int range, throws here and goes to the format-error branch. If
            // systolic parses but diastolic fails, mSystolic keeps its new value, but the method
            // returns before submitData and the next click parses both again.
            mSystolic = Integer.parseInt(systolic);
            mDiastolic = Integer.parseInt(diastolic);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            String pairIntentTitle = getString(R.string.bp_error_title);
            String pairIntentMsg = getString(R.string.bp_error_msg_format_error);
            showErrorDialog(pairIntentTitle, pairIntentMsg);
            return;
        }

        // Only the first and last of six entries are used, as inclusive lower and upper bounds.
        ArrayList<Float> systolicStandards = HealthResultUtils.HEALTH_DATA_TYPE.SYSTOLIC.getStandards();
        ArrayList<Float> diastolicStandards = HealthResultUtils.HEALTH_DATA_TYPE.DIASTOLIC.getStandards();
        // If a list is null or not exactly six long, that range check is skipped and any parsed
        // number passes. The int is widened to float for the comparison: if entry 0 were 90 and
        // entry 5 were 180, then 90 and 180 would pass while 89 and 181 would be rejected.
        if (systolicStandards != null && systolicStandards.size() == 6) {
            if (mSystolic >= systolicStandards.get(0) && mSystolic <= systolicStandards.get(5)) {
                //Valid systolic value, continue checking diastolic value.
            } else {
                LogUtils.LOGD(TAG, "wrong systolic value: " + mSystolic);
                String pairIntentTitle = getString(R.string.bp_error_title);
                String pairIntentMsg = getString(R.string.bp_error_msg_value_error);
                showErrorDialog(pairIntentTitle, pairIntentMsg);
                return;
            }
        }

        // Same rule as for systolic: inclusive bounds from entries 0 and 5, skipped when the list
        // is null or not six long.
        if (diastolicStandards != null && diastolicStandards.size() == 6) {
            if (mDiastolic >= diastolicStandards.get(0) && mDiastolic <= diastolicStandards.get(5)) {
                //Valid diastolic value.
            } else {
                LogUtils.LOGD(TAG, "wrong diastolic value: " + mDiastolic);
                String pairIntentTitle = getString(R.string.bp_error_title);
                String pairIntentMsg = getString(R.string.bp_error_msg_value_error);
                showErrorDialog(pairIntentTitle, pairIntentMsg);
                return;
            }
        }

        //Submit the data to server through its API.
        submitData();
    }

    public void setCallback(BPThirdPartyFragmentCallback callback) {
        mCallback = callback;
    }

    /**
     * Built on the hosting activity, so it needs the fragment to be attached. Because the dialog
     * is not cancelable, back presses and outside taps do not close it; only the confirm button
     * does.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.mobile_result_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reads mSystolic and mDiastolic, so it relies on onSubmitClicked having just stored values
     * that passed validation.
     */
    private void submitData() {
        AddBPSessionOperation operation = new AddBPSessionOperation();
        AddBPSessionParamsEntity entity = new AddBPSessionParamsEntity();
        entity.setSystolic(mSystolic);
        entity.setDiastolic(mDiastolic);

        // The upload result arrives later through this callback, and the fragment may have been
        // detached by then.
        operation.run(entity, new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(DynoCloudEmptyData data) {
                LogUtils.LOGD(TAG, "Upload BP session data successful.");
                // The host is told only about success; failures stay inside this fragment as a
                // dialog.
                if (mCallback != null) {
                    mCallback.onBPDataSubmitSuccessfully();
                }
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                LogUtils.LOGD(TAG, "Upload BP session data failed, error = " + errorEvent.getErrMsg());
                // getString and the dialog both need an attached activity, so a failure reported
                // after detach is only logged.
                if (getActivity() == null) {
                    return;
                }
                String pairIntentTitle = getString(R.string.bp_error_title);
                String pairIntentMsg = getString(R.string.bp_error_submit_error);
                showErrorDialog(pairIntentTitle, pairIntentMsg);
            }
        });
    }
}
