/*
 * Runs the first registration screen. It collects name, email and password, keeps Next enabled
 * only while every field is filled and three agreement checkboxes are set, and hands the checked
 * data to the hosting RegisterActivity. onCreateView binds the views and calls initView, which
 * wires the click, focus and text listeners. Those listeners share the agreement and show-password
 * flags and call changeNextButtonState after each change. Two agreements can only become checked
 * when RegisterPolicyActivity returns RESULT_OK to onActivityResult. Password text is filtered as
 * it is typed by checkPassword, and isPasswordInvalid judges it on focus loss and on Next.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudRegisterParamsEntity;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPrimaryFragment extends BaseFragment {

    /**
     * These fields are filled by RegisterPrimaryFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView, and are unusable before that.
     */
    @BindView(R.id.icon_left_button)
    Button btnIconLeft;
    @BindView(R.id.last_name)
    EditText etLastName;
    @BindView(R.id.first_name)
    EditText etFirstName;
    @BindView(R.id.email)
    EditText etEmail;
    @BindView(R.id.password)
    EditText etPassword;
    @BindView(R.id.confirm_password)
    EditText etConfirmPassword;

    @BindView(R.id.show_password_button1)
    ImageView ivShowPassword1;
    @BindView(R.id.show_password_button2)
    ImageView ivShowPassword2;

    @BindView(R.id.next_button)
    Button btnNext;

    @BindView(R.id.server_dynolife)
    ImageView serverDynolife;
    @BindView(R.id.policy_dynolife)
    ImageView policyDynolife;
    @BindView(R.id.update_dynolife)
    ImageView updateDynolife;

    @BindView(R.id.password_message)
    TextView passwordMessage;

    @BindView(R.id.confirm_password_message)
    TextView confirmPasswordMessage;

    /**
     * Epoch time in ms of the last illegal-character toast; starting at 0 means the first
     * violation always shows a toast, since the current time is far past the interval.
     */
    private long mLastShowToastTime = 0;

    /**
     * Minimum gap in milliseconds between two illegal-character toasts in checkPassword.
     */
    private static final long SHOW_TOAST_INTERVAL = 2000;

    /**
     * True while the matching password field shows plain text; both start masked and are flipped
     * by the eye icons.
     */
    private boolean isShowPassword1 = false;
    private boolean isShowPassword2 = false;

    /**
     * Next stays disabled unless all three are true. The first two start false and become true
     * only through onActivityResult; the third starts true and toggles locally.
     */
    private boolean serverDynolifeFlag = false;
    private boolean policyDynolifeFlag = false;
    private boolean updateDynolifeFlag = true;

    /**
     * Takes no arguments; all state comes from the views and the field defaults.
     */
    public static RegisterPrimaryFragment newInstance() {
        return new RegisterPrimaryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mobile_register_primary_frag, container, false);
        // Binding must come before initView, which dereferences every bound view.
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    /**
     * Wires all listeners and sets each checkbox image from its flag, so the images match the
     * fields whenever the view is created for this fragment instance.
     */
    void initView() {
        btnIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() returns null once the fragment is detached, so the click then does
                // nothing; the cast assumes the host is a RegisterActivity.
                RegisterActivity registerActivity = (RegisterActivity)getActivity();
                if (registerActivity != null) {
                    registerActivity.showStartActivity();
                }
            }
        });

        initEditText();

        ivShowPassword1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read before it is flipped: when true, the text is showing and the
                // mask is restored; otherwise HideReturnsTransformationMethod displays the plain
                // characters.
                if (RegisterPrimaryFragment.this.isShowPassword1) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    LogUtils.LOGD(TAG, "hide password");
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    LogUtils.LOGD(TAG, "show password");
                }

                isShowPassword1 = !isShowPassword1;
            }
        });

        ivShowPassword2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RegisterPrimaryFragment.this.isShowPassword2) {
                    etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    LogUtils.LOGD(TAG, "hide confirm password");
                } else {
                    etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    LogUtils.LOGD(TAG, "show confirm password");
                }

                isShowPassword2 = !isShowPassword2;
            }
        });

        // The mismatch hint starts hidden and appears only after a Next press with differing
        // passwords.
        confirmPasswordMessage.setVisibility(View.GONE);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.LOGD(TAG, "Begin create new user");

                // Only the email is trimmed. Names and passwords go to the entity exactly as
                // typed, though changeNextButtonState trims them when testing for emptiness.
                String email = RegisterPrimaryFragment.this.etEmail.getText().toString().trim();
                String first_name = RegisterPrimaryFragment.this.etFirstName.getText().toString();
                String last_name = RegisterPrimaryFragment.this.etLastName.getText().toString();
                String password = RegisterPrimaryFragment.this.etPassword.getText().toString();
                String confirmPassword = RegisterPrimaryFragment.this.etConfirmPassword.getText().toString();

				/*Verify input information*/
                //Email check
                Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
                Matcher emailMatcher = emailPattern.matcher(email);
                if (!emailMatcher.matches()) {
                    showAlertDialog(R.string.start_register_email_format_invalid_title, R.string.start_register_email_format_invalid_message);
                } else {
                    // isPasswordInvalid returns true only when every rule holds, so the negation
                    // picks out a rejected password; the rule hint turns red and a dialog is
                    // shown.
                    if (!isPasswordInvalid(password)) {
                        passwordMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff0000));
                        showAlertDialog(R.string.start_register_password_format_invalid_title, R.string.mobile_profile_error_new_password_error_message);
                    } else if (!password.equals(confirmPassword)) {
                        // Once shown, the hint stays visible while the user edits; only a later
                        // successful Next press hides it again.
                        confirmPasswordMessage.setVisibility(View.VISIBLE);
                        showAlertDialog(R.string.start_register_password_format_invalid_title, R.string.start_register_passwords_should_be_same_message);
                    } else {
                        confirmPasswordMessage.setVisibility(View.GONE);

                        // The entity is built only after the email, the password rules and the
                        // confirmation all pass.
                        DynoCloudRegisterParamsEntity dynoCloudRegisterParamsEntity = new DynoCloudRegisterParamsEntity();
                        dynoCloudRegisterParamsEntity.setEmail(email);
                        dynoCloudRegisterParamsEntity.setPassword(password);
                        dynoCloudRegisterParamsEntity.setFirst_name(first_name);
                        dynoCloudRegisterParamsEntity.setLast_name(last_name);

                        RegisterActivity registerActivity = (RegisterActivity)getActivity();
                        if (registerActivity != null) {
                            Bundle bundle = new Bundle();
                            // The receiver must read the Serializable back with this exact key.
                            bundle.putSerializable("DynoCloudRegisterParamsEntity", dynoCloudRegisterParamsEntity);
                            registerActivity.showRegisterSecondaryView(bundle);
                        }

                    }

                }
            }
        });

        if (serverDynolifeFlag) {
            serverDynolife.setImageResource(R.drawable.checked);
        } else {
            serverDynolife.setImageResource(R.drawable.unchecked);
        }
        serverDynolife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking happens at once, but checking opens RegisterPolicyActivity. The flag
                // flips only if that activity returns RESULT_OK for request code 1000.
                if (serverDynolifeFlag) {
                    serverDynolifeFlag = !serverDynolifeFlag;
                    serverDynolife.setImageResource(R.drawable.unchecked);
                    changeNextButtonState();
                } else {
                    Intent i = new Intent(getActivity(), RegisterPolicyActivity.class);
                    i.putExtra("status", 0);
                    startActivityForResult(i, 1000);
                }
            }
        });

        if (policyDynolifeFlag) {
            policyDynolife.setImageResource(R.drawable.checked);
        } else {
            policyDynolife.setImageResource(R.drawable.unchecked);
        }
        policyDynolife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the server checkbox, with status 1 and request code 1001.
                if (policyDynolifeFlag) {
                    policyDynolifeFlag = !policyDynolifeFlag;
                    policyDynolife.setImageResource(R.drawable.unchecked);
                    changeNextButtonState();
                } else {
                    Intent i = new Intent(getActivity(), RegisterPolicyActivity.class);
                    i.putExtra("status", 1);
                    startActivityForResult(i, 1001);
                }
            }
        });

        if (updateDynolifeFlag) {
            updateDynolife.setImageResource(R.drawable.checked);
        } else {
            updateDynolife.setImageResource(R.drawable.unchecked);
        }
        updateDynolife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checkbox toggles directly with no activity. Unchecking it disables Next
                // even when everything else is complete.
                if (updateDynolifeFlag) {
                    updateDynolife.setImageResource(R.drawable.unchecked);
                } else {
                    updateDynolife.setImageResource(R.drawable.checked);
                }
                updateDynolifeFlag = !updateDynolifeFlag;
                changeNextButtonState();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled policy screen leaves its flag false. The button state is recomputed here
        // because no text watcher sees a flag change.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                serverDynolifeFlag = true;
                serverDynolife.setImageResource(R.drawable.checked);
                changeNextButtonState();
            }
            if (requestCode == 1001) {
                policyDynolifeFlag = true;
                policyDynolife.setImageResource(R.drawable.checked);
                changeNextButtonState();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates Next each time the screen resumes, including the first display before
        // anything is typed.
        changeNextButtonState();
    }

    private void initEditText() {

        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so the cut, copy and paste toolbar does not appear on the two password fields.
        android.view.ActionMode.Callback actionModeCallback = new android.view.ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {

            }

            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return false;
            }
        };
        etPassword.setCustomSelectionActionModeCallback(actionModeCallback);
        etConfirmPassword.setCustomSelectionActionModeCallback(actionModeCallback);

        View.OnFocusChangeListener passwordFocusListener = new View.OnFocusChangeListener() {

            // Acts only on focus loss. A non-empty password failing the rules turns the rule hint
            // red; a valid or empty one sets it to color_444444.
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {

                } else {
                    if (etPassword.getText().toString() != null && !etPassword.getText().toString().equals("")) {
                        if (!isPasswordInvalid(etPassword.getText().toString())) {
                            passwordMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff0000));
                        } else {
                            passwordMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_444444));
                        }
                    } else {
                        passwordMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_444444));
                    }
                }
            }
        };

        View.OnFocusChangeListener confirmPasswordFocusListener = new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {

                } else {
                    if (etConfirmPassword.getText().toString() != null && !etConfirmPassword.getText().toString().equals("")) {
                        if (!isPasswordInvalid(etConfirmPassword.getText().toString())) {
                            passwordMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff0000));
                        } else {
                            passwordMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_444444));
                        }
                    } else {
                        passwordMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_444444));
                    }
                }
            }
        };

        etPassword.setOnFocusChangeListener(passwordFocusListener);
        etConfirmPassword.setOnFocusChangeListener(confirmPasswordFocusListener);

        // Shared by the email and both name fields; any edit re-evaluates Next.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                changeNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The password watchers also strip disallowed characters. The setText inside checkPassword
        // fires this watcher again, but the second pass finds nothing to strip and stops.
        TextWatcher mPasswordTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeNextButtonState();
                checkPassword(etPassword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        TextWatcher mConfirmPasswordTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeNextButtonState();
                checkPassword(etConfirmPassword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etEmail.addTextChangedListener(mTextWatcher);
        etFirstName.addTextChangedListener(mTextWatcher);
        etLastName.addTextChangedListener(mTextWatcher);
        etPassword.addTextChangedListener(mPasswordTextWatcher);
        etConfirmPassword.addTextChangedListener(mConfirmPasswordTextWatcher);
    }

    /**
     * Checks only that values are present; format rules wait for Next. For example, a password of
     * three spaces counts as empty, and unchecking the third box disables Next even with every
     * field filled.
     */
    private void changeNextButtonState() {
        String first_name = this.etFirstName.getText().toString().trim();
        String last_name = this.etLastName.getText().toString().trim();
        String email = this.etEmail.getText().toString().trim();
        String password = this.etPassword.getText().toString().trim();
        String confirmPassword = this.etConfirmPassword.getText().toString().trim();

        if (!first_name.equals("") && !last_name.equals("") && !email.equals("") && !password.equals("") && !confirmPassword.equals("") &&
                serverDynolifeFlag && policyDynolifeFlag && updateDynolifeFlag) {
            btnNext.setEnabled(true);
            btnNext.setBackgroundResource(R.drawable.common_button_xml_solid_blue_light);
        } else {
            btnNext.setEnabled(false);
            btnNext.setBackgroundResource(R.drawable.common_background_xml_oval_solid_grey_transparent);
        }
    }

    private void showAlertDialog(int title_string_id, int message_string_id) {

        // The title is resolved to a String while the message is passed as a resource id. The OK
        // button has no listener, so pressing it simply dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity())
                .setTitle(getResources().getString(title_string_id))
                .setMessage(message_string_id)
                .setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * Removes every character outside the allowed set from the given field: letters, digits and
     * the punctuation listed in the negated class.
     */
    private void checkPassword(EditText et) {
        String mPassword = et.getText().toString();
        long curTime = System.currentTimeMillis();
        String regEx = "[^0-9a-zA-Z\\$@\\^\\(\\)\\+=<>!%\\*\\?&\\-,/\\\\:;\"\\.\\]\\[\\}\\{#_~\\|']";
        Pattern patter = Pattern.compile(regEx);
        Matcher matcher = patter.matcher(mPassword);
        String filteredPassword = matcher.replaceAll("");
        if (!mPassword.equals(filteredPassword)) {
            // Only the warning is throttled, not the filtering. With the last toast at 10000 ms, a
            // bad character at 11500 ms is removed silently because 1500 is not above 2000, while
            // one at 12500 ms shows a toast and resets the timestamp.
            if (curTime - mLastShowToastTime > SHOW_TOAST_INTERVAL) {
                Toast.makeText(getActivity(), R.string.mobile_illegal_password, Toast.LENGTH_SHORT).show();
                mLastShowToastTime = curTime;
            }
            mPassword = filteredPassword;
            et.setText(mPassword);
            // Puts the cursor at the end of the replaced text so typing continues from there.
            et.setSelection(mPassword.length());
        }
    }

    /**
     * Returns true only for at least 8 characters with one uppercase letter, one lowercase letter
     * and one of $@^()+=<>!%*?&. This set is narrower than checkPassword's: Abcdefg- survives the
     * filter but returns false, while Abcdefg! returns true.
     */
    private boolean isPasswordInvalid(String password) {
        // Because matches() must cover the whole input, each pattern wraps its class in .* so the
        // character may appear anywhere.
        String oneUpperCaseLetterString = ".*[A-Z].*";
        String oneLowerCaseLetterString = ".*[a-z].*";
        String oneSpecialCharacterString = ".*[$@^()+=<>!%*?&].*";

        Pattern oneUpperCaseLetterPattern = Pattern.compile(oneUpperCaseLetterString);
        Matcher oneUpperCaseLetterMatcher = oneUpperCaseLetterPattern.matcher(password);
        Pattern oneLowerCaseLetterPattern = Pattern.compile(oneLowerCaseLetterString);
        Matcher oneLowerCaseLetterMatcher = oneLowerCaseLetterPattern.matcher(password);
        Pattern oneSpecialCharacterPattern = Pattern.compile(oneSpecialCharacterString);
        Matcher oneSpecialCharacterMatcher = oneSpecialCharacterPattern.matcher(password);

        if (oneUpperCaseLetterMatcher.matches() && oneLowerCaseLetterMatcher.matches() && oneSpecialCharacterMatcher.matches() && password.length() >= 8) {
            return true;
        } else {
            return false;
        }

    }
}
