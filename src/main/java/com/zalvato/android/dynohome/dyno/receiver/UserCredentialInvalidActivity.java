/*
 * Shows a notice once the receiver reports that the stored login is no longer valid, then leads
 * the user back through login. onCreate reads the boolean extra the receiver put under its key,
 * picks one of two title and content string pairs, shows them and logs the title through MailUtils
 * at low level. The confirm button turns off auto login and opens LoginActivity for a result. Only
 * a RESULT_OK reply to request code 0 moves on to AppGuideActivity and closes this screen.
 */
package com.zalvato.android.dynohome.dyno.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.start.AppGuideActivity;
import com.zalvato.android.dynohome.dyno.start.login.LoginActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.MailUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

public class UserCredentialInvalidActivity extends BaseActivity {
    private final static String TAG = "UserCredentialInvalidActivity";

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.content)
    TextView tvContent;
    @BindView(R.id.confirm_button)
    Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_receiver_user_credential_invalid_act);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Defaults to false when the extra is absent, so a launch without it shows the
        // other-device strings.
        boolean isRefreshTokenExpire = intent.getBooleanExtra(UserCredentialInvalidReceiver.INTENT_KEY_IS_REFRESH_TOKEN_EXPIRE, false);

        String title;
        String content;

        if (isRefreshTokenExpire) {
            title = getResources().getString(R.string.receiver_login_user_expire_title);
            content = getResources().getString(R.string.receiver_login_user_expire_content);
        } else {
            title = getResources().getString(R.string.receiver_login_other_device_title);
            content = getResources().getString(R.string.receiver_login_other_device_content);
        }
        tvTitle.setText(title);
        tvContent.setText(content);

        MailUtils.sendMail(this, MailUtils.MAIL_LOG_LEVEL.LOW, "UserCredentialInvalidActivity: " + title);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.LOGD(TAG, "start StartActivity");
                // Stored as false before the login screen opens, so the auto-login flag is already
                // off whatever the login result turns out to be.
                SPUtils.put("KEY_IS_AUTO_LOGIN", false);

                Intent intentLogin = new Intent(MainApplication.getInstance().getApplicationContext(), LoginActivity.class);
                // Request code 0 must match the case handled in onActivityResult; a result under
                // any other code falls to the default branch and does nothing.
                startActivityForResult(intentLogin, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                // A cancelled or failed login leaves this screen open, so the user can press
                // confirm again.
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(getApplication(), AppGuideActivity.class);
                    Bundle bd = new Bundle();
                    bd.putBoolean("first_open", false);
                    intent.putExtras(bd);
                    // With CLEAR_TOP, if AppGuideActivity is already in the task, the activities
                    // above it are finished first.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }


}
