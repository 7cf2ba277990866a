package com.zalvato.android.dynohome.model.network.dynocloud.api;

import android.content.Intent;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudRefreshTokenEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudStatusEntity;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a cloud request through initCall and sorts the reply into success or failure. On a 401 it
 * refreshes the token once for all operations and then retries. Subclasses provide initCall and
 * may override onSuccessOperation and onFailOperation.
 */
public abstract class BaseOperation<PARAM, RESP> implements Operation<PARAM>{
    final String TAG = LogUtils.makeLogTag(getClass().getSimpleName());
    private Call<DynoCloudResponseEntity<RESP>> call;

    // Avoids refreshing the access token more than once
    private static boolean isTokenRefreshed = false;
    /**
     * Once the refresh token has been rejected, this stays true for the life of the process. After
     * that, doRefreshToken does not refresh, so later 401s get no retry and fail with
     * ERROR_REFRESH_TOKEN_INVALID_EXCEPTION.
     */
    protected static boolean isTokenInValidFinal = false;
    // Lock to acquire before refreshing the access token
    private static ReentrantLock refreshOperationLock = new ReentrantLock();

    public abstract Call<DynoCloudResponseEntity<RESP>> initCall(PARAM param);

    /**
     * The base version ignores timeout_millis. Subclasses must override this method for the
     * timeout to have any effect.
     */
    public Call<DynoCloudResponseEntity<RESP>> initCall(PARAM param, int timeout_millis) {
        return initCall(param);
    }

    public void run(PARAM param, OperationCallBack callBack) {
        run(param, callBack, true, null, 0);
    }

    public void run(PARAM param, OperationCallBack callBack, boolean isAsync) {
        run(param, callBack, isAsync, null, 0);
    }

    public void run(final PARAM param, final OperationCallBack callBack,
                    final OperationManager om) {
        run(param, callBack, true, om, 0);
    }

    public void run(final PARAM param, final OperationCallBack callBack,
                    final boolean isAsync, final OperationManager om) {
        run(param, callBack, isAsync, om, 0);
    }


    /**
     * @param timeout_millis Timeout in millis, passed on to initCall
     */
    public void run(final PARAM param, final OperationCallBack callBack,
            final boolean isAsync, final OperationManager om, int timeout_millis) {
        if (om != null) {
            om.add(this);
        }
        // If initCall returns null, as ChangePasswordOperation does for a null param, the enqueue
        // or execute below throws a NullPointerException. The manager would also still hold this
        // operation.
        call = initCall(param, timeout_millis);

        // Asynchronous
        if (isAsync) {
            call.enqueue(new Callback<DynoCloudResponseEntity<RESP>>() {
                @Override
                public void onResponse(Call<DynoCloudResponseEntity<RESP>> call, Response<DynoCloudResponseEntity<RESP>> response) {

                    // Handle Successful case
                    if (handleSuccessfulCase(response, param, callBack)) {
                        // Remove from operation manager if any
                        if (om != null) {
                            om.remove(BaseOperation.this);
                        }
                        return;
                    }

                    // When onFailOperation returns false, the subclass has already reported the
                    // error. In that case the operation is not removed from the manager here,
                    // which differs from the synchronous branch below.
                    if (onFailOperation(response, callBack)) {
                        // Handle Failure case
                        onFailOperationInternal(response, param, callBack);
                        if (om != null) {
                            om.remove(BaseOperation.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<DynoCloudResponseEntity<RESP>> call, Throwable t) {
                    LogUtils.LOGE(TAG, "onFailure");

                    // Every transport failure, including a cancel, is reported as a connection
                    // timeout.
                    callBack.onFail(DynoCloudUtils.ErrorEvent.ERROR_CONNECTION_TIMEOUT);

                    if (om != null) {
                        om.remove(BaseOperation.this);
                    }
                    t.printStackTrace();
                }
            });
        } else {
            // Synchronous
            try {
                Response<DynoCloudResponseEntity<RESP>> response = call.execute();

                if (handleSuccessfulCase(response, param, callBack)) {
                    // Remove from operation manager if any
                    if (om != null) {
                        om.remove(BaseOperation.this);
                    }
                } else {
                    if (onFailOperation(response, callBack)) {
                        // Handle Failure case
                        onFailOperationInternal(response, param, callBack);
                    }
                    // The synchronous branch always removes the operation after a failure,
                    // whatever onFailOperation returned.
                    if (om != null) {
                        om.remove(BaseOperation.this);
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                // In synchronous mode an I/O error is reported as unknown, not as a connection
                // timeout as in async mode.
                callBack.onFail(DynoCloudUtils.ErrorEvent.ERROR_UNKNOWN_ERROR);
                // Remove from operation manager if any
                if (om != null) {
                    om.remove(BaseOperation.this);
                }
            }
        }
    }

    public void run(final PARAM param, final OperationCallBack callBack,
            boolean isAsync, int timeout_millis) {
        run(param, callBack, isAsync, null, timeout_millis);
    }

    public void run(final PARAM param, final OperationCallBack callBack,
            final OperationManager om, int timeout_millis) {
        run(param, callBack, true, om, timeout_millis);
    }

    public void run(final PARAM param, final OperationCallBack callBack, int timeout_millis) {
        run(param, callBack, true, null, timeout_millis);
    }

    public void cancel() {
        // Only the most recent call is cancelled, because each run replaces this field.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * Return true means the callback's onSuccess is invoked with the response data.
     *
     * @param response
     * @param callBack
     * @return
     */

    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<RESP>> response, OperationCallBack callBack) {
        return true;
    }

    /**
     * Return true means continue fail process and error is not handled.
     * Return false means stop fail process.
     *
     * @param response
     * @param callBack
     * @return
     */
    public boolean onFailOperation(Response<DynoCloudResponseEntity<RESP>> response, OperationCallBack callBack) {
        return true;
    }

    /**
     * Runs on a new thread so the synchronous refresh does not block the caller. The shared lock
     * makes concurrent 401 handlers wait. Only the first one to get the lock refreshes, and the
     * rest skip the refresh and retry with the new token, or fail if the refresh was rejected.
     */
    private void refreshToken(final Operation op, final PARAM param, final OperationCallBack callBack) {

        Thread refreshThread = new Thread(new Runnable() {
            public void run() {
                LogUtils.LOGD("refreshToken Debug", "refreshToken()");

                // The flag is reset only when nobody holds the lock, which lets a later, separate
                // burst of 401s refresh again. This check and the lock() below are not atomic.
                if (!refreshOperationLock.isLocked()) {
                    LogUtils.LOGD("refreshToken Debug", "is not locked");
                    isTokenRefreshed = false;
                    LogUtils.LOGD("refreshToken Debug", "set isTokenRefreshed to false");
                }

                refreshOperationLock.lock();
                try {
                LogUtils.LOGD("refreshToken Debug", "refreshToken is locked");
                // If token has not been refreshed, do refresh operation
                if (!isTokenRefreshed) {
                    isTokenRefreshed = true;
                    LogUtils.LOGD("refreshToken Debug", "do refreshToken operation");
                    RefreshTokenOperation refreshTokenOperation = new RefreshTokenOperation();
                    // The last argument is false, so the refresh runs synchronously. This keeps
                    // the lock held until the retry has been started or the failure has been
                    // reported.
                    refreshTokenOperation.run(null, new OperationCallBack<DynoCloudRefreshTokenEntity, DynoCloudUtils.ErrorEvent>() {
                        @Override
                        public void onSuccess(DynoCloudRefreshTokenEntity refreshTokenEntity) {
                            LogUtils.LOGD(TAG, "success to refresh token.");
                            // Retry the failed api call with the new token
                            op.run(param, callBack);
                            LogUtils.LOGD("refreshToken Debug", "refreshToken success");
                        }

                        @Override
                        public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                            // set true and do not refresh token anymore since refresh token is invalid and need to sign in again
                            LogUtils.LOGD(TAG, "isTokenInvalidFinal is set to true");
                            isTokenInValidFinal = true;

                            // Send broadcast so the user gets logged out
                            handleUserCredentialInvalid();

                            LogUtils.LOGE(TAG, "failed to refresh token, need to logout and then login again");
                            //return specific error code
                            callBack.onFail(DynoCloudUtils.ErrorEvent.ERROR_REFRESH_TOKEN_INVALID_EXCEPTION);
                            LogUtils.LOGD("refreshToken Debug", "refreshToken fail");
                        }

                        // Run synchronously on this thread while holding the lock
                    }, false);


                } else if (isTokenInValidFinal) {
                    callBack.onFail(DynoCloudUtils.ErrorEvent.ERROR_REFRESH_TOKEN_INVALID_EXCEPTION);
                } else {
                    // Token was already refreshed by another handler, retry with the new token
                    op.run(param, callBack);
                }
                LogUtils.LOGD("refreshToken Debug", "before refreshToken unlocked");
                } finally {
                // Released in a finally block so a throwing refresh or retry cannot keep it held.
                refreshOperationLock.unlock();
                }
                LogUtils.LOGD("refreshToken Debug", "refreshToken unlocked");
            }
        });
        // start refreshThread to do refresh token operation
        refreshThread.start();
    }

    private void doRefreshToken(PARAM Param, final OperationCallBack callBack) {
        // A 401 from the refresh itself fails it at once, as a retry would only be refused again.
        if (!isTokenInValidFinal && !(this instanceof RefreshTokenOperation)) {
            refreshToken(this, Param, callBack);
        } else {
            callBack.onFail(DynoCloudUtils.ErrorEvent.ERROR_REFRESH_TOKEN_INVALID_EXCEPTION);
        }
    }

    /**
     * Runs after handleSuccessfulCase returned false and onFailOperation allowed it to continue.
     * Every path ends in exactly one callBack.onFail, except the token-refresh paths. Those hand
     * the result to the retry instead.
     */
    private void onFailOperationInternal(Response<DynoCloudResponseEntity<RESP>> response, PARAM param, OperationCallBack callBack) {
        //////////// Handle failure case
        if (response != null) {
            LogUtils.LOGD(TAG, "response.code() is " + response.code());
            // Refresh token Case
            if (response.code() == 401) {
                // A 401 with no readable error body is treated as an expired access token.
                if (response.errorBody() == null) {
                    // Refresh Access Token
                    doRefreshToken(param, callBack);
                    return;
                } else {
                    Gson gson = null;
                    try {
                        gson = new Gson();
                        // errorBody().string() consumes the body, so it cannot be read again after
                        // this.
                        DynoCloudResponseEntity dynoCloudResponseEntity = gson.fromJson(response.errorBody().string(), DynoCloudResponseEntity.class);
                        if (dynoCloudResponseEntity.getStatus() != null) {
                            // Case: {"status":{"code":101,"msg":"unauthorized"},"data":null}
                            if (dynoCloudResponseEntity.getStatus().getCode() == 101
                                    && dynoCloudResponseEntity.getStatus().getMsg().equals("unauthorized")) {
                                LogUtils.LOGD(TAG, dynoCloudResponseEntity.getStatus().getMsg() + ", try to refresh token");
                                // Refresh Access Token
                                doRefreshToken(param, callBack);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // JSON Exception
                        e.printStackTrace();
                        // An unreadable body is treated as an expired access token, as above.
                        // Refresh Access Token
                        doRefreshToken(param, callBack);
                        return;
                    }
                }
            } else if (response.code() == 200) {
                if (response.body() != null) {
                    DynoCloudStatusEntity dynoCloudStatusEntity = response.body().getStatus();
                    // Case:"{\"status\":{\"code\":1,\"msg\":\"No data\"},\"data\":null}"
                    if (dynoCloudStatusEntity != null) {
                        if (dynoCloudStatusEntity.getCode() == 1 && "No data".equals(dynoCloudStatusEntity.getMsg())) {
                            LogUtils.LOGE(TAG, "no data exception");
                            callBack.onFail(DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION);
                            return;
                        }
                    }
                }
            } else if (response.code() == 400) {
                if (response.errorBody() != null) {
                    // Case: {"status":{"code":1,"msg":"invalid_grant, Invalid refresh token"},"data":null}
                    try {
                        Gson gson = new Gson();
                        DynoCloudResponseEntity dynoCloudResponseEntity = gson.fromJson(response.errorBody().string(), DynoCloudResponseEntity.class);
                        // Case: invalid refresh token
                        if (dynoCloudResponseEntity.getStatus() != null && dynoCloudResponseEntity.getStatus().getCode() == 1
                                && dynoCloudResponseEntity.getStatus().getMsg().equals("invalid_grant, Invalid refresh token")) {

                            LogUtils.LOGD(TAG, dynoCloudResponseEntity.getStatus().getMsg());
                            //return specific error code
                            callBack.onFail(DynoCloudUtils.ErrorEvent.ERROR_REFRESH_TOKEN_INVALID_EXCEPTION);
                            return;
                        }
                        // Case: user credentials are invalid
                        else if (dynoCloudResponseEntity.getStatus() != null && dynoCloudResponseEntity.getStatus().getCode() == 1
                                && dynoCloudResponseEntity.getStatus().getMsg().equals("invalid_grant, User credentials are invalid")) {

                            LogUtils.LOGD(TAG, dynoCloudResponseEntity.getStatus().getMsg());
                            //return specific error code
                            callBack.onFail(DynoCloudUtils.ErrorEvent.ERROR_USER_CREDENTIAL_INVALID_EXCEPTION);
                            return;
                        }
                        // Service is not available
                        else if (dynoCloudResponseEntity.getStatus() != null && dynoCloudResponseEntity.getStatus().getCode() == 1
                                && dynoCloudResponseEntity.getStatus().getMsg().equals("Service is not available")) {

                            LogUtils.LOGD(TAG, dynoCloudResponseEntity.getStatus().getMsg());
                            //return specific error code
                            callBack.onFail(DynoCloudUtils.ErrorEvent.ERROR_SERVICE_AVAILABLE_INVALID_EXCEPTION);
                            return;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFail(DynoCloudUtils.ErrorEvent.ERROR_JSON_EXCEPTION);
                        return;
                    }
                }
            }
        }
        //////////// <--- Handle failure case
        callBack.onFail(DynoCloudUtils.ErrorEvent.ERROR_UNKNOWN_ERROR);
    }

    /**
     * Returns true when the HTTP code is 200 and the status code is 0, even if onSuccessOperation
     * returned false and the callback was never called. In that case the subclass is expected to
     * report the result itself.
     */
    private boolean handleSuccessfulCase(Response<DynoCloudResponseEntity<RESP>> response, PARAM param, OperationCallBack callBack) {
        // HTTP Status code: 200 OK -> Success
        if (response != null && response.code() == 200) {
            if (response.body() != null) {
                LogUtils.LOGD(TAG, "onResponse: " + response.raw());
                DynoCloudStatusEntity dynoCloudStatusEntity = response.body().getStatus();
                // This is an unchecked cast. A data payload of the wrong type only fails later, in
                // the caller's code.
                RESP entity = (RESP) response.body().getData();

                if (dynoCloudStatusEntity != null) {
                    // Case: {"status":{"code":0,"msg":"Ok"},"data":{...}}
                    if (dynoCloudStatusEntity.getCode() == 0) {
                        // Succeeds only when onSuccessOperation returns true.
                        if (onSuccessOperation(response, callBack)) {
                            callBack.onSuccess(entity);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void handleUserCredentialInvalid() {
        //User credentials are invalid
        LogUtils.LOGD(TAG, "send handleUserCredentialInvalid broadcast");
        // The result defaults to false when the stored expiry is missing or cannot be parsed.
        // Receivers then treat the credentials as invalid, not as expired.
        boolean isRefreshTokenExpire = false;
        String sExpireDate = UserProfile.getUserProfile().getTokens().getRefresh_token_expires_in();
        LogUtils.LOGD(TAG, "sExpireDate = " + sExpireDate);
        if (sExpireDate != null) {
            Date expireDate = DateFormatUtils.getUTCDate(sExpireDate);
            LogUtils.LOGD(TAG, "Date expireDate = " + expireDate);
            Date now = new Date();
            LogUtils.LOGD(TAG, "Date now = " + now);

            if (expireDate != null) {
                if (now.after(expireDate)) {
                    isRefreshTokenExpire = true;
                }
            } else {
                LogUtils.LOGE(TAG, "Date expireDate is null");
            }
        } else {
            LogUtils.LOGE(TAG, "UserProfile refresh_token_expires_in is null");
        }
        LogUtils.LOGD(TAG, "isRefreshTokenExpire = " + isRefreshTokenExpire);

        Intent sendIntent = new Intent();
        sendIntent.putExtra("com.zalvato.android.dynohome.dynocloud.REFRESH_TOKEN_EXPIRE", isRefreshTokenExpire);
        sendIntent.setAction(DynoCloudUtils.ACTION_USER_CREDENTIAl_INVALID);
        MainApplication.getInstance().sendBroadcast(sendIntent);
    }

}
