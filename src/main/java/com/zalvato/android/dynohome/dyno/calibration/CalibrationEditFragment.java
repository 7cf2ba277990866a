/*
 * Collects systolic and diastolic values, stores them as integers in the shared preferences and
 * shows the outcome in a dialog. The OK button reads both fields and passes them to saveBpValue,
 * which parses them and picks the success or error dialog. Confirming the success dialog returns
 * the host CalibrationActivity to its home screen, while an error leaves the form open for
 * correction. Losing focus on either field hides the soft keyboard.
 */
package com.zalvato.android.dynohome.dyno.calibration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.SPUtils;

public class CalibrationEditFragment extends BaseFragment {
    @BindView(R.id.systolicEdit)
    EditText mSystolicInputEt;
    @BindView(R.id.diastolicEdit)
    EditText mDiastolicInputEt;

    @BindView(R.id.loading_view)
    LoadingView loadingView;


    public static CalibrationEditFragment newInstance() {
        return new CalibrationEditFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mobile_calibration_edit_frag, container, false);
        ButterKnife.bind(this, root);

        // The phone input type shows a numeric keypad; the text is still checked when parsed,
        // since characters like '+' or '#' can be typed.
        mSystolicInputEt.setInputType(InputType.TYPE_CLASS_PHONE);
        mDiastolicInputEt.setInputType(InputType.TYPE_CLASS_PHONE);

        // Hiding the keyboard on focus loss keeps it from covering the screen when focus leaves
        // the fields.
        mSystolicInputEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyBoard();
                }
            }
        });

        mDiastolicInputEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyBoard();
                }
            }
        });


        return root;
    }

    /**
     * 显示血压保存成功消息
     */
    @SuppressWarnings("ConstantConditions")
    public void showBpValueSaved() {
        inputDialog(getResources().getString(R.string.mobile_calibration_save_result_successful), true);
    }

    /**
     * 显示血压保存失败消息
     */
    public void showBpValueError() {
        inputDialog(getResources().getString(R.string.mobile_calibration_save_result_failed), false);
    }

    /**
     * The message is used as the dialog title; only the success dialog (isOk true) navigates, so
     * after an error the user stays on the edit form.
     */
    protected void inputDialog(String message, final boolean isOk) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(message)
                .setPositiveButton(getResources().getString(R.string.mobile_result_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isOk) {
                            dialog.dismiss();
                            // getActivity() can be null if the fragment detached while the dialog
                            // was open.
                            if(getActivity() != null) {
                                CalibrationActivity calibrationActivity = (CalibrationActivity) getActivity();
                                calibrationActivity.showCalibrationHomeUi();
                            }
                        }
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 保存血压值到SharePreference
     *
     * @param systolic  收缩压值
     * @param diastolic 舒张压值
     */
    private void saveBpValue(String systolic, String diastolic) {
        // Example: "120" and "80" store 120 and 80 and show the success dialog; "12a" as either
        // value throws NumberFormatException and shows the error dialog.
        if (systolic != null) {
            try {
                int systolicValue = Integer.valueOf(systolic);
                // The systolic value is written before diastolic is parsed.
                SPUtils.put("KEY_USER_SYSTOLIC", systolicValue);

                if (diastolic != null) {
                    int diastolicValue = Integer.valueOf(diastolic);
                    SPUtils.put("KEY_USER_DIASTOLIC", diastolicValue);
                } else {
                    showBpValueError();
                    return;
                }
            } catch (NumberFormatException e) {
                showBpValueError();
                return;
            }

        } else {
            showBpValueError();
            return;
        }
        // Reached only after both values were parsed and stored.
        showBpValueSaved();
    }

    @OnClick(R.id.ok_btn)
    public void onCommitClick() {
        String systolicInputVal = mSystolicInputEt.getText().toString();
        String diastolicInputVal = mDiastolicInputEt.getText().toString();
        saveBpValue(systolicInputVal, diastolicInputVal);
    }

    /**
     * Hides the keyboard for both fields' windows so it closes whichever field opened it; does
     * nothing when the fragment is not attached.
     */
    public void closeKeyBoard() {
        if(getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSystolicInputEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(mDiastolicInputEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
