/*
 * Lets the user enter a height and saves it to the server through UpdateUserInfoOperation. Tapping
 * save reads the text field. Empty text shows an error toast and sends nothing; any other text
 * shows a loading view and is sent unchanged under the key "height". On success the loading view
 * is hidden and HomeActivity is started; on failure it is hidden and a connection error toast is
 * shown.
 */
package com.zalvato.android.dynohome.dyno.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils.ErrorEvent;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UpdateUserInfoOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateUserEntity;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

import java.util.HashMap;
import java.util.Map;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;

public class UserHeightSettingActivity extends BaseActivity {

    @BindView(R.id.input)
    EditText mInputET;
    @BindView(R.id.save)
    Button mSave;
    @BindView(R.id.loading_view)
    LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_user_height_setting_act);
        // Binds the input, button and loading view; onClick and the loading helpers rely on these
        // fields being set.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.save)
    public void onClick() {

        String height = mInputET.getText().toString();

        LOGD(TAG, "Height = " + height);

        // Only a completely empty string is rejected; text such as a single space does not equal
        // "" and is sent as is.
        if (height.equals("")) {

            String strErr = getResources().getString(R.string.mobile_profile_error_not_empty);
            Toast.makeText(UserHeightSettingActivity.this, strErr, Toast.LENGTH_SHORT).show();

        } else {

            showLoadingView();

            UpdateUserInfoOperation updateUserInfoOperation = new UpdateUserInfoOperation();

            Map<String, String> parameter = new HashMap<>();
            parameter.put("height", height);

            // The result arrives through this callback, and both paths hide the loading view
            // before doing anything else.
            updateUserInfoOperation.run(parameter, new OperationCallBack<DynoCloudUpdateUserEntity, ErrorEvent>() {
                @Override
                public void onSuccess(DynoCloudUpdateUserEntity data) {

                    hideLoadingView();

                    Intent intent = new Intent(UserHeightSettingActivity.this, HomeActivity.class);
                    startActivity(intent);

                    LOGD(TAG, "Server profile_percentage = " + data.getProfile_percentage());
                }

                @Override
                public void onFail(ErrorEvent error) {

                    hideLoadingView();

                    String strErr = getResources().getString(R.string.server_connect_failed);
                    Toast.makeText(UserHeightSettingActivity.this, strErr, Toast.LENGTH_SHORT).show();

                    // Logs the failure's event and message alongside the toast, so the cause is
                    // visible beyond the generic user-facing text.
                    LOGE(TAG, "onFail event = " + error.getEvent() + " msg = " + error.getErrMsg());
                }
            });

        }
    }

    /**
     * Uses runOnUiThread, which runs the Runnable at once when already on the UI thread and posts
     * it otherwise, so both helpers can be called from the operation callbacks whichever thread
     * those run on.
     */
    private void showLoadingView() {
        runOnUiThread(new Runnable() {
            public void run() {
                loadingView.show();
            }
        });
    }

    private void hideLoadingView() {
        runOnUiThread(new Runnable() {
            public void run() {
                loadingView.hide();
            }
        });
    }
}
