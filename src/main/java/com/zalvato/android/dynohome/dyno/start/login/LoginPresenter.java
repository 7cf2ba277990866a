/*
 * Runs the login screen's logic: it signs in with email and password, or silently with a saved
 * refresh token, and then records the hardware revision of the user's active sensor before
 * reporting success to the view. Network callbacks post their outcome to a main-looper Handler,
 * whose message codes route to the login-failure, success and sensor-service-failure paths, each
 * with its own bounded retry counter. Results are kept in SPUtils preferences and the shared
 * UserProfile. start() must run before login() or autoLogin(), because it creates the
 * OperationManager and Handler, and stop() tears both down.
 */
package com.zalvato.android.dynohome.dyno.start.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.dyno.SensorSettingModel;
import com.zalvato.android.dynohome.model.dyno.SensorSettingModelSource;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetUserInfoOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.LoginOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.api.RefreshTokenOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeviceInfoDetailEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudRefreshTokenEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.UserTokens;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.MailUtils;
import com.zalvato.android.dynohome.utils.Preconditions;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.List;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;

/**
 * Listens to user actions from the UI ({@link LoginContract.LoginView}), retrieves the data and updates the
 * UI as required.
 */
public class LoginPresenter implements LoginContract.LoginPresenter {
    private static final String TAG = LogUtils.makeLogTag(LoginPresenter.class);

    /**
     * Holds the view cast to an Activity, so the view passed to the constructor must be an
     * Activity or construction fails with a ClassCastException; it is used for string resources
     * and as the context for MailUtils.
     */
    private Activity mContext;
    private LoginContract.LoginView mLoginView;
    /**
     * Created in start() and nulled in stop(); every callback checks it for null, so results that
     * arrive after stop() are dropped instead of reaching the view.
     */
    private Handler mHandler;

    /**
     * Message codes handled by the Handler; MSG_LOGIN_FAIL may carry an ErrorEvent in msg.obj,
     * while the other two carry nothing.
     */
    private static final int MSG_LOGIN_FAIL = 1;
    private static final int MSG_LOGIN_SUCCESS = 2;
    private static final int MSG_SERVICE_FAIL = 3;

    // operation manager
    private OperationManager mOperationManager;

    /**
     * The counter is incremented on each retry and reset to zero only when retries are exhausted
     * or in start() and stop(), so one run allows the first attempt plus three retries.
     */
    private static final int MAX_LOGIN_RETRY_TIMES = 3;
    private int mLoginRetryTimes;

    private static final int MAX_SERVICE_RETRY_TIMES = 3;
    private int mServiceRetryTimes;

    /**
     * Loaded once in the constructor so the failure paths can reuse them without going back to the
     * resources.
     */
    private String mMsgLoginFail;
    private String mMsgServiceNA;

    public LoginPresenter(@NonNull LoginContract.LoginView loginView) {

        mLoginView = Preconditions.checkNotNull(loginView);
        mContext = (Activity) loginView;

        // Registers this presenter with the view, so constructing it is enough to connect the two.
        mLoginView.setPresenter(this);

        mMsgLoginFail = mContext.getResources().getString(R.string.start_login_login_failed);
        mMsgServiceNA = mContext.getResources().getString(R.string.start_login_service_na);
    }

    @Override
    public void start() {
        mLoginRetryTimes = 0;
        mServiceRetryTimes = 0;

        // Each start() gets a new manager, which every operation below is handed; calling login()
        // before start() would pass null here.
        mOperationManager = new OperationManager();

        initHandler();
    }

    @Override
    public void stop() {
        mLoginRetryTimes = 0;
        mServiceRetryTimes = 0;

        // stop() assumes start() ran first; otherwise mOperationManager is null and clear()
        // throws.
        mOperationManager.clear();
        mOperationManager = null;

        // Removing all callbacks and messages discards any queued result, so no retry or view
        // update runs after stopping.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    private void initHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so handleMessage, and every view call it leads to, runs on
            // the main thread whatever thread the network callbacks use.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                        case MSG_LOGIN_FAIL:
                            loginFail((DynoCloudUtils.ErrorEvent) msg.obj);
                            break;

                        case MSG_LOGIN_SUCCESS:
                            loginSuccess();
                            break;

                        case MSG_SERVICE_FAIL:
                            serviceFail();
                            break;
                    }
                }
            };
        }
    }

    @Override
    public void login(String email, String password) {
        // Credentials are stored in the shared UserProfile rather than passed along;
        // LoginOperation is run with a null argument, and doLogin() is re-run unchanged on every
        // retry.
        UserProfile.getUserProfile().setEmail(email);
        UserProfile.getUserProfile().setPassword(password);

        doLogin();
    }

    @Override
    public void autoLogin(String email) {
        // A missing saved token yields an empty string, which is still placed in the profile and
        // sent to the refresh call.
        String refreshToken = (String) SPUtils.get("KEY_REFRESH_TOKEN", "");
        UserProfile profile = UserProfile.getUserProfile();
        profile.setEmail(email);
        UserTokens tokens = new UserTokens();
        tokens.setRefresh_token(refreshToken);
        profile.setTokens(tokens);

        // The token refresh and the user-info fetch are chained: user info is requested only after
        // the refresh succeeds. Unlike doLogin(), this path uses no Handler and no retry, and it
        // skips the sensor lookup.
        RefreshTokenOperation refreshTokenOperation = new RefreshTokenOperation();
        refreshTokenOperation.run(null
                , new OperationCallBack<DynoCloudRefreshTokenEntity, DynoCloudUtils.ErrorEvent>() {
                    @Override
                    public void onSuccess(DynoCloudRefreshTokenEntity data) {

                        GetUserInfoOperation getUserInfoOperation
                                = new GetUserInfoOperation();
                        getUserInfoOperation.run(null
                                , new OperationCallBack<DynoCloudLoginDataEntity, DynoCloudUtils.ErrorEvent>() {
                                    @Override
                                    public void onSuccess(DynoCloudLoginDataEntity data) {

                                        DynoCloudUtils.setUserProfile(data);

                                        // The calibration flag records whether the account has a
                                        // systolic calibration value: true when getCal_systolic()
                                        // is non-null, otherwise false.
                                        if(data.getCal_systolic()==null)
                                            SPUtils.put("KEY_DEFAULT_CALIBRATION_CONFIG", false);
                                        else
                                            SPUtils.put("KEY_DEFAULT_CALIBRATION_CONFIG", true);

                                        //first get user info successful, then login success
                                        mLoginView.showLoginSuccess();
                                    }

                                    @Override
                                    public void onFail(DynoCloudUtils.ErrorEvent event) {
                                        //first get user info fail, show login again
                                        LOGD(TAG,event.getErrMsg());
                                        // showLogin(true) puts the view back on the manual login
                                        // form when the user-info step fails.
                                        mLoginView.showLogin(true);
                                    }
                                }, mOperationManager);
                    }

                    @Override
                    public void onFail(DynoCloudUtils.ErrorEvent event) {
                        //don't send log to server
                        LOGD(TAG,event.getErrMsg());
                        //show login again
                        mLoginView.showLogin(true);
                    }
                }, mOperationManager);
    }

    private void doLogin() {
        LoginOperation loginOperation = new LoginOperation();
        loginOperation.run(null
                , new OperationCallBack<DynoCloudLoginDataEntity, DynoCloudUtils.ErrorEvent>() {
                    @Override
                    public void onSuccess(DynoCloudLoginDataEntity loginDataEntity) {

                        // A response is accepted only when it is non-null and has both a first and
                        // a last name; each rejection posts an empty MSG_LOGIN_FAIL, so
                        // loginFail() gets a null event and shows the generic message.
                        if (loginDataEntity == null) {
                            LOGD(TAG, "Login DynoCloudLoginDataEntity error");
                            if (mHandler != null)
                                mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
                        } else if (loginDataEntity.getFirst_name() == null) {
                            LOGD(TAG, "Login DynoCloudLoginDataEntity getFirst_name error");
                            if (mHandler != null)
                                mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
                        } else if (loginDataEntity.getLast_name() == null) {
                            LOGD(TAG, "Login DynoCloudLoginDataEntity getLast_name error");
                            if (mHandler != null)
                                mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
                        } else {
                            LOGD(TAG, "Login successful, user first_name "
                                    + loginDataEntity.getFirst_name()
                                    + " and last_name "
                                    + loginDataEntity.getLast_name());

                            if(loginDataEntity.getCal_systolic()==null)
                                SPUtils.put("KEY_DEFAULT_CALIBRATION_CONFIG", false);
                            else
                                SPUtils.put("KEY_DEFAULT_CALIBRATION_CONFIG", true);

                            // Login counts as successful only once the sensor lookup has finished,
                            // because only getSensorDyno() posts MSG_LOGIN_SUCCESS.
                            getSensorDyno();
                        }
                    }

                    @Override
                    public void onFail(DynoCloudUtils.ErrorEvent event) {
                        //login fail
                        LOGD(TAG, "Login failed, event = " + event.getEvent()
                                + " msg = " + event.getErrMsg());

                        // Message.obtain attaches the ErrorEvent so loginFail() can pick the
                        // account-specific message.
                        if (mHandler != null)
                            mHandler.sendMessage(Message.obtain(mHandler, MSG_LOGIN_FAIL, event));
                    }
                }, mOperationManager);
    }

    private void loginFail(DynoCloudUtils.ErrorEvent errorEvent) {
        // Worked count: failures with the counter at 0, 1 and 2 trigger retries that raise it to
        // 3; the next failure finds 3 >= 3, resets the counter and shows the error, for four
        // attempts in all.
        if (mLoginRetryTimes >= MAX_LOGIN_RETRY_TIMES) {
            mLoginRetryTimes = 0;

            // errorEvent is null when the login data itself was incomplete
            if (errorEvent != null
                    && (errorEvent.equals(DynoCloudUtils.ErrorEvent.ERROR_WRONG_ACCOUNT)
                    || errorEvent.equals(DynoCloudUtils.ErrorEvent.ERROR_WRONG_ACCOUNT_PASSWORD_COMBINATION))) {
                // Only the two wrong-account events get the wrong-account-or-password text; any
                // other event, or a null one, falls through to the generic message.
                mLoginView.showLoginFail(mContext.getString(R.string.wrong_account_or_password));

                // Failure reports go through MailUtils.sendMail at HIGH level unless the
                // KEY_MONKEY_TEST preference is true; it defaults to false, so a missing key means
                // a report is sent.
                if (!(boolean) SPUtils.get("KEY_MONKEY_TEST", false))
                    MailUtils.sendMail(mContext,
                            MailUtils.MAIL_LOG_LEVEL.HIGH, TAG + ":" + errorEvent.getErrMsg());
            } else {
                mLoginView.showLoginFail(mMsgLoginFail);

                if (!(boolean) SPUtils.get("KEY_MONKEY_TEST", false))
                    MailUtils.sendMail(mContext,
                            MailUtils.MAIL_LOG_LEVEL.HIGH, TAG + ":" + mMsgLoginFail);
            }
        } else {
            mLoginRetryTimes++;
            LOGD(TAG, "Login retry " + mLoginRetryTimes + " times");
            doLogin();
        }
    }

    private void loginSuccess() {
        mLoginView.showLoginSuccess();
    }

    /**
     * Succeeds in three ways, each storing a revision and posting MSG_LOGIN_SUCCESS: no devices,
     * no active device, or the detail result (success or failure) for the first active device.
     * Only a failure of the device list itself posts MSG_SERVICE_FAIL.
     */
    private void getSensorDyno() {
        SensorSettingModel mDynoModel = new SensorSettingModel();
        mDynoModel.getDevices(new SensorSettingModelSource.GetDevicesCallback() {
            @Override
            public void onDevicesGet(List<DeviceInfoEntity> deviceInfoEntities) {

                LOGD(TAG, "device number = " + deviceInfoEntities.size());

                if (deviceInfoEntities.size() >= 1) {
                    boolean isNotActive = true;
                    // Only the first active device is used. For a list of inactive, active,
                    // active, the detail is requested for index 1, and the break stops the scan.
                    for (int i = 0; i < deviceInfoEntities.size(); i++) {
                        if (deviceInfoEntities.get(i).isActive()) {
                            isNotActive = false;

                            mDynoModel.getDeviceDetail(deviceInfoEntities.get(i)
                                    , new SensorSettingModelSource.GetDeviceDetailCallback() {
                                        @Override
                                        public void onDetailGet(DynoCloudDeviceInfoDetailEntity deviceInfoDetailEntity) {
                                            // The stored hardware revision keeps only the first
                                            // five characters. A missing or shorter version string
                                            // falls back to the default revision.
                                            String hwVersion = deviceInfoDetailEntity.getHw_version();
                                            // Example: a version of "ABCDEFG" is stored as
                                            // "ABCDE", while "ABC" or null stores the default
                                            // string.
                                            String iHwVersion = (hwVersion != null && hwVersion.length() >= 5)
                                                    ? hwVersion.substring(0, 5) : "01036";
                                            SPUtils.put("KEY_DEFAULT_SENSOR_HW_REV", iHwVersion);

                                            if (mHandler != null)
                                                mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                                        }

                                        @Override
                                        public void onFailed() {
                                            // A failed detail lookup is not retried; it stores the
                                            // default revision and still reports login success.
                                            SPUtils.put("KEY_DEFAULT_SENSOR_HW_REV", "01036");

                                            if (mHandler != null)
                                                mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                                        }
                                    });
                            break;
                        }
                    }

                    // Reached when the list is non-empty but no entry is active; without this
                    // branch the flow would never post a result and login would stall.
                    if (isNotActive) {
                        SPUtils.put("KEY_DEFAULT_SENSOR_HW_REV", "01036");

                        if (mHandler != null)
                            mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                    }
                } else {
                    SPUtils.put("KEY_DEFAULT_SENSOR_HW_REV", "01036");

                    if (mHandler != null)
                        mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                }
            }

            @Override
            public void onFailed() {
                if (mHandler != null)
                    mHandler.sendEmptyMessage(MSG_SERVICE_FAIL);
            }
        });
    }

    /**
     * The counter works like loginFail() and allows four attempts in all. A retry repeats only the
     * sensor lookup, not the credential login, because the login already succeeded.
     */
    private void serviceFail() {
        if (mServiceRetryTimes >= MAX_SERVICE_RETRY_TIMES) {
            mServiceRetryTimes = 0;
            mLoginView.showLoginFail(mMsgServiceNA);

            if (!(boolean) SPUtils.get("KEY_MONKEY_TEST", false))
                MailUtils.sendMail(mContext, MailUtils.MAIL_LOG_LEVEL.HIGH,
                        TAG + ":" + mMsgServiceNA);
        } else {
            mServiceRetryTimes++;
            LOGD(TAG, "Service retry " + mServiceRetryTimes + " times");
            getSensorDyno();
        }
    }
}
