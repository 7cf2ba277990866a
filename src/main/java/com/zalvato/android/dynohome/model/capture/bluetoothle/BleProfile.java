package com.zalvato.android.dynohome.model.capture.bluetoothle;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;

import com.zalvato.android.dynohome.model.capture.bluetoothle.statemachine.StateMachine;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.utils.Constant;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

/**
 * Base of the device profiles (sensor, cuff, scale): a state machine bound to one remote device.
 * GATT callbacks reach it as message 1 with a StackEvent (see DynoBluetoothGattCallback), and its
 * results leave as broadcasts that carry the device under EXTRA_DATA, which DynoDeviceManager uses
 * to find the BTDevice they belong to.
 */
public abstract class BleProfile extends StateMachine {

    /**
     * Extra holding the BluetoothDevice (Parcelable) of every profile broadcast.
     */
    public static final String EXTRA_DATA = "com.zalvato.bluetooth.le.EXTRA_DATA";
    /**
     * Extra holding the int code of broadcastUpdate(action, code, data), e.g. the error code of
     * ACTION_GATT_EXCEPTION.
     */
    public static final String EXTRA_CODE = "com.zalvato.bluetooth.le.EXTRA_CODE";
    /**
     * Extra holding the bytes of broadcastUpdate(action, code, data) when data is not null.
     */
    public static final String EXTRA_VALUE = "com.zalvato.bluetooth.le.EXTRA_VALUE";

    protected Context mContext;
    protected BluetoothDevice mRemoteAddress;
    protected BluetoothGatt mBluetoothGatt;

    /**
     * The serialized session for upload; null until a profile has formatted one.
     */
    protected byte[] mData;
    /**
     * The cuff's raw test-result frame.
     */
    protected byte[] mBpData;

    /**
     * Account the sessions are stored for; never null, because the session builders reject null.
     */
    protected String mEmail;
    /**
     * The user's last blood pressure, sent with a calibration session.
     */
    protected int systolic;
    protected int diastolic;

    public BleProfile(Context context, BluetoothDevice remoteAddress) {
        // Named per device address, so machines for two devices get distinct names.
        super("BleProfile-" + remoteAddress.getAddress());
        mContext = context;
        mRemoteAddress = remoteAddress;
        // No GATT until a subclass connects; nothing has been received yet either.
        mBluetoothGatt = null;
        mData = null;
        mBpData = null;

        // Falls back to the stored valid email when the profile has none; the fallback's default
        // keeps mEmail non-null.
        mEmail = UserProfile.getUserProfile().getEmail();
        if (mEmail == null) {
            mEmail = (String) SPUtils.get(Constant.KEY_EMAIL_VALID, "");
        }
        // Same defaults as the calibration screen shows when nothing was entered.
        systolic = (int) SPUtils.get(Constant.KEY_USER_SYSTOLIC, 110);
        diastolic = (int) SPUtils.get(Constant.KEY_USER_DIASTOLIC, 70);
    }

    public abstract boolean connect();

    public abstract boolean powerOff();

    public abstract boolean practice();

    public abstract boolean calibration();

    public abstract boolean readInfo();

    public abstract void disconnect();

    public abstract void close();

    public abstract byte[] getData();

    public abstract byte[] getBpData();

    /**
     * Broadcasts action with this profile's device under EXTRA_DATA.
     */
    protected void broadcastUpdate(String action) {
        final Intent intent = new Intent(action);
        // Every broadcast carries the device, so a receiver handling several devices can tell
        // which one it came from.
        intent.putExtra(EXTRA_DATA, mRemoteAddress);
        mContext.sendBroadcast(intent);
    }

    /**
     * Broadcasts action with the device under EXTRA_DATA, code under EXTRA_CODE and, when not
     * null, data under EXTRA_VALUE.
     */
    protected void broadcastUpdate(String action, int code, byte[] data) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, mRemoteAddress);
        intent.putExtra(EXTRA_CODE, code);
        // When data is null the extra is left out, and getByteArrayExtra then returns null.
        if (data != null) {
            intent.putExtra(EXTRA_VALUE, data);
        }
        mContext.sendBroadcast(intent);
    }

    /**
     * GATT callback that turns each callback into a StackEvent and posts it to this profile as
     * message 1, so the states handle it on the state machine's thread. A profile may override a
     * callback to handle it directly instead (the sensor handles its notifications that way).
     */
    public class DynoBluetoothGattCallback extends BluetoothGattCallback {
        /**
         * Used only to tag the log lines of this callback.
         */
        private final String mTag;

        public DynoBluetoothGattCallback(String tag) {
            mTag = tag;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtils.LOGD(mTag, "onConnectionStateChange, status = " + status + ", newState = " + newState);
            StackEvent event = new StackEvent(StackEvent.EVENT_TYPE_CONNECTION_STATE_CHANGED);
            // valueInt holds the GATT status and valueInt2 the new connection state; a failed
            // status can arrive together with a disconnected state.
            event.valueInt = status;
            event.valueInt2 = newState;
            // Every GATT event uses message code 1; states tell events apart by the StackEvent
            // type.
            sendMessage(1, event);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtils.LOGD(mTag, "onServicesDiscovered, status = " + status);
            StackEvent event = new StackEvent(StackEvent.EVENT_TYPE_SERVICES_DISCOVERED);
            event.valueInt = status;
            sendMessage(1, event);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtils.LOGD(mTag, "onCharacteristicRead, " + characteristic.getUuid() + ", status = " + status);
            StackEvent event = new StackEvent(StackEvent.EVENT_TYPE_CHARACTERISTIC_READ);
            // Unlike a notification, the characteristic is passed on as it is, not copied.
            event.characteristic = characteristic;
            event.valueInt = status;
            sendMessage(1, event);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtils.LOGD(mTag, "onCharacteristicWrite, " + characteristic.getUuid() + ", status = " + status);
            StackEvent event = new StackEvent(StackEvent.EVENT_TYPE_CHARACTERISTIC_WRITE);
            event.characteristic = characteristic;
            event.valueInt = status;
            sendMessage(1, event);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LogUtils.LOGD(mTag, "onDescriptorWrite, " + descriptor.getUuid() + ", status = " + status);
            StackEvent event = new StackEvent(StackEvent.EVENT_TYPE_DESCRIPTOR_WRITE);
            event.descriptor = descriptor;
            // A failed status here means the subscription did not reach the device.
            event.valueInt = status;
            sendMessage(1, event);
        }

        /**
         * The stack reuses one characteristic object for every notification, so the event gets a
         * copy holding this notification's value; otherwise a quick second notification would
         * overwrite the first before the state machine reads it.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The copy keeps UUID, properties and permissions but has no descriptors and no
            // service, so states should match it by UUID only.
            BluetoothGattCharacteristic copy = new BluetoothGattCharacteristic(characteristic.getUuid(),
                    characteristic.getProperties(), characteristic.getPermissions());
            byte[] value = characteristic.getValue();
            // A null value is passed on as null instead of being cloned.
            copy.setValue(value != null ? value.clone() : null);
            StackEvent event = new StackEvent(StackEvent.EVENT_TYPE_CHARACTERISTIC_CHANGED);
            event.characteristic = copy;
            // Notifications carry no status, so none is set on the event.
            sendMessage(1, event);
        }
    }
}
