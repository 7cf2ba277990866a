/*
 * Drives the scale capture steps inside BaseCaptureManager's message loop. Collected data marks
 * the capture complete, notifies the callback and queues an upload. A successful upload stores the
 * returned session id on the device and schedules a result check one second later, and that check
 * passes the device to onServerResponseReceived. Missing data posts
 * MSG_BLUETOOTH_DEVICE_EXCEPTION, and a failed upload or missing session id at the check posts
 * MSG_NETWORK_EXCEPTION, neither of which this class handles. Event bus events are not consumed.
 */
package com.zalvato.android.dynohome.model.capture;

import android.content.Context;
import android.os.Message;

import com.zalvato.android.dynohome.model.capture.bluetoothle.MessageEvent;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.InsertSessionDataOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudInsertSessionDataResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetScaleResultResponseEntity;
import com.zalvato.android.dynohome.utils.LogUtils;

public class ScaleCaptureManager extends BaseCaptureManager {
    private static final int MAX_TIMES_GET_RESULT = 10;
    /**
     * Delay in milliseconds between a successful upload and the result check.
     */
    private static final int PERIOD_WAIT_FOR_NEXT_GET_RESULT = 1000;
    private int mUploadRetryTimes = 0;

    public ScaleCaptureManager(Context context) {
        super(context);
    }

    @Override
    public boolean processMessage(final Message msg) {
        boolean retValue = true;
        BTDevice device;
        // Casting before the switch means any message reaching here must carry a BTDevice or null;
        // another object type throws ClassCastException even for codes this class ignores.
        device = (BTDevice) msg.obj;
        LogUtils.LOGD(TAG, "process message " + msg.what);
        switch (msg.what) {
        // read finished
        case MSG_BLUETOOTH_DEVICE_DATA_COLLECTED:
            // Set before the callback runs, so a callback that checks capture state already sees
            // it as complete.
            isCaptureCompleted = true;
            if (mConnectDeviceCallback != null) {
                mConnectDeviceCallback.onDeviceDataCollected(device);
            }
            if (mHandler != null) {
                // Queued rather than called directly, so the upload runs as its own message after
                // this one returns.
                Message.obtain(mHandler, MSG_UPLOAD_DATA_TO_SERVER, device)
                        .sendToTarget();
            }
            break;

        // upload device data to server
        case MSG_UPLOAD_DATA_TO_SERVER:
            processMsgUploadDataToServer(device);
            break;

        // try to get the result from the server
        case MSG_TRY_GET_RESULT_FROM_SERVER:
            processMsgTryGetResultFromServer(device);
            break;

        default:
            retValue = false;
            break;
        }

        return retValue;
    }

    @Override
    public boolean processEventBus(final MessageEvent event) {
        // No event bus events are handled here.
        return false;
    }

    private void processMsgUploadDataToServer(final BTDevice device) {
        final byte[] sessionData = device.getData();
        if (device.getData() == null) {
            LogUtils.LOGE(TAG, "Upload session data is empty");
            if (mHandler != null) {
                // This message carries no device object, unlike the ones this class handles.
                Message.obtain(mHandler, MSG_BLUETOOTH_DEVICE_EXCEPTION).sendToTarget();
            }
            return;
        }

        final InsertSessionDataOperation operation =
                new InsertSessionDataOperation();

        final OperationCallBack<DynoCloudInsertSessionDataResponseEntity, DynoCloudUtils.ErrorEvent> callBack =
                new OperationCallBack<DynoCloudInsertSessionDataResponseEntity, DynoCloudUtils.ErrorEvent>() {
                    @Override
                    public void onSuccess(DynoCloudInsertSessionDataResponseEntity result) {
                        final String sessionId = result.getSession_id();
                        if (sessionId == null) {
                            LogUtils.LOGE(TAG, "Upload session data couldn't get session id");
                            // A success without a session id ends the flow here: nothing is posted
                            // and no callback fires.
                            return;
                        }
                        LogUtils.LOGD(TAG, "Upload session data successful, session id = " + sessionId);
                        device.setSessionId(sessionId);

                        if (mHandler != null) {
                            LogUtils.LOGD(TAG, "Wait "
                                    + PERIOD_WAIT_FOR_NEXT_GET_RESULT
                                    + " ms then try get response from server");
                            // The check is delayed by PERIOD_WAIT_FOR_NEXT_GET_RESULT, so with
                            // 1000 ms the session id set just above is in place a second before
                            // the check reads it.
                            mHandler.sendMessageDelayed(Message.obtain(mHandler,
                                    MSG_TRY_GET_RESULT_FROM_SERVER, device),
                                    PERIOD_WAIT_FOR_NEXT_GET_RESULT);
                        }
                    }

                    @Override
                    public void onFail(DynoCloudUtils.ErrorEvent errInfo) {
                        LogUtils.LOGE(TAG, "Upload session data failed, error message = "
                                + errInfo.getErrMsg());
                        if (mHandler != null) {
                            Message.obtain(mHandler, MSG_NETWORK_EXCEPTION)
                                    .sendToTarget();
                        }
                    }
                };

        // Starts the upload of the raw session bytes; callBack decides the next step.
        operation.run(operation.generateParams(sessionData), callBack, false, mOperationManager);

    }

    private void processHealthData(GetScaleResultResponseEntity entity) {

    }

    /**
     * Sends no server request; it only verifies that the upload stored a session id and then
     * forwards the device to onServerResponseReceived.
     */
    private void processMsgTryGetResultFromServer(BTDevice device) {
        if (device.getSessionId() == null) {
            LogUtils.LOGE(TAG, "Session Id is empty");
            if (mHandler != null) {
                Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
            }
            return;
        }

        if (mConnectDeviceCallback != null) {
            mConnectDeviceCallback.onServerResponseReceived(device);
        }
    }
}
