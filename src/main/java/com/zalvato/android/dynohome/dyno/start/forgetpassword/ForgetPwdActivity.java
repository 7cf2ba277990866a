/*
 * Keeps the send button usable only while the trimmed email field is not blank, checks the address
 * against EMAIL_PATTERN on tap, then runs ForgetPasswordOperation with the form locked. Both
 * callbacks switch to the UI thread before they touch views, unlock the form, and then either open
 * the sent dialog or write an error into tvStatus. tvStatus is cleared on each edit and before
 * each request, so it only shows the latest outcome.
 */
package com.zalvato.android.dynohome.dyno.start.forgetpassword;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.ForgetPasswordOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudForgetPasswordDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudForgetPasswordParamsEntity;
import com.zalvato.android.dynohome.ui.CommomDialog;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.regex.Pattern;

/**
 * Forgotten password: the user enters the account email and the server mails a reset link. A sent
 * mail is confirmed in a dialog that closes this screen; a failure, such as an email that is not
 * registered, is shown under the field.
 */
public class ForgetPwdActivity extends BaseActivity {

    /**
     * Same email pattern as the login screen.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    private ImageView ivIconLeft;
    private Button btnIconLeft;
    private TextView tvMiddle;
    private EditText etEmail;
    private Button btnSend;
    private TextView tvStatus;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_forget_pwd_act);

        ivIconLeft = (ImageView) findViewById(R.id.icon_left);
        btnIconLeft = (Button) findViewById(R.id.icon_left_button);
        tvMiddle = (TextView) findViewById(R.id.text_middle);
        etEmail = (EditText) findViewById(R.id.email);
        btnSend = (Button) findViewById(R.id.forget_pwd_send_button);
        tvStatus = (TextView) findViewById(R.id.forget_pwd_status);
        loadingView = (LoadingView) findViewById(R.id.loading);

        ivIconLeft.setImageResource(R.drawable.common_icon_back);
        tvMiddle.setText(R.string.mobile_forget_pwd_act_title);
        btnIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvStatus.setText("");
                btnSend.setEnabled(s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state, since the watcher only fires on later edits; an empty field, or
        // one of only spaces, starts with the button disabled.
        btnSend.setEnabled(etEmail.getText().toString().trim().length() > 0);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResetMail();
            }
        });
    }

    private void sendResetMail() {
        final String email = etEmail.getText().toString().trim();
        if (!EMAIL_PATTERN.matcher(email).matches()) {
            tvStatus.setText(R.string.start_login_email_error);
            return;
        }

        tvStatus.setText("");
        // Locking the form here stops a second tap, or the on-screen back button, from firing
        // while the request is running.
        showBusy(true);

        DynoCloudForgetPasswordParamsEntity params = new DynoCloudForgetPasswordParamsEntity();
        params.setEmail(email);
        new ForgetPasswordOperation().run(params, new OperationCallBack<DynoCloudForgetPasswordDataEntity, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(DynoCloudForgetPasswordDataEntity data) {
                LogUtils.LOGD(TAG, "reset mail sent");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The form is unlocked before the dialog opens; showBusy(false) enables
                        // the send button whatever the field holds.
                        showBusy(false);
                        showSentDialog(email);
                    }
                });
            }

            @Override
            public void onFail(final DynoCloudUtils.ErrorEvent event) {
                LogUtils.LOGE(TAG, "onFail event = " + event.getEvent() + " msg = " + event.getErrMsg());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBusy(false);
                        // Only an unregistered email gets its own message; any other error event
                        // shows the generic server connection text.
                        if (event == DynoCloudUtils.ErrorEvent.ERROR_EMAIL_NO_REGISTER) {
                            tvStatus.setText(R.string.mobile_forget_pwd_act_email_not_registered);
                        } else {
                            tvStatus.setText(R.string.server_connect_failed);
                        }
                    }
                });
            }
        });
    }

    /**
     * Locks the field and buttons while the request is in flight.
     */
    private void showBusy(boolean busy) {
        if (busy) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
        // Disabling btnIconLeft blocks the on-screen back button during the request.
        etEmail.setEnabled(!busy);
        btnSend.setEnabled(!busy);
        btnIconLeft.setEnabled(!busy);
    }

    private void showSentDialog(String email) {
        // The message string takes the email as its format argument, so the dialog names the
        // address the mail went to.
        CommomDialog dialog = new CommomDialog(this, R.style.dialog,
                getString(R.string.mobile_forget_pwd_act_sent_message, email), new CommomDialog.OnCloseListener() {
            // Only the single button is shown, so the positive and negative handlers do nothing.
            @Override
            public void onPositiveClick(Dialog dialog, String edit_text) {
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
            }

            @Override
            public void onSingleClick(Dialog dialog) {
                // The dialog is dismissed before finish, so its window does not outlive the
                // activity; the user then returns to the screen that opened this one.
                dialog.dismiss();
                finish();
            }
        }).setTitle(getString(R.string.mobile_forget_pwd_act_sent_title))
                .setSingleButton(getString(R.string.common_dialog_button_ok))
                .showButtonStyleTwo(true);
        dialog.show();
    }
}
