/*
 * Blood-pressure capture manager. It turns a collected-data message into a queued upload, then
 * checks that both the session bytes and the BP bytes arrived. It parses the BP reply and hands it
 * to the callback, then parses the session protobuf, stamps its end time and sends it to the
 * cloud. Failures are not handled here; they are queued back as MSG_BLUETOOTH_DEVICE_EXCEPTION or
 * MSG_NETWORK_EXCEPTION for the base class's default handler. Live pressure values arrive
 * separately, through the event bus on the main thread.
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
import com.zalvato.android.dynohome.model.network.sensordata.ZalvaTo;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPReplyTestResult;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Date;

public class BPCaptureManager extends BaseCaptureManager {

    public BPCaptureManager(Context context) {
        super(context);
    }

    /**
     * Runs on the HandlerThread that BaseCaptureManager builds. Returning false passes the message
     * to the base default handler, which covers the connect, disconnect and exception codes. The
     * cast assumes obj is a BTDevice or null. The exception messages queued in this class carry no
     * obj, so the base handler reports them with a null device.
     */
    @Override
    public boolean processMessage(Message msg) {
        BTDevice btDevice = (BTDevice) msg.obj;
        LogUtils.LOGD(TAG, "process message " + msg.what);
        switch (msg.what) {
            case MSG_BLUETOOTH_DEVICE_DATA_COLLECTED:
                if (mConnectDeviceCallback != null) {
                    mConnectDeviceCallback.onDeviceDataCollected(btDevice);
                }
                // The upload is posted as its own message instead of being called inline. A pause,
                // close or disconnect that clears the queue therefore also drops an upload that
                // has not started yet.
                if (mHandler != null) {
                    // 上传数据到服务器
                    Message.obtain(mHandler, MSG_UPLOAD_DATA_TO_SERVER, btDevice).sendToTarget();
                }
                break;

            case MSG_UPLOAD_DATA_TO_SERVER:
                processMsgUploadDataToServer(btDevice);
                break;

            case MSG_DEVICE_REPLY_ERROR:
                mConnectDeviceCallback.onException(btDevice, 4);
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Called from handleEventBus on the main thread, and only until the capture is completed; that
     * caller ignores the false return. The event content must be a decimal integer string, or
     * Integer.parseInt throws NumberFormatException. The pressure is delivered only when the
     * callback is the BP variant.
     */
    @Override
    public boolean processEventBus(MessageEvent event) {
        if (event.name.equals("BP_EVENT_PRESSURE_VALUE")) {
            if (mConnectDeviceCallback instanceof BPCaptureManagerInt.ConnectBPDeviceCallback)
                ((BPCaptureManagerInt.ConnectBPDeviceCallback) mConnectDeviceCallback).onPressureValueReceived(Integer.parseInt(event.content));
        }
        return false;
    }

    /**
     * 处理更新数据到服务器
     * @param btDevice
     */
    private void processMsgUploadDataToServer(final BTDevice btDevice) {

        // Both arrays are required. If either is null, the run ends with a queued device exception
        // instead of an upload.
        byte[] sessionData = btDevice.getData();
        byte[] data = btDevice.getBpData();


        if(sessionData == null){
            System.out.println("Upload session data is empty");
            LogUtils.LOGE(TAG, "Upload session data is empty");
            if (mHandler != null) {
                System.out.println("============sessionData============1");
                Message.obtain(mHandler, MSG_BLUETOOTH_DEVICE_EXCEPTION).sendToTarget();
            }
            return;
        }

        if (data == null) {
            LogUtils.LOGE(TAG, "Upload session data is empty");
            if (mHandler != null) {
                System.out.println("============data============1");
                Message.obtain(mHandler, MSG_BLUETOOTH_DEVICE_EXCEPTION).sendToTarget();
            }
            return;
        }
        
        BPReplyTestResult bpReplyTestResult = new BPReplyTestResult(data, 0, data.length);

        // The BP result reaches the callback before the session is parsed. The callback therefore
        // sees a reading even when the later parse fails and nothing is uploaded.
        if (mConnectDeviceCallback instanceof BPCaptureManagerInt.ConnectBPDeviceCallback)
            ((BPCaptureManagerInt.ConnectBPDeviceCallback) mConnectDeviceCallback).onBPResultReceived(bpReplyTestResult);

        // 上传数据到服务器
        InsertSessionDataOperation insertSessionDataOperation = new InsertSessionDataOperation();

        ZalvaTo.SessionData sessionData2 = null;
        try {
            sessionData2 = ZalvaTo.SessionData.parseFrom(sessionData);
            // Protobuf messages are immutable, so the end time is set on a rebuilt copy. It is the
            // current time in epoch milliseconds and replaces any end time already in the parsed
            // session.
            sessionData2 = sessionData2.toBuilder().setEndTime(new Date().getTime()).build();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            if (mHandler != null) {
                Message.obtain(mHandler, MSG_BLUETOOTH_DEVICE_EXCEPTION).sendToTarget();
            }
            return;
        }

        // If parsing failed above, a device exception was queued and nothing is uploaded.
        insertSessionDataOperation.run(insertSessionDataOperation.generateParams(sessionData2.toByteArray()), new OperationCallBack<DynoCloudInsertSessionDataResponseEntity, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(DynoCloudInsertSessionDataResponseEntity entity) {
                LogUtils.LOGD(TAG, "Upload BP session data successful.");
                System.out.println("Upload BP session data successful.");
                mConnectDeviceCallback.onServerResponseReceived(btDevice);
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                LogUtils.LOGD(TAG, "Upload BP session data failed, error = " + errorEvent.getErrMsg());
                System.out.println("Upload BP session data failed, error = " + errorEvent.getErrMsg());
                if (mHandler != null) {
                    // A failed upload is reported as a network exception. The base handler passes
                    // it on without marking the capture completed.
                    Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
                }
            }
        }, false, mOperationManager);
    }
}
