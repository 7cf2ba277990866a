/*
 * Shows a screen with three password fields and a save action that sends a password change to the
 * cloud API. onCreateView binds the views, sets up the title bar and the save handler, then
 * initEditText attaches input filtering and focus-loss checks. The focus-loss handlers on the new
 * and confirm fields set newPwdCompleted and confirmPwdCompleted. The save handler sends the
 * request only when both flags are true and the trimmed fields match. The operation's callbacks
 * hand UI work to the activity thread through runOnUIThread, and a success returns to the profile
 * settings view through the activity's callback.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileSettingContact;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileUtils;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.api.ChangePasswordOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudChangePasswordParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.ui.CommomDialog;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileSettingEditPasswordFragment extends BaseFragment {
    /**
     * Records whether onResume has asked for the keyboard, so onPause hides it only after a
     * matching show and repeated resumes don't request it twice.
     */
    private boolean isSoftKeyBoardShow = false;
    private String name = null;
    private String displayName = null;
    private String value = null;
    private String sDataType = null;
    /**
     * Parsed from the KEY_PROFILE_DATA_TYPE argument; stays null when that argument is absent.
     */
    private ProfileUtils.DataType dataType = null;
    @BindView(R.id.icon_left)
    ImageView ivLeft;
    @BindView(R.id.icon_left_button)
    Button btnIconLeft;
    @BindView(R.id.text_middle)
    TextView tvMiddle;
    @BindView(R.id.icon_middle)
    ImageView ivIconArrowDown;
    @BindView(R.id.icon_right)
    ImageView ivIconRight;
    @BindView(R.id.text_right1)
    TextView tvRight;
    @BindView(R.id.icon_right_button)
    Button btnIconRight;
    @BindView(R.id.text_current_password)
    EditText etCurrentPassword;
    @BindView(R.id.text_new_password)
    EditText etNewPassword;
    @BindView(R.id.text_confirm_new_password)
    EditText etConfirmNewPassword;
    /**
     * Set in onAttach; both the back button and a successful save use it to return to the profile
     * settings screen.
     */
    ProfileSettingContact.CallBack mCallback;
    @BindView(R.id.loading_view)
    LoadingView loadingView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException at attach time if the host activity does not
        // implement ProfileSettingContact.CallBack, so the fragment can only be hosted by such an
        // activity.
        mCallback = (ProfileSettingContact.CallBack) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            name = bundle.getString("KEY_PROFILE_NAME", null);
            value = bundle.getString("KEY_PROFILE_VALUE", null);
            sDataType = bundle.getString("KEY_PROFILE_DATA_TYPE", null);
            if (sDataType != null) {
                // valueOf throws IllegalArgumentException if the stored string is not the exact
                // name of a DataType constant.
                dataType = ProfileUtils.DataType.valueOf(sDataType);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_profile_setting_editpassword_frag, container, false);
        // Every @BindView field is null until this call, so it must come before any view is
        // touched below.
        ButterKnife.bind(this, view);

        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.drawable.common_icon_back);
        btnIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.showProfileSettingView();
            }
        });
        tvMiddle.setVisibility(View.VISIBLE);
        // The title comes from the name argument mapped through ProfileUtils; when that yields
        // null the title keeps whatever text the layout gives it.
        displayName = ProfileUtils.getNameValue(name);
        if (displayName != null) {
            tvMiddle.setText(displayName);
        }
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(mActivity.getResources().getString(R.string.setting_profile_save));
        ivIconArrowDown.setVisibility(View.GONE);
        ivIconRight.setVisibility(View.GONE);
        // The right button carries the save action; tvRight above only provides its label.
        btnIconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either field holds focus, clearing it runs its focus-loss listener from
                // initEditText, so a field edited last is validated and its flag refreshed before
                // the flags are read below.
                etNewPassword.clearFocus();
                etConfirmNewPassword.clearFocus();
                loadingView.show();
                LogUtils.LOGD(TAG, "Save setting value");
                final String currentPassword = etCurrentPassword.getText().toString();
                String newPassword = etNewPassword.getText().toString();
                String confirmNewPassword = etConfirmNewPassword.getText().toString();
                // Sends only when both fields passed their last focus-loss check and still match
                // after trimming; a field that never lost focus keeps its flag false, so the
                // incomplete-info dialog appears instead. The else branch hides the loading view
                // directly because it runs on the click thread. Trimming applies only to this
                // comparison, and the untrimmed new password is what gets sent.
                if (newPwdCompleted && confirmPwdCompleted
                        && newPassword.trim().equals(confirmNewPassword.trim())) {
                    // send change password request to server
                    ChangePasswordOperation operation = new ChangePasswordOperation();
                    DynoCloudChangePasswordParamsEntity params = new DynoCloudChangePasswordParamsEntity();
                    params.setCurrentPassword(currentPassword);
                    params.setNewPassword(newPassword);
                    // Each callback routes view work through runOnUIThread instead of touching
                    // views directly, so it does not depend on which thread the operation calls
                    // back on.
                    operation.run(params, new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
                        @Override
                        public void onSuccess(DynoCloudEmptyData result) {
                            // go back to profile setting
                            hideLoadingView();
                            // Success leaves the screen without showing any message; the loading
                            // view is hidden first.
                            showProfileSettingView();
                        }

                        @Override
                        public void onFail(final DynoCloudUtils.ErrorEvent event) {
                            // show error message to user
                            hideLoadingView();
                            runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                            // A wrong current password gets its own dialog; any other error event
                            // falls back to the same incomplete-info dialog used when the local
                            // checks fail.
                            if (event.equals(DynoCloudUtils.ErrorEvent.ERROR_WRONG_ACCOUNT_PASSWORD_COMBINATION)) {
                                // Only the single OK button set below has an action, and it just
                                // dismisses the dialog.
                                CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog, getString(R.string.change_password_dialog_current_password_error_content), new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onPositiveClick(Dialog dialog, String edit_text) {
                                    }
                                    @Override
                                    public void onNegativeClick(Dialog dialog) {
                                    }
                                    @Override
                                    public void onSingleClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).setTitle(getString(R.string.change_password_dialog_current_password_error_title)).setSingleButton(getString(R.string.common_dialog_button_ok)).showButtonStyleTwo(true);
                                dialog.show();
                            } else {
                                CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog, getString(R.string.change_password_dialog_incomplete_info_content), new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onPositiveClick(Dialog dialog, String edit_text) {
                                    }
                                    @Override
                                    public void onNegativeClick(Dialog dialog) {
                                    }
                                    @Override
                                    public void onSingleClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).setTitle(getString(R.string.change_password_dialog_incomplete_info_title)).setSingleButton(getString(R.string.common_dialog_button_ok)).showButtonStyleTwo(true);
                                dialog.show();
                            }
                            }
                            });
                            // Logging runs on the callback's own thread straight away, not inside
                            // the posted task.
                            LogUtils.LOGE(TAG, "onFail event = " + event.getEvent() + " msg = " + event.getErrMsg());
                        }
                    });
                } else {
                    // fields not validated yet, tell user the info is incomplete
                    loadingView.hide();
                    CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog, getString(R.string.change_password_dialog_incomplete_info_content), new CommomDialog.OnCloseListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, String edit_text) {
                        }
                        @Override
                        public void onNegativeClick(Dialog dialog) {
                        }
                        @Override
                        public void onSingleClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).setTitle(getString(R.string.change_password_dialog_incomplete_info_title)).setSingleButton(getString(R.string.common_dialog_button_ok)).showButtonStyleTwo(true);
                    dialog.show();
                }
            }
        });

        // Kept for onResume and onPause, which show and hide the keyboard for the current-password
        // field.
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        initEditText();
        return view;
    }

    /**
     * Wires the password fields: a shared ActionMode callback on all three, a character filter on
     * the current field, and focus-loss validation on the new and confirm fields.
     */
    private void initEditText() {
        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no cut, copy or paste menu appears on these fields.
        ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
        };
        // Re-filters the field on every change. checkPassword calls setText on the same field,
        // which fires onTextChanged again. The second pass finds nothing to strip, so it does not
        // set the text again and the recursion stops.
        TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkPassword(etCurrentPassword);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        };
        TextWatcher textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkPassword(etNewPassword);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        };
        TextWatcher textWatcher3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkPassword(etConfirmNewPassword);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        };

        // Character filtering is attached to the current-password field; the new and confirm
        // fields are checked by the focus-loss listeners below.
        etCurrentPassword.addTextChangedListener(textWatcher1);
        etCurrentPassword.setCustomSelectionActionModeCallback(actionModeCallback);
        etNewPassword.setCustomSelectionActionModeCallback(actionModeCallback);
        etConfirmNewPassword.setCustomSelectionActionModeCallback(actionModeCallback);
        // When focus leaves the new field, checkFormat sets newPwdCompleted and the border, red on
        // failure and white on success.
        etNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // The new password edit text lost focus, validate its format
                    if (!checkFormat(etNewPassword)) {
                        CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog, getString(R.string.change_password_dialog_invalid_new_password_content), new CommomDialog.OnCloseListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, String edit_text) {
                            }
                            @Override
                            public void onNegativeClick(Dialog dialog) {
                            }
                            @Override
                            public void onSingleClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).setTitle(getString(R.string.change_password_dialog_invalid_new_password_title)).setSingleButton(getString(R.string.common_dialog_button_ok)).showButtonStyleTwo(true);
                        dialog.show();
                        etNewPassword.setBackgroundResource(R.drawable.shape_stroke_red);
                        newPwdCompleted = false;
                    } else {
                        // re-generate drawable
                        etNewPassword.setBackgroundResource(R.drawable.shape_solid_white);
                        newPwdCompleted = true;
                    }
                }
            }
        });
        // Compares the trimmed text of both fields only when the confirm field loses focus; a
        // later edit of the new field leaves confirmPwdCompleted as it was, though save compares
        // them again.
        etConfirmNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // Both sides are trimmed, so for example "Abcdefg1 " and "Abcdefg1" count as
                    // equal here.
                    if (!(etNewPassword.getText().toString().trim().equals(etConfirmNewPassword.getText().toString().trim()))) {
                        CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog, getString(R.string.change_password_dialog_mismatched_content), new CommomDialog.OnCloseListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, String edit_text) {
                            }
                            @Override
                            public void onNegativeClick(Dialog dialog) {
                            }
                            @Override
                            public void onSingleClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).setTitle(getString(R.string.change_password_dialog_mismatched_title)).setSingleButton(getString(R.string.common_dialog_button_ok)).showButtonStyleTwo(true);
                        dialog.show();
                        etConfirmNewPassword.setBackgroundResource(R.drawable.shape_stroke_red);
                        confirmPwdCompleted = false;
                    } else {
                        // re-generate drawable
                        etConfirmNewPassword.setBackgroundResource(R.drawable.shape_solid_white);
                        confirmPwdCompleted = true;
                    }
                }
            }
        });
    }

    /**
     * Activity.runOnUiThread runs the task at once when already on the UI thread and posts it
     * otherwise.
     */
    private void runOnUIThread(Runnable task) {
        mActivity.runOnUiThread(task);
    }

    private void hideLoadingView() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadingView.hide();
            }
        });
    }

    private void showProfileSettingView() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mCallback.showProfileSettingView();
            }
        });
    }

    /**
     * Uses the same threading as the helpers above and shows a long toast.
     */
    private void showToast(final String sToast) {
       runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, sToast, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Scratch copy of the text last read by checkPassword or checkFormat; both methods overwrite
     * it, and it holds no lasting state.
     */
    private String mPassword;

    /**
     * Strips every character outside the allowed set and writes the filtered text back with the
     * cursor at the end; for example "ab c1" loses the space and becomes "abc1". A warning toast
     * appears at most once per SHOW_TOAST_INTERVAL, so typing rejected characters quickly does not
     * stack toasts.
     */
    private void checkPassword(EditText et) {
        mPassword = et.getText().toString();
        long currentTime = System.currentTimeMillis();
        // The class is negated, so it matches the rejected characters, and replaceAll removes
        // them. Its allowed set is wider than the one in checkFormat; for example '#' survives
        // here but fails the format check.
        String regEx = "[^0-9a-zA-Z\\$@\\^\\(\\)\\+=<>!%\\*\\?&\\-,/\\\\:;\"\\.\\]\\[\\}\\{#_~\\|']";
        Pattern pattern = Pattern.compile(regEx);
        String filteredPassword = pattern.matcher(mPassword).replaceAll("");
        if (!mPassword.equals(filteredPassword)) {
            // mLastShowToastTime starts at 0, so the first rejection always shows a toast. After
            // that, a second rejection 1500 ms later is silent and one 2500 ms later shows the
            // toast again.
            if (currentTime - mLastShowToastTime > SHOW_TOAST_INTERVAL) {
                Toast.makeText(mActivity, R.string.mobile_illegal_password, Toast.LENGTH_SHORT).show();
                mLastShowToastTime = currentTime;
            }
            mPassword = filteredPassword;
            // setText resets the cursor, so the cursor is moved back to the end of the filtered
            // text.
            et.setText(mPassword);
            et.setSelection(mPassword.length());
        }
    }

    /**
     * Accepts 8 or more characters drawn from letters, digits and $@^()+=<>!%*?&. The text needs
     * at least one digit, at least one uppercase letter, and at least one character that is
     * neither. For example "Abcdefg1" passes, "abcdefg1" fails for lack of an uppercase letter,
     * and "ABCDEFG1" fails because it holds only uppercase letters and digits.
     */
    private boolean checkFormat(EditText et) {
        mPassword = et.getText().toString();
        // matches() needs the whole string to fit, so a single space or '#' anywhere makes the
        // check fail.
        String regEx = "^(?![0-9]+$)(?![^0-9]+$)(?![A-Z]+$)(?![^A-Z]+$)(?![A-Z0-9]+$)[a-zA-Z0-9\\$@\\^\\(\\)\\+=<>!%\\*\\?&]{8,}+$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(mPassword);
        return matcher.matches();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isSoftKeyBoardShow) {
            isSoftKeyBoardShow = true;
            // SHOW_FORCED asks for the keyboard even without a direct user request; onPause hides
            // it using the same field's window token.
            imm.showSoftInput(etCurrentPassword, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onPause() {
        if (isSoftKeyBoardShow) {
            isSoftKeyBoardShow = false;
            imm.hideSoftInputFromWindow(etCurrentPassword.getWindowToken(), 0);
        }
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private InputMethodManager imm;
    private long mLastShowToastTime = 0;
    /**
     * Minimum gap in milliseconds between two illegal-character toasts.
     */
    private final long SHOW_TOAST_INTERVAL = 2000;
    /**
     * Both flags start false, so saving before each of the two fields has lost focus once always
     * gives the incomplete-info dialog.
     */
    private boolean newPwdCompleted = false;
    private boolean confirmPwdCompleted = false;
}
