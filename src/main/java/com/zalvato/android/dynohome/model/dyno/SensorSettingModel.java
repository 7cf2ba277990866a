/*
 * Keeps the user's paired devices in step with the cloud account and runs every cloud request on
 * one background HandlerThread. Each public request method either stores its arguments and
 * callback in fields or packs the devices into a Bundle, then posts a message; handleMessage reads
 * them back and runs the matching operation. Results go to the stored callbacks, and the chosen
 * default device names are written through SPUtils. getDevices fills mDeviceList, and addDevice
 * and activateDevice read it to find the currently active device of the same type. The device type
 * comes from markers in the device name.
 */
package com.zalvato.android.dynohome.model.dyno;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.model.network.dynocloud.api.ActiveDeactivatePairedDeviceOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.ActivePairedDeviceOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.AddPairedDeviceOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DeactivatePairedDeviceOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils.ErrorEvent;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetDeviceInfoDetailOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetPairedDevicesOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.api.RemovePairedDeviceOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudActiveDeactivatePairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudActivePairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddPairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeactivatePairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeviceInfoDetailEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudPairedDevicesEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudRemovePairedDeviceParamsEntity;
import com.zalvato.android.dynohome.utils.Constant;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;
import static com.zalvato.android.dynohome.utils.LogUtils.makeLogTag;

public class SensorSettingModel implements SensorSettingModelSource {
    private static final String TAG = makeLogTag(SensorSettingModel.class);
    /**
     * Message codes for the handler switch, one for each kind of cloud request.
     */
    private static final int MSG_GET_DEVICES = 0;
    private static final int MSG_ADD_DEVICE = 1;
    private static final int MSG_DEACTIVATE_DEVICE = 2;
    private static final int MSG_ACTIVE_DEVICE = 3;
    private static final int MSG_ACTIVE_DEACTIVATE_DEVICE = 4;
    private static final int MSG_REMOVE_DEVICE = 5;
    private static final int MSG_GET_DEVICE_DETAIL = 6;

    /**
     * Bundle keys used only by processDevice and the activate/deactivate cases, which carry their
     * devices inside the message rather than in fields.
     */
    private static final String KEY_ACTIVE_DEVICE = "KEY_ACTIVE_DEVICE";
    private static final String KEY_DEACTIVATE_DEVICE = "KEY_DEACTIVATE_DEVICE";
    private static final String KEY_REMOVE_DEVICE = "KEY_REMOVE_DEVICE";

    /**
     * The thread is started in the constructor and quit in stop. Every request message is handled
     * on its looper one at a time, in the order it was posted.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Request arguments that the posting method stores and handleMessage reads later. The
     * activate/deactivate cases overwrite mActivate and mDeactivate from the bundle. The add case
     * overwrites mDeactivate when it finds a device to retire first.
     */
    private DeviceInfoEntity mDeactivate;
    private DeviceInfoEntity mActivate;
    private DeviceInfoEntity mRemove;
    private DeviceInfoEntity mDetailDevice;
    private BTDevice mAddDevice;

    /**
     * Each request kind has a single callback slot, so a second call of the same kind replaces the
     * callback of any request still pending. deactivateDevice shares mAddDeviceCallback with
     * addDevice.
     */
    private AddDeviceCallback mAddDeviceCallback;
    private ActivateDeviceCallback mActivateDeviceCallback;
    private RemoveDeviceCallback mRemoveDeviceCallback;
    private GetDeviceDetailCallback mGetDeviceDetailCallback;
    private GetDevicesCallback mGetDevicesCallback;

    /**
     * Rebuilt by each successful getDevices. Active devices are sorted first, and one extra entry
     * holding the other-device sync dates is appended last.
     */
    List<DeviceInfoEntity> mDeviceList = new ArrayList<>();
    /**
     * One comparator instance, reused by every sort of mDeviceList.
     */
    private SensorListSort mSensorListSort = new SensorListSort();

    /**
     * Passed to every operation's run call and cleared in stop.
     */
    private OperationManager mOperationManager = new OperationManager();

    /**
     * The background thread exists as soon as the object is built, so the request methods can post
     * without any further setup.
     */
    public SensorSettingModel() {
        initHandler();
    }

    @Override
    public void stop() {
        // The operation manager is cleared before the looper quits. mHandler still points at the
        // quit looper afterwards, so Android drops any request posted after stop, and its callback
        // never fires.
        mOperationManager.clear();
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * Returns the live list itself, not a copy. Its contents change whenever a getDevices response
     * is handled.
     */
    @Override
    public List<DeviceInfoEntity> getLocalDevices() {
        return mDeviceList;
    }

    @Override
    public void getDevices(GetDevicesCallback callback) {
        // Callback first, then the message: the handler reads mGetDevicesCallback when the
        // response arrives.
        mGetDevicesCallback = callback;
        mHandler.sendEmptyMessage(MSG_GET_DEVICES);
    }

    @Override
    public void addDevice(BTDevice device, AddDeviceCallback callback) {
        // The same message is posted again from inside the handler after a same-type device has
        // been deactivated, so mAddDevice must still hold this device at that point.
        mAddDevice = device;
        mAddDeviceCallback = callback;
        mHandler.sendEmptyMessage(MSG_ADD_DEVICE);

    }

    /**
     * Reports through the AddDeviceCallback slot, because the add flow uses this call to retire an
     * active device. processDevice(null, entity) selects MSG_DEACTIVATE_DEVICE.
     */
    @Override
    public void deactivateDevice(DeviceInfoEntity entity, AddDeviceCallback callback) {
        mAddDeviceCallback = callback;
        processDevice(null, entity);
    }

    /**
     * processDevice(entity, null) posts MSG_ACTIVE_DEVICE. The handler may turn that into a
     * combined activate/deactivate request.
     */
    @Override
    public void activateDevice(DeviceInfoEntity entity, ActivateDeviceCallback callback) {
        mActivateDeviceCallback = callback;
        processDevice(entity, null);
    }

    /**
     * Both devices are non-null here, so processDevice posts MSG_ACTIVE_DEACTIVATE_DEVICE. If
     * either is null, it falls back to the single activate or deactivate case.
     */
    @Override
    public void activateAndDeactivateDevice(DeviceInfoEntity activate, DeviceInfoEntity deactivate, ActivateDeviceCallback callback) {
        mActivateDeviceCallback = callback;
        processDevice(activate, deactivate);
    }

    /**
     * Stored in a field, not in the bundle. A second removeDevice before the first is handled
     * replaces both the device and the callback.
     */
    @Override
    public void removeDevice(DeviceInfoEntity entity, RemoveDeviceCallback callback) {
        mRemove = entity;
        mRemoveDeviceCallback = callback;
        mHandler.sendEmptyMessage(MSG_REMOVE_DEVICE);
    }

    /**
     * The lookup is keyed by the device's serial number, read on the handler thread from
     * mDetailDevice.
     */
    @Override
    public void getDeviceDetail(DeviceInfoEntity btDevice, GetDeviceDetailCallback callback) {
        mDetailDevice = btDevice;
        mGetDeviceDetailCallback = callback;
        mHandler.sendEmptyMessage(MSG_GET_DEVICE_DETAIL);
    }

    private void initHandler() {
        // The HandlerThread must be started before getLooper, otherwise no looper exists yet to
        // bind the handler to.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each case starts one asynchronous operation and returns. Its callback later
                // reads the model's fields, which may have changed if another request of the same
                // kind was posted in between.
                switch (msg.what) {
                    case MSG_GET_DEVICES:
                        GetPairedDevicesOperation operation = new GetPairedDevicesOperation();
                        operation.run(new DynoCloudEmptyData(), new OperationCallBack<DynoCloudPairedDevicesEntity, ErrorEvent>() {
                            @Override
                            public void onSuccess(DynoCloudPairedDevicesEntity entity) {
                                // The list and the three default names are reset before
                                // rebuilding. Only devices marked active in this response then set
                                // new defaults, so defaults left over from an earlier response do
                                // not survive.
                                mDeviceList.clear();
                                resetDefaultDeviceName();
                                // For each active sensor, the flag becomes true when its model
                                // name contains the model marker and false otherwise, so the last
                                // active sensor wins. With no active sensor the flag keeps its old
                                // value. A null response or a null sensor list sets it to true.
                                if (entity!=null&&entity.getPairedSensors()!=null){
                                    for (int i=0;i<entity.getPairedSensors().size();i++){
                                        if (entity.getPairedSensors().get(i).isActive()) {
                                            if (entity.getPairedSensors().get(i).getSensor_model_name().contains("Dyno100")){
                                                SPUtils.put("KEY_DEVICES_SENSOR_MODEL_VALUE",true);
                                            } else {
                                                SPUtils.put("KEY_DEVICES_SENSOR_MODEL_VALUE",false);
                                            }
                                        }
                                    }
                                } else {
                                    SPUtils.put("KEY_DEVICES_SENSOR_MODEL_VALUE",true);
                                }

                                // Written first as the no-devices flag. Each loop pass then
                                // overwrites it with true, so the stored value is true only when
                                // at least one sensor is listed.
                                SPUtils.put("KEY_HAVE_PAIRED_SENSORS", Constant.KEY_HAVE_DEVICES_FLAG);
                                for (int i=0;entity!=null&&entity.getPairedSensors()!=null&&i<entity.getPairedSensors().size();i++) {
                                    SPUtils.put("KEY_HAVE_PAIRED_SENSORS",true);
                                    DeviceInfoEntity device = new DeviceInfoEntity();
                                    device.setDeviceName(entity.getPairedSensors().get(i).getSensor_name());
                                    device.setLastUpdateDate(entity.getPairedSensors().get(i).getUpdated_date());
                                    device.setSerialNumber(entity.getPairedSensors().get(i).getSensor_serialnum());
                                    device.setmSensorModelName(entity.getPairedSensors().get(i).getSensor_model_name());

                                    // An active sensor whose name has a type marker becomes that
                                    // type's default name. Example: an active "DSR 0042" is stored
                                    // as the default sensor name.
                                    if (entity.getPairedSensors().get(i).isActive()) {
                                        device.setActive(true);
                                        setDefaultDeviceName(device.getDeviceName());
                                    } else {
                                        device.setActive(false);
                                    }

                                    LOGD(TAG, "User sensor name is " + device.getDeviceName());
                                    LOGD(TAG, "active " + device.isActive());

                                    mDeviceList.add(device);
                                }
                                // Scales follow the same flag and default-name pattern as sensors.
                                // The scale serial number comes back untyped and is cast to
                                // String.
                                SPUtils.put("KEY_HAVE_PAIRED_SCALES",Constant.KEY_HAVE_DEVICES_FLAG);
                                for (int i=0;entity!=null&&i<entity.getPairedScales().size();i++) {
                                    SPUtils.put("KEY_HAVE_PAIRED_SCALES",true);
                                    DeviceInfoEntity device = new DeviceInfoEntity();
                                    device.setDeviceName(entity.getPairedScales().get(i).getScale_name());
                                    device.setLastUpdateDate(entity.getPairedScales().get(i).getUpdated_date());
                                    device.setSerialNumber((String) entity.getPairedScales().get(i).getScale_serialnum());

                                    if (entity.getPairedScales().get(i).isActive()) {
                                        device.setActive(true);
                                        setDefaultDeviceName(device.getDeviceName());
                                    } else {
                                        device.setActive(false);
                                    }

                                    LOGD(TAG, "User scale name is " + device.getDeviceName());
                                    LOGD(TAG, "active " + device.isActive());

                                    mDeviceList.add(device);
                                }
                                // The BP flag follows the same pattern: the no-devices flag first,
                                // then true once any BP entry is present.
                                SPUtils.put("KEY_HAVE_PAIRED_BPS",Constant.KEY_HAVE_DEVICES_FLAG);
                                for (int i=0;entity!=null&&i<entity.getPairedBPs().size();i++) {
                                    SPUtils.put("KEY_HAVE_PAIRED_BPS",true);
                                    DeviceInfoEntity device = new DeviceInfoEntity();
                                    device.setDeviceName(entity.getPairedBPs().get(i).getScale_name());
                                    device.setLastUpdateDate(entity.getPairedBPs().get(i).getUpdated_date());
                                    device.setSerialNumber(entity.getPairedBPs().get(i).getScale_name());

                                    if (entity.getPairedBPs().get(i).isActive()) {
                                        device.setActive(true);
                                        setDefaultDeviceName(device.getDeviceName());
                                    } else {
                                        device.setActive(false);
                                    }
                                    LOGD(TAG, "User BP name is " + device.getDeviceName());
                                    LOGD(TAG, "active " + device.isActive());

                                    mDeviceList.add(device);
                                }

                                // Always exactly four slots, read in the order of the four
                                // getters. A missing provider, or a missing other-devices block,
                                // leaves null in its slot, so readers can index by position.
                                DeviceInfoEntity device = new DeviceInfoEntity();
                                List<String> mOtherDevices = new ArrayList<>();
                                if (entity!=null&&entity.getOtherDevices()!=null) {
                                    if (entity.getOtherDevices().getFitbit()!=null) {
                                        mOtherDevices.add(entity.getOtherDevices().getFitbit().getLast_sync_date());
                                    } else {
                                        mOtherDevices.add(null);
                                    }
                                    if (entity.getOtherDevices().getIhealth()!=null) {
                                        mOtherDevices.add(entity.getOtherDevices().getIhealth().getLast_sync_date());
                                    } else {
                                        mOtherDevices.add(null);
                                    }
                                    if (entity.getOtherDevices().getJawbone()!=null) {
                                        mOtherDevices.add(entity.getOtherDevices().getJawbone().getLast_sync_date());
                                    } else {
                                        mOtherDevices.add(null);
                                    }
                                    if (entity.getOtherDevices().getMisfit()!=null) {
                                        mOtherDevices.add(entity.getOtherDevices().getMisfit().getLast_sync_date());
                                    } else {
                                        mOtherDevices.add(null);
                                    }
                                } else {
                                    mOtherDevices.add(null);
                                    mOtherDevices.add(null);
                                    mOtherDevices.add(null);
                                    mOtherDevices.add(null);
                                }
                                device.setmOtherDevices(mOtherDevices);
                                // The sort runs before the other-devices entry is appended, so
                                // that entry is always last. Example: sensors [inactive A, active
                                // B] become [B, A, other].
                                Collections.sort(mDeviceList, mSensorListSort);
                                mDeviceList.add(device);
                                // The callback receives the model's own list, the same instance
                                // that getLocalDevices returns.
                                mGetDevicesCallback.onDevicesGet(mDeviceList);
                            }

                            @Override
                            public void onFail(ErrorEvent event) {
                                LOGE(TAG, "Get user sensor device list error " + event.getErrMsg());
                                // A failed fetch leaves mDeviceList as it was and only notifies
                                // the callback.
                                mGetDevicesCallback.onFailed();

                            }
                        }, false, mOperationManager);
                        break;
                    case MSG_ADD_DEVICE:
                        // This step relies on mDeviceList from an earlier getDevices. If the list
                        // is empty, the add is sent straight away.
                        boolean isDeactivate = false;
                        if (mDeviceList.size() != 0) {
                            for (int i = 0; i < mDeviceList.size(); i++) {
                                DeviceInfoEntity device = mDeviceList.get(i);
                                // Only one device of a type may be active, so adding a device
                                // while one of its type is active deactivates that one first; once
                                // that succeeds the add is handled again and sent.
                                if (device.isActive() && getDeviceType(mAddDevice) == getDeviceType(device)) {
                                    isDeactivate = true;
                                    mDeactivate = device;
                                    // deactivateDevice replaces mAddDeviceCallback with the
                                    // wrapper below, so the caller's callback is captured here
                                    // first and used for the final add result.
                                    final AddDeviceCallback addCallback = mAddDeviceCallback;
                                    deactivateDevice(mDeactivate, new AddDeviceCallback() {
                                        @Override
                                        public void onSuccessful() {
                                            // The local entry is marked inactive before
                                            // re-posting, so the second pass through
                                            // MSG_ADD_DEVICE finds no active device of this type
                                            // and sends the add.
                                            device.setActive(false);
                                            addDevice(mAddDevice, addCallback);
                                        }

                                        @Override
                                        public void onFailed() {
                                            addCallback.onFailed();
                                        }
                                    });
                                    // Only the first active device of the matching type is
                                    // handled. The add itself waits for the deactivation result.
                                    break;
                                }
                            }
                        }
                        if (!isDeactivate) {
                            AddPairedDeviceOperation addPairedDeviceOperation = new AddPairedDeviceOperation();
                            // Parameters are the device name, a fixed app label, the serial
                            // number, and the type derived from the name (0, 1 or 2).
                            DynoCloudAddPairedDeviceParamsEntity addParams = new DynoCloudAddPairedDeviceParamsEntity(mAddDevice.getDeviceName(),
                                    "Dynolife", mAddDevice.getSerialNum(), getDeviceType(mAddDevice));
                            addPairedDeviceOperation.run(addParams, new OperationCallBack<DynoCloudEmptyData, ErrorEvent>() {
                                @Override
                                public void onSuccess(DynoCloudEmptyData entity) {
                                    LOGD(TAG, "Add sensor device successful");
                                    // The default name is taken from the Bluetooth device's own
                                    // name, not from mAddDevice.getDeviceName, so it counts only
                                    // if that name contains a type marker.
                                    setDefaultDeviceName(mAddDevice.getBluetoothDevice().getName());
                                    mAddDeviceCallback.onSuccessful();
                                }

                                @Override
                                public void onFail(ErrorEvent event) {
                                    LOGE(TAG, "Get user sensor device list error " + event.getErrMsg());
                                    mAddDeviceCallback.onFailed();
                                }
                            }, false, mOperationManager);
                        }
                        break;
                    case MSG_DEACTIVATE_DEVICE:
                        // The device comes from the message bundle that processDevice filled, and
                        // replaces whatever the add flow had stored in mDeactivate.
                        mDeactivate = (DeviceInfoEntity) msg.getData().getSerializable(KEY_DEACTIVATE_DEVICE);
                        DeactivatePairedDeviceOperation deactivatePairedDeviceOperation = new DeactivatePairedDeviceOperation();
                        // The request names the device together with its type. For a name with no
                        // marker, that type falls back to 0.
                        deactivatePairedDeviceOperation.run(new DynoCloudDeactivatePairedDeviceParamsEntity(mDeactivate.getDeviceName(), getDeviceType(mDeactivate)),
                                new OperationCallBack<DynoCloudEmptyData, ErrorEvent>() {
                                    @Override
                                    public void onSuccess(DynoCloudEmptyData entity) {
                                        LOGD(TAG, "Deactivate device successful");
                                        setDefaultDeviceName(mDeactivate.getDeviceName());
                                        // Success and failure go to the AddDeviceCallback slot. In
                                        // the add flow, that slot holds the wrapper that re-posts
                                        // the add.
                                        mAddDeviceCallback.onSuccessful();
                                    }

                                    @Override
                                    public void onFail(ErrorEvent event) {
                                        LOGE(TAG, "Deactivate device error: " + event.getErrMsg());
                                        mAddDeviceCallback.onFailed();
                                    }
                                }, false, mOperationManager);
                        break;
                    case MSG_ACTIVE_DEVICE:
                        // Like the add case, this looks for an already active device of the same
                        // type in the last fetched list.
                        mActivate = (DeviceInfoEntity) msg.getData().getSerializable(KEY_ACTIVE_DEVICE);
                        if (mDeviceList.size() != 0) {
                            for (int i = 0; i < mDeviceList.size(); i++) {
                                DeviceInfoEntity device = mDeviceList.get(i);

                                // For a match, the active device is retired in the same combined
                                // request. activateAndDeactivateDevice posts a new message and
                                // keeps mActivateDeviceCallback as the callback.
                                if (device.isActive() && getDeviceType(mActivate) == getDeviceType(device)) {
                                    mDeactivate = device;
                                    activateAndDeactivateDevice(mActivate, mDeactivate, mActivateDeviceCallback);
                                    // the combined request replaces the plain activation
                                    return;
                                }
                            }
                            // Reached only when the list is non-empty and has no active device of
                            // this type.
                            ActivePairedDeviceOperation activePairedDeviceOperation = new ActivePairedDeviceOperation();
                            activePairedDeviceOperation.run(new DynoCloudActivePairedDeviceParamsEntity(mActivate.getDeviceName(), getDeviceType(mActivate)),
                                    new OperationCallBack<DynoCloudEmptyData, ErrorEvent>() {
                                        @Override
                                        public void onSuccess(DynoCloudEmptyData entity) {
                                            LOGD(TAG, "Active device successful");
                                            // The newly activated device's name becomes the
                                            // default for its type.
                                            setDefaultDeviceName(mActivate.getDeviceName());
                                            mActivateDeviceCallback.onSuccessful();
                                        }

                                        @Override
                                        public void onFail(ErrorEvent event) {
                                            LOGE(TAG, "Active device error: " + event.getErrMsg());
                                            mActivateDeviceCallback.onFailed();
                                        }
                                    }, false, mOperationManager);
                        }
                        break;
                    case MSG_ACTIVE_DEACTIVATE_DEVICE:
                        // Both devices are read from the bundle. The request carries both names
                        // and the type of the device being deactivated.
                        mActivate = (DeviceInfoEntity) msg.getData().getSerializable(KEY_ACTIVE_DEVICE);
                        mDeactivate = (DeviceInfoEntity) msg.getData().getSerializable(KEY_DEACTIVATE_DEVICE);
                        ActiveDeactivatePairedDeviceOperation activeDeactivatePairedDeviceOperation = new ActiveDeactivatePairedDeviceOperation();
                        activeDeactivatePairedDeviceOperation.run(new DynoCloudActiveDeactivatePairedDeviceParamsEntity(mActivate.getDeviceName(),
                                        mDeactivate.getDeviceName(), getDeviceType(mDeactivate)),
                                new OperationCallBack<DynoCloudEmptyData, ErrorEvent>() {
                                    @Override
                                    public void onSuccess(DynoCloudEmptyData entity) {
                                        LOGD(TAG, "Active and deactivate device successful");
                                        // After the combined switch, the activated device becomes
                                        // the default for the shared type.
                                        setDefaultDeviceName(mActivate.getDeviceName());
                                        mActivateDeviceCallback.onSuccessful();
                                    }

                                    @Override
                                    public void onFail(ErrorEvent event) {
                                        LOGE(TAG, "Active and deactivate device error: " + event.getErrMsg());
                                        mActivateDeviceCallback.onFailed();
                                    }
                                }, false, mOperationManager);
                        break;
                    case MSG_REMOVE_DEVICE:
                        // The removal request carries the name and the name-derived type.
                        RemovePairedDeviceOperation removePairedDeviceOperation = new RemovePairedDeviceOperation();
                        removePairedDeviceOperation.run(new DynoCloudRemovePairedDeviceParamsEntity(mRemove.getDeviceName(), getDeviceType(mRemove)),
                                new OperationCallBack<DynoCloudEmptyData, ErrorEvent>() {
                                    @Override
                                    public void onSuccess(DynoCloudEmptyData entity) {
                                        LOGD(TAG, "Remove device successful");
                                        // After any removal, all three defaults fall back to their
                                        // placeholders, not just the one for the removed type. The
                                        // next getDevices sets them again from the active devices.
                                        resetDefaultDeviceName();
                                        mRemoveDeviceCallback.onSuccessful();
                                    }

                                    @Override
                                    public void onFail(ErrorEvent event) {
                                        LOGE(TAG, "Remove device error: " + event.getErrMsg());
                                        mRemoveDeviceCallback.onFailed();
                                    }
                                }, false, mOperationManager);
                        break;
                    case MSG_GET_DEVICE_DETAIL:
                        GetDeviceInfoDetailOperation getDeviceInfoDetailOperation = new GetDeviceInfoDetailOperation();
                        // The serial number is passed as the request argument, not as a params
                        // entity.
                        getDeviceInfoDetailOperation.run(mDetailDevice.getSerialNumber(), new OperationCallBack<DynoCloudDeviceInfoDetailEntity, ErrorEvent>() {
                            @Override
                            public void onSuccess(DynoCloudDeviceInfoDetailEntity entity) {
                                // Only a non-null detail is delivered. A null result calls neither
                                // onDetailGet nor onFailed.
                                if (entity != null) {
                                    mGetDeviceDetailCallback.onDetailGet(entity);
                                }
                            }

                            @Override
                            public void onFail(ErrorEvent event) {
                                // Failure reaches the detail callback without the error event. The
                                // other cases log the message before reporting.
                                mGetDeviceDetailCallback.onFailed();
                            }
                        }, false, mOperationManager);
                        break;
                    default:
                        break;

                }
            }
        };
    }

    /**
     * The name must be non-null, since contains is called on it. The markers are checked in
     * sensor, scale, BP order, and a name with none of them changes no stored default.
     */
    private void setDefaultDeviceName(String name) {
        if (name.contains("DSR")) {
            SPUtils.put("KEY_DEFAULT_SENSOR_NAME", name);
        } else if (name.contains("ADORE")) {
            SPUtils.put("KEY_DEFAULT_SCALE_NAME", name);
        } else if (name.contains("BP")) {
            SPUtils.put("KEY_DEFAULT_BP_NAME", name);
        }
    }

    /**
     * The placeholders equal the fallbacks used by the three getters below, so a reset value and a
     * never-written key read the same.
     */
    private void resetDefaultDeviceName() {
        SPUtils.put("KEY_DEFAULT_SENSOR_NAME", "DSR 0000");
        SPUtils.put("KEY_DEFAULT_SCALE_NAME", "No Scale");
        SPUtils.put("KEY_DEFAULT_BP_NAME", "No BP");
    }

    /**
     * Reads the stored sensor default, or "DSR 0000" when nothing was ever stored.
     */
    @Override
    public String getDefaultDynoName() {
        return (String) SPUtils.get("KEY_DEFAULT_SENSOR_NAME", "DSR 0000");
    }

    /**
     * Reads the stored scale default, falling back to the same placeholder that
     * resetDefaultDeviceName writes.
     */
    @Override
    public String getDefaultScaleName() {
        return (String) SPUtils.get("KEY_DEFAULT_SCALE_NAME", "No Scale");
    }

    /**
     * Reads the stored BP default, falling back to the same placeholder that
     * resetDefaultDeviceName writes.
     */
    @Override
    public String getDefaultBpName() {
        return (String) SPUtils.get("KEY_DEFAULT_BP_NAME", "No BP");
    }

    /**
     * Maps the name markers to 0 (sensor), 1 (scale) and 2 (BP), checked in that order. Examples:
     * "DSR 7" gives 0, a name containing only "BP" gives 2, and a name with no marker also gives
     * 0, the same as a sensor.
     */
    private int getDeviceType(BTDevice btDevice) {
        int deviceType = 0;
        if (btDevice.getDeviceName().contains("DSR")) {
            deviceType = 0;
        } else if (btDevice.getDeviceName().contains("ADORE")) {
            deviceType = 1;
        } else if (btDevice.getDeviceName().contains("BP")) {
            deviceType = 2;
        }

        return deviceType;
    }

    /**
     * Same mapping as the BTDevice overload, applied to the stored list entries. The same-type
     * checks in the add and activate cases compare values from both overloads.
     */
    private int getDeviceType(DeviceInfoEntity deviceInfoEntity) {
        int deviceType = 0;
        if (deviceInfoEntity.getDeviceName().contains("DSR")) {
            deviceType = 0;
        } else if (deviceInfoEntity.getDeviceName().contains("ADORE")) {
            deviceType = 1;
        } else if (deviceInfoEntity.getDeviceName().contains("BP")) {
            deviceType = 2;
        }

        return deviceType;
    }

    /**
     * Picks the message from which arguments are non-null. For example, (A, B) posts the combined
     * case, (A, null) posts activate, and (null, B) posts deactivate.
     */
    private void processDevice(DeviceInfoEntity active, DeviceInfoEntity deactivate) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        if (active != null && deactivate != null) {
            msg.what = MSG_ACTIVE_DEACTIVATE_DEVICE;
            bundle.putSerializable(KEY_ACTIVE_DEVICE, active);
            bundle.putSerializable(KEY_DEACTIVATE_DEVICE, deactivate);
        } else if (active != null) {
            msg.what = MSG_ACTIVE_DEVICE;
            bundle.putSerializable(KEY_ACTIVE_DEVICE, active);
        } else if (deactivate != null) {
            msg.what = MSG_DEACTIVATE_DEVICE;
            bundle.putSerializable(KEY_DEACTIVATE_DEVICE, deactivate);
        } else {
            // With both arguments null, nothing is posted and the stored callback is never called.
            return;
        }
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Orders a device ahead of another whenever it is active; two inactive devices compare as
     * equal. The raw Comparator casts each argument, so it is only for lists of DeviceInfoEntity.
     */
    private static class SensorListSort implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            DeviceInfoEntity p1 = (DeviceInfoEntity) o1;
            DeviceInfoEntity p2 = (DeviceInfoEntity) o2;
            // Example: compare(inactive, active) checks p1, finds it inactive, then returns 1
            // because p2 is active, which moves the active device ahead.
            if (p1.isActive())
                return -1;
            else if (p2.isActive())
                return 1;
            else
                return 0;
        }
    }
}
