/*
 * Runs the last registration screen: pressing its button logs in with the e-mail and password that
 * were just registered. On success it stores in SPUtils whether the login data carried a systolic
 * calibration value, then asks the hosting RegisterActivity to open the home screen. On failure it
 * logs the error, sends it by mail and shows a dialog whose OK button opens the login screen. Each
 * onStart creates a new OperationManager that the login runs under, and onStop clears it.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

/**
 * The host activity must be a RegisterActivity, because the callbacks cast getActivity() to it.
 */
public class RegisterSuccessFragment extends BaseFragment {

    @BindView(R.id.loading_view)
    LoadingView loadingView;
    @BindView(R.id.pre_primary_next_button)
    Button btnNext;

    private InputMethodManager imm;
    private OperationManager mOperationManager;
    /**
     * Holds the registration data, read from the arguments in onCreate; the login takes its e-mail
     * and password from here.
     */
    private DynoCloudRegisterParamsEntity params;

    /**
     * No arguments are attached here, so the caller must set a bundle holding a
     * DynoCloudRegisterParamsEntity under "DynoCloudRegisterParamsEntity" before onCreate runs.
     */
    public static RegisterSuccessFragment newInstance() {
        RegisterSuccessFragment fragment = new RegisterSuccessFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Arguments that are absent throw here, and a value of another type fails the cast.
        params = (DynoCloudRegisterParamsEntity) getArguments().getSerializable("DynoCloudRegisterParamsEntity");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mobile_register_preprimary_frag, container, false);
        // Binding must come before initView, which sets a listener on btnNext.
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loading view is hidden at each start, so it does not stay shown when the screen
        // comes back.
        if (loadingView != null)
            loadingView.hide();
        // A new manager is made for each start, to pair with the clear and null in onStop.
        mOperationManager = new OperationManager();
    }

    private void initView() {
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.LOGD(TAG, "Begin login");
                // The loading view stays shown until one of the callbacks below hides it or the
                // screen is left.
                loadingView.show();
                // The registered credentials go into the shared UserProfile before the login runs;
                // run gets null as its first argument.
                UserProfile.getUserProfile().setEmail(params.getEmail());
                UserProfile.getUserProfile().setPassword(params.getPassword());
                LoginOperation loginOperation = new LoginOperation();
                // Passing mOperationManager ties this login to the current start, so the clear in
                // onStop reaches it.
                loginOperation.run(null, new OperationCallBack<DynoCloudLoginDataEntity, DynoCloudUtils.ErrorEvent>() {
                    @Override
                    public void onSuccess(DynoCloudLoginDataEntity loginDataEntity) {
                        if (loadingView != null)
                            loadingView.hide();
                        // Besides this fragment's own view, the host activity's loading view is
                        // hidden too.
                        if (getActivity() != null)
                            ((RegisterActivity)getActivity()).hideLoadingView();
                        // For example, login data with no systolic value stores false under
                        // KEY_DEFAULT_CALIBRATION_CONFIG, and any non-null value stores true.
                        if(loginDataEntity.getCal_systolic() == null){
                            SPUtils.put("KEY_DEFAULT_CALIBRATION_CONFIG",false);
                        }else
                            SPUtils.put("KEY_DEFAULT_CALIBRATION_CONFIG",true);
                        if (getActivity() != null)
                            ((RegisterActivity)getActivity()).showHomeActivity();
                    }

                    @Override
                    public void onFail(DynoCloudUtils.ErrorEvent event) {
                        LogUtils.LOGD(TAG, "Login failed, event = " + event.getEvent() + " msg = " + event.getErrMsg());
                        // Leaving the screen cancels the login in onStop, which ends here too.
                        if (getActivity() == null) {
                            return;
                        }
                        showAlertDialog(R.string.start_login_login_failed, R.string.register_server_error_message);
                        // Failures are also mailed at HIGH log level, with the tag and the error
                        // message as the text.
                        MailUtils.sendMail(getActivity(), MailUtils.MAIL_LOG_LEVEL.HIGH, TAG + ": " + event.getErrMsg());
                    }
                }, mOperationManager);
            }
        });
    }

    @Override
    public void onStop() {
        // The manager is cleared before the fragment stops, and nulled so that the next onStart
        // builds a fresh one.
        mOperationManager.clear();
        mOperationManager = null;
        super.onStop();
    }

    /**
     * The title id is resolved to text here, while the message id goes straight to setMessage. OK
     * leads to the login screen only if the fragment still has an activity.
     */
    private void showAlertDialog(int title_string_id, int message_string_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(title_string_id))
                .setMessage(message_string_id).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RegisterActivity registerActivity = (RegisterActivity) getActivity();
                        if (registerActivity != null)
                            registerActivity.showLoginActivity();
                    }
                });

        builder.create().show();
    }
}
