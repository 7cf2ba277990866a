/*
 * Shows the screen after registration, whose next button signs the user in with the email and
 * password entered earlier. Those credentials come from the DynoCloudRegisterParamsEntity argument
 * and are copied into the shared UserProfile, then a LoginOperation reports back through a
 * callback. Success hides both loading views, stores whether calibration data exists and moves the
 * host RegisterActivity to the home screen. Failure shows an error dialog whose OK button sends
 * the host to the login screen.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.LoginOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudRegisterParamsEntity;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.MailUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

public class RegisterPrePrimaryFragment extends BaseFragment {
    @BindView(R.id.pre_primary_next_button)
    Button pre_frag_next_button;
    @BindView(R.id.loading_view)
    LoadingView loadingView;

    /**
     * Registration details read from the fragment arguments. They must be present before the
     * button is pressed.
     */
    private DynoCloudRegisterParamsEntity params;
    private OperationManager mOperationManager;

    /**
     * Sets no arguments, so the caller must attach a bundle holding the
     * DynoCloudRegisterParamsEntity before the view is created, or onCreateView fails on a null
     * bundle.
     */
    public static RegisterPrePrimaryFragment newInstance() {
        RegisterPrePrimaryFragment fragment = new RegisterPrePrimaryFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View mobile_register_preprimary_frag_view = inflater.inflate(R.layout.
                        mobile_register_preprimary_frag,
                container, false);

        // Read before binding. The cast requires the stored value to be a
        // DynoCloudRegisterParamsEntity.
        params = (DynoCloudRegisterParamsEntity) getArguments().getSerializable("DynoCloudRegisterParamsEntity");

        ButterKnife.bind(this, mobile_register_preprimary_frag_view);

        initView();

        return mobile_register_preprimary_frag_view;
    }

    void initView() {
        pre_frag_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.LOGD(TAG, "Begin login");
                // Shown until the success callback hides it.
                loadingView.show();

                // Credentials are stored in the object returned by UserProfile.getUserProfile()
                // before the login starts.
                UserProfile.getUserProfile().setEmail(params.getEmail());
                UserProfile.getUserProfile().setPassword(params.getPassword());

                LoginOperation passedOperation = new LoginOperation();

                passedOperation.run(null,new OperationCallBack<DynoCloudLoginDataEntity, DynoCloudUtils.ErrorEvent>() {
                    @Override
                    public void onSuccess(DynoCloudLoginDataEntity result) {
                        // The fragment's view fields may already be cleared when the callback
                        // arrives, hence the null check. A detached fragment has no activity; the
                        // calibration flag is still stored, as it belongs to the account.
                        if (loadingView != null) {
                            loadingView.hide();
                        }
                        if (getActivity() != null) {
                            ((RegisterActivity) getActivity()).hideLoadingView();
                        }
                        // A null cal_systolic stores false and any other value stores true. For
                        // example, an account that returns a systolic calibration value of 120 is
                        // saved as configured.
                        if(result.getCal_systolic()==null) {
                            SPUtils.put("KEY_DEFAULT_CALIBRATION_CONFIG", false);
                        }else{
                            SPUtils.put("KEY_DEFAULT_CALIBRATION_CONFIG",true);
                        }
                        // The cast requires the host activity to be a RegisterActivity.
                        if (getActivity() != null) {
                            ((RegisterActivity)getActivity()).showHomeActivity();
                        }
                    }

                    @Override
                    public void onFail(DynoCloudUtils.ErrorEvent e) {
                        LogUtils.LOGD(TAG, "Login failed, event = " + e.getEvent() + " msg = " + e.getErrMsg());
                        // A detached fragment cannot show a dialog or send mail, so in that case
                        // the failure is only logged.
                        if (getActivity() == null) {
                            return;
                        }
                        showAlertDialog(R.string.start_login_login_failed, R.string.register_server_error_message);
                        // Sends the error message, prefixed with the fragment tag, at HIGH log
                        // level.
                        MailUtils.sendMail(getActivity(), MailUtils.MAIL_LOG_LEVEL.HIGH, TAG + ": " + e.getErrMsg());
                    }
                }, mOperationManager);
            }
        });
    }

    /**
     * Builds a dialog from two string resources. The title goes through getResources, so the
     * fragment must still be attached, which onFail checks first.
     */
    private void showAlertDialog(int title_string_id, int message_string_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(title_string_id))
                .setMessage(message_string_id)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked for null because the fragment may have been detached while the
                        // dialog was open. In that case the button only dismisses the dialog.
                        RegisterActivity registerActivity = (RegisterActivity)(getActivity());
                        if(registerActivity != null) {
                            registerActivity.showLoginActivity();
                        }
                    }
                });
        AlertDialog ad = builder.create();
        ad.show();
    }
}
