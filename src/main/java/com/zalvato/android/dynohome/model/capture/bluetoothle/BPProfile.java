/*
 * Runs a Bluetooth LE blood pressure cuff through a three-state machine: Disconnect, Connected and
 * ReadData. Public calls such as connect and powerOff only post messages. GATT callbacks arrive as
 * message 1 carrying a StackEvent, and each state picks its next step from the event's status and
 * new connection state. After services are discovered, ReadData works through a fixed queue of
 * information reads, a notification enable and a start command, moving one step forward each time
 * a read, write or descriptor write completes. Replies become pressure updates, one stored test
 * result, or error broadcasts, and message 99 leads every state into Disconnect.
 */
package com.zalvato.android.dynohome.model.capture.bluetoothle;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGI;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.zalvato.android.dynohome.model.capture.bluetoothle.statemachine.State;
import com.zalvato.android.dynohome.model.network.sensordata.ZalvaTo;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPCommand;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPCommandPowerOff;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPCommandStart;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPDataUtils;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPReply;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPReplyError;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPReplyPowerOff;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPReplyPressureSignal;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPReplyStart;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPReplyTestResult;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Uses fields it does not declare (mBluetoothGatt, mRemoteAddress, mContext, mData, mBpData,
 * mEmail), so these come from BleProfile. In ReadData, mData being non-null also marks that a test
 * result was already taken.
 */
public class BPProfile extends BleProfile {

	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Message codes for the ReadData steps. They start at 101 so they stay apart from the control
	 * codes 0 to 4, 98 and 99 that all the states use.
	 */
	private final int READ_MANUFACTURER_NAME = 101;
	private final int READ_MODEL_NUMBER 	 = 102;
	private final int READ_SERIAL_NUMBER 	 = 103;
	private final int READ_HARDWARE_REVISION = 104;
	private final int READ_FIRMWARE_REVISION = 105;
	private final int READ_BATTERY_LEVEL     = 106;
	private final int READ_SOFTWARE_REVISION = 107;
	private final int SEND_START_CMD = 108;
	private final int ENABLE_DATA_NOTIFICATION = 109;
	/**
	 * Also posted by powerOff and by the error reply path. Only ReadData handles it; Connected and
	 * Disconnect return false for it.
	 */
	private final int SEND_POWER_OFF_CMD = 110;
	
	//--------------------------- Event Definition------------------ //
	public final static String BP_EVENT_PRESSURE_VALUE = "BP_EVENT_PRESSURE_VALUE";
		
	//------------------- Properties ---------------------- //
	private BluetoothGattCallback mGattCallback;
	/**
	 * formatData writes these two into the relay info firmware and hardware fields and the serial
	 * into every cuff packet, whatever the device reported.
	 */
	public final static String CUFF_HW_DEFAULT = "1.0.0";
	public final static String CUFF_FW_DEFAULT = "1.0.0";
	public final static String CUFF_SERIAL_NUM_DEFAULT = "000001";
	/**
	 * All three stay null until the first formatData call, which creates them together and then
	 * reuses them.
	 */
	private ZalvaTo.SessionData.Builder mSessionDataBuilder;
	private ZalvaTo.CuffPacket.Builder mCuffPacketBuilder;
	private ZalvaTo.RelayInfo.Builder mRelayInfoBuilder;
	
	//---------- Services ----------- //
	BatteryService mBatteryService;
	/**
	 * Created once in connectToRemoteDevice, bound to the mBluetoothGatt object that exists at
	 * that moment.
	 */
	BPService mBPService;
	DeviceInformationService mDeviceInformationService;
	
	//------------- States ----------- //
	private Disconnect mDisconnect;
	/**
	 * Each state is built once; its enter method resets its per-visit fields.
	 */
	private Connected mConnect;
	private ReadData mReadData;
	
	/**
	 * Builds and registers the states, with Disconnect as the starting state; no connection is
	 * attempted until message 0 arrives.
	 */
	public BPProfile(Context context, BluetoothDevice remoteAddress) {
		super(context, remoteAddress);

		mGattCallback = new DynoBluetoothGattCallback(TAG);
		mSessionDataBuilder = null;
		mCuffPacketBuilder = null;
		mRelayInfoBuilder = null;
		
		mDisconnect = new Disconnect();
		mConnect = new Connected();
		mReadData = new ReadData();
			
        addState(mDisconnect);
        addState(mConnect);
        addState(mReadData);

        // Start in Disconnect state.
        setInitialState(mDisconnect);
	}
	
	/**
	 * 
	 * @param mValue byte data parsed from blood pressure reply, least significant byte first.
	 * @return Correspondent integer value.
	 */
	private static int byte2intV2(byte[] mValue) {  
        // Little-endian sum of unsigned bytes: {0x34, 0x12} gives 0x34 + (0x12 << 8) = 4660. The
        // 0xFF mask makes a byte of -1 count as 255. An empty array gives 0. From the fifth byte
        // on, Java masks the shift distance, so the shifts wrap around.
        int mOutcome = 0;  
        byte mLoop;  
        for (int i = 0; i < mValue.length; i++) {  
            mLoop= mValue[i];  
            mOutcome+= (mLoop & 0xFF) << (8 * i);  
        }  
        return mOutcome;  
    }
	
	/**
	 * @param reply Blood pressure reply, refer to BPReplyTestResult.
	 */
	private void formatBpData(BPReplyTestResult reply) {
		// Keeps the raw payload of the test result reply, which getBpData returns.
		mBpData = reply.getData();
	}
	/**
	 * Connect to remote device
	 * @return Returns true if connection is successfully initiated.
	 */
	private boolean connectToRemoteDevice() {

		// The first call creates the GATT client with autoConnect false, which asks for a direct
		// connection attempt. Later calls reconnect the same object instead of making a new one.
		if (mBluetoothGatt == null) {
			// Connect to the device:
			// autoConnect flag should be set to false
			mBluetoothGatt = mRemoteAddress.connectGatt(mContext, false, mGattCallback);
			
			// connectGatt returned nothing, so no services are built, and the Disconnect state
			// broadcasts a GATT exception with code 3.
			if (mBluetoothGatt == null) {
				LOGE(TAG, "Failed to connect to device " 
						+ mRemoteAddress.getName());
				return false;
			}
		} else {
			mBluetoothGatt.connect();
		}
		
		// Create service components:
		if (mBPService == null) {
			// Built only when missing. Because later connects reuse the same gatt object, the
			// service wrappers are not rebuilt.
			mBPService = new BPService(mBluetoothGatt);
		}
		
		if (mDeviceInformationService == null) {
			mDeviceInformationService = new DeviceInformationService(mBluetoothGatt);
		}
		
		if (mBatteryService == null) {
			mBatteryService = new BatteryService(mBluetoothGatt);
		}
			
		return true;
	}
	
	private void discoverService() {
		// The boolean result is ignored. The outcome is handled in Connected as an
		// EVENT_TYPE_SERVICES_DISCOVERED stack event.
		mBluetoothGatt.discoverServices();
	}
	
	private boolean getServiceAndCharacteristics() {
		 System.out.println("getServiceAndCharacteristics============7============");
		// Checks in order: BP, then device information, then battery. The first one that fails
		// returns false, and Connected then raises error 99 with code 1.
		if (mBPService.getServiceAndCharacteristics()) {
			 System.out.println("getServiceAndCharacteristics============8============");
			if (mDeviceInformationService.getServiceAndCharacteristics()) {
				 System.out.println("getServiceAndCharacteristics============9============");
				if (mBatteryService.getServiceAndCharacteristics()) {
					return true;
				}
			}
		}
		
		return false;
	}

	// Message 0 starts the connection.
	@Override
	public boolean connect() {
		// Only Disconnect handles message 0. In Connected and ReadData it falls to default and
		// nothing happens. The true result only means the message was posted.
		sendMessage(0);
		return true;
	}
	
	@Override
	public boolean powerOff() {
		sendMessage(SEND_POWER_OFF_CMD);
		return true;
	}
	
	@Override
	public boolean practice() {
		// Posts the same message as connect, so it can only start a connection from Disconnect.
		sendMessage(0);
		return true;
	}

	@Override
	public boolean calibration() {
		sendMessage(0);
		return true;
	}
	
	@Override
	public boolean readInfo() {
		sendMessage(0);
		return true;
	}
	
	@Override
	public void disconnect() {
		// Calls the gatt directly, not through message 4, so no state's isActiveDisconnect flag is
		// set. The disconnect event that follows is handled like an unexpected one.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	@Override
	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
	}
	
	/**
	 * The builders are created on first use and then reused. Each call replaces the data packet of
	 * the SessionData with its own, and overwrites relay info and times.
	 */
	private void formatData(int systolic, int diastolic, int heartRate) {
		// Keyed on the session builder alone, because all three builders are created at the same
		// time.
		if (mSessionDataBuilder == null) {
			mSessionDataBuilder = ZalvaTo.SessionData.newBuilder();
			mRelayInfoBuilder = ZalvaTo.RelayInfo.newBuilder();
			mCuffPacketBuilder = ZalvaTo.CuffPacket.newBuilder();
		}
		
		mCuffPacketBuilder.setCuffSerialNum(CUFF_SERIAL_NUM_DEFAULT);
		mCuffPacketBuilder.setSystolic(systolic);
		mCuffPacketBuilder.setDiastoic(diastolic);
		mCuffPacketBuilder.setHeartRate(heartRate);
		
		// Add a set of cuff packet data.
		byte[] cuffPacketArray = mCuffPacketBuilder.build().toByteArray();
		// Wraps the whole serialized cuff packet, from offset 0 to its full length.
		ByteString cuffPacketByteString = ByteString.copyFrom(cuffPacketArray, 0, cuffPacketArray.length);
		
		// Add data packet into SessionData.
		mSessionDataBuilder.clearDataPacket();
		mSessionDataBuilder.addDataPacket(cuffPacketByteString);

		mRelayInfoBuilder.setRelayFW(CUFF_FW_DEFAULT);
		mRelayInfoBuilder.setRelayHW(CUFF_HW_DEFAULT);
		// Fixed loopback address; nothing here reads the real relay address.
		mRelayInfoBuilder.setRelayIP("127.0.0.1");
	
		// Add relay info into session data.
		mSessionDataBuilder.setRelaySpec(mRelayInfoBuilder);

		// Add email into session data.
		mSessionDataBuilder.setEmail(mEmail);

		// Add necessary extra information in order to send to mobile devices.
		mSessionDataBuilder.setRelayType(ZalvaTo.SessionData.relayType.dynolife);
		mSessionDataBuilder.setSensorType(ZalvaTo.SessionData.sensorType.cuff);
		// Fixed values, not taken from the device or the system clock.
		mSessionDataBuilder.setReceivedTime(0L);
		mSessionDataBuilder.setTimeOffset(-480);
		
		// The session is taken as the last minute.
		Date date = new Date();

		long endTime = date.getTime();
		// The session window ends now and starts one minute earlier. If endTime is 1,000,000 ms,
		// startTime is 940,000 ms.
		long startTime = endTime - 60000;
		
		mSessionDataBuilder.setStartTime(startTime);
		mSessionDataBuilder.setEndTime(endTime);

		// Setting mData here is what makes ReadData ignore any later test results. Nothing in this
		// class sets it back to null.
		mData = mSessionDataBuilder.build().toByteArray();
	}

	@Override
	public byte[] getData() {
		// Returns null until a test result has been formatted.
		if (mData == null) {
			LOGE(TAG, "no data read from remote device");
			return null;
		}
		else {
			return mData;
		}
	}
	
	@Override
	public byte[] getBpData() {
		// Returns null until formatBpData has stored a test result payload.
		if (mBpData == null) {
			LOGE(TAG, "no data read from remote device");
			return null;
		}
		else {
			return mBpData;
		}
	}
	
	/**
	 * Each read wrapper issues one GATT read. Its completion comes back as
	 * EVENT_TYPE_CHARACTERISTIC_READ, which posts message 3 to advance the queue. The services
	 * must already exist, which means connectToRemoteDevice has run.
	 */
	public void readManufacturerName() {
		mDeviceInformationService.readManufacturerName();
	}
	
	public void readModelNumber() {
		mDeviceInformationService.readModelNumber();
	}
	
	public void readSerialNumber() {
		mDeviceInformationService.readSerialNumber();
	}
	
	public void readHardwareRevision() {
		mDeviceInformationService.readHardwareRevision();
	}
	
	public void readFirmwareRevision() {
		mDeviceInformationService.readFirmwareRevision();
	}
	
	public void readBatteryLevel() {
		mBatteryService.readBatteryLevel();
	}
	
	public void readSoftWareRevision() {
		mDeviceInformationService.readSoftwareRevision();
	}
	
	public void setDataNotification(boolean enable) {
		// Completion arrives as an EVENT_TYPE_DESCRIPTOR_WRITE stack event, which moves the
		// ReadData queue forward.
		mBPService.setDataNotification(enable);
	}
	
	public void sendDataToBP(BPCommand cmd) {
		// Completion arrives as an EVENT_TYPE_CHARACTERISTIC_WRITE stack event, which moves the
		// ReadData queue forward.
		mBPService.sendDataToBP(cmd);
	}
	
	/**
	 * Entered once the link is up. It runs service discovery through the deferred message 2 and
	 * hands over to ReadData when all three services resolve.
	 */
	private class Connected extends State {
		@Override
		public void enter() {
			LOGI(TAG, " enter Connected state.");
		}
		
		@Override 
		public boolean processMessage(Message msg) {
			LOGI(TAG, " Connected: processMessage " + msg.what);
			boolean retValue = true;

			switch (msg.what) {
			case 1: // stack event
				StackEvent stackEvent = (StackEvent) msg.obj;
				// For stack events, valueInt holds the GATT status and valueInt2 holds the new
				// connection state.
				int status = stackEvent.valueInt;
				switch (stackEvent.type) {
				case StackEvent.EVENT_TYPE_CONNECTION_STATE_CHANGED: // connection state
					int newState = stackEvent.valueInt2;
					// Success with a disconnect gives error code 6. Success with any other state
					// does nothing. A failure with a connected state gives code 1, and a failure
					// with any other state gives code 6.
					if (status == BluetoothGatt.GATT_SUCCESS) { 
						if (newState == BluetoothProfile.STATE_DISCONNECTED) {
							// Most possibly called from our disconnect, transition connected state => disconnected state.
							LOGE(TAG, "discover service failed");
							
							// This is a system level disconnect.
							sendMessage(99, 6);
						}
					}
					else {
						if (newState == BluetoothProfile.STATE_CONNECTED) {
							// Just in case.
							sendMessage(99, 1);
						}
						else {
							// This is a system level disconnect.
							sendMessage(99, 6);
						}
					}
					
					break;
				case StackEvent.EVENT_TYPE_SERVICES_DISCOVERED: // service discovered
					System.out.println("EVENT_TYPE_SERVICE_DISCOVERED============status============>>" + status);
					if (status == BluetoothGatt.GATT_SUCCESS) {
						 System.out.println("EVENT_TYPE_SERVICE_DISCOVERED============6-1============>>");
						if (getServiceAndCharacteristics()) {
							 System.out.println("getServiceAndCharacteristics============10-1============");
				        	// The deferred message 3 reaches ReadData right after it is entered,
				        	// which starts the first queued step.
				        	deferMessage(obtainMessage(3));
				        	transitionTo(mReadData);
						}
						else {
							LOGE(TAG, "discover service failed");
							 System.out.println("getServiceAndCharacteristics============10-2============");
							sendMessage(99, 1);
						}
					}
					else {
						LOGE(TAG, "discover service failed");
						sendMessage(99, 1);
					}
					break;
				default:
					LOGE(TAG, "unknown stack event " + stackEvent.type);
					break;
				}
				
				break;
			case 2: // discover services
				discoverService();
				break;
			case 99: // GATT exception
				int errorCode = msg.arg1;
				LOGE(TAG, "Connected: error code: " + errorCode);
				broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_EXCEPTION", errorCode, null);
				// Any code other than 6 defers message 4. When Disconnect handles it, the flag
				// that enter just cleared is set again, and gatt.disconnect is called.
				if (errorCode != 6) {
					/** 
					 * A system level issue indicates that disconnect API cannot be called.
					 */
					deferMessage(obtainMessage(4));
				}
				// The move to Disconnect happens for every error code, after the broadcast.
				transitionTo(mDisconnect);
				break;
			default:
				retValue = false;
				break;
			}
			
			return retValue;
		}
	}
	
	/**
	 * The starting state, and the state every error path leads to. It opens connections and tells
	 * apart disconnects it asked for from those it did not.
	 */
	private class Disconnect extends State {
		/**
		 * Cleared on every entry and set only by message 4. Set means a disconnect event is
		 * broadcast as ACTION_GATT_DISCONNECTED; clear means it is reported as error 99 with code
		 * 3.
		 */
		private boolean isActiveDisconnect;
		@Override 
		public void enter() {
			LOGD(TAG, "Enter Disconnect State");
			isActiveDisconnect = false;
		}
		@Override 
		public boolean processMessage(Message msg) {
			LOGI(TAG, " Disconnect: processMessage " + msg.what);
			
			boolean retValue = true;
			switch (msg.what) {
			case 1: // stack event
				StackEvent stackEvent = (StackEvent) msg.obj;
				LOGI(TAG, "received stack event " + stackEvent.type);
				
				switch (stackEvent.type) {
				case StackEvent.EVENT_TYPE_CONNECTION_STATE_CHANGED: // connection state
					int status = stackEvent.valueInt;
					int newState = stackEvent.valueInt2;
					// A successful connect goes forward to Connected. A successful disconnect is
					// split by the flag. Any failure status gives error code 3.
					if (status == BluetoothGatt.GATT_SUCCESS) { 
						if (newState == BluetoothProfile.STATE_CONNECTED) {
							// Connect successfully.							
							 System.out.println("============设备连接============");
							broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_CONNECTED");
							
					        // Ready to discover services.
							deferMessage(obtainMessage(2));
							transitionTo(mConnect);
						}
						else {
							//device disconnected
							if (isActiveDisconnect) {
								// The disconnect was asked for through message 4. Otherwise
								// message 99 is posted with code 3, which this same state handles
								// by only broadcasting it.
								broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_DISCONNECTED");
							}
							else {
								// This is a system level disconnect.
								sendMessage(99, 3);
							}
						}
					}
					else {
						 System.out.println("============设备断开连接============2");
						// This is a system level disconnect.
						sendMessage(99, 3);
					}	
					break;
				case StackEvent.EVENT_TYPE_SERVICES_DISCOVERED: // service discovered
					// Held back and handled again after the next transition, for example by
					// Connected after a connect.
					deferMessage(msg);
					break;
				default:
					LOGE(TAG, "unknown stack event " + stackEvent.type);
				}
				break;
			case 0: // connect
				// On success nothing more happens here. The connection-state stack event drives
				// the next step.
				if (!connectToRemoteDevice()) {
					broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_EXCEPTION", 3, null);
				}
				break;
			case 99: // GATT exception
				int errorCode = msg.arg1;
				LOGE(TAG, "connect failed, error code: " + errorCode);
				// Disconnect is already the target state, so error 99 only broadcasts here and
				// does not transition.
				broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_EXCEPTION", errorCode, null);
				break;
			case 4: // disconnect
				// The flag is set before the call, so the disconnect event that follows counts as
				// one this state asked for.
				isActiveDisconnect = true;
				mBluetoothGatt.disconnect();
				break;
			default:
				LOGI(TAG, "unhandled message " + msg.what);
				retValue = false;
			}
			return retValue;
		}
			
	}
	
	/**
	 * Active while connected with services resolved. It runs the setup queue and turns
	 * notification replies into pressure events, results and error broadcasts.
	 */
	private class ReadData extends State {
		String manufacturerName;
		String modelNumber;
		String hardwareRevision;
		String firmwareRevision;
		String softwareRevision;
		String serialNumber;
		/**
		 * -1 means no battery reading has arrived during this visit.
		 */
		int batteryLevel;
		/**
		 * Filled on the first message 3 of each visit and used up from the front, one command per
		 * completed GATT operation.
		 */
		ArrayList<Integer> commandList;
		boolean isCommandListInit;
		/**
		 * Set by the power-off step, so the disconnect that follows is treated as expected and
		 * leads to Disconnect without an error.
		 */
		boolean isActiveDisconnect;
		
        @Override public void enter() {
        	LOGI(TAG, " enter ReadData state.");
        	manufacturerName = null;
        	modelNumber = null;
        	hardwareRevision = null;
        	firmwareRevision = null;
        	softwareRevision = null;
        	serialNumber = null;
        	batteryLevel = -1;
        	// A new list on each entry, so a reconnect runs the full sequence again.
        	commandList = new ArrayList<Integer>();
        	isCommandListInit = false;
        	isActiveDisconnect = false;
        }
        @Override public boolean processMessage(Message msg) {
            LOGI(TAG, "ReadData: processMessage " + msg.what);
            boolean retValue = true;
            BluetoothGattCharacteristic characteristic;
            
            switch (msg.what) {
            case 1: // stack event
				StackEvent stackEvent = (StackEvent) msg.obj;
				int status = stackEvent.valueInt;
				LOGI(TAG, "received stack event " + stackEvent.type);
				switch (stackEvent.type) {
				case StackEvent.EVENT_TYPE_CONNECTION_STATE_CHANGED: // connection state
					int newState = stackEvent.valueInt2;
					// On a successful disconnect the state always moves to Disconnect. When the
					// disconnect was not asked for, the queued error 99 with code 6 is handled
					// after the move, by Disconnect, which only broadcasts it.
					if (status == BluetoothGatt.GATT_SUCCESS) { 
						if (newState == BluetoothProfile.STATE_DISCONNECTED) {
							// Most possibly called from our disconnect, transition connected state => disconnected state.
							if (isActiveDisconnect) {
								transitionTo(mDisconnect);
							}
							else {
								// Most possibly connection dropped.
								LOGE(TAG, "Bluetooth disconnect unexpectedly.");
								sendMessage(99, 6);
								transitionTo(mDisconnect);
							}
						}
					}
					else {
						// A failed status with a connected state gives error code 2. With any
						// other state, the flag decides between a plain move and error 6, which
						// this state then handles by broadcasting and moving without deferring a
						// disconnect.
						if (newState == BluetoothProfile.STATE_CONNECTED) {
							sendMessage(99, 2);
						}
						else {
							LOGD(TAG, "isActiveDisconnect = " + isActiveDisconnect);
							// This is a system level disconnect.
							if (isActiveDisconnect) {
								transitionTo(mDisconnect);
							}
							else {
								// Most possibly connection dropped.
								sendMessage(99, 6);
							}
						}
					}
					
					break;
				case StackEvent.EVENT_TYPE_CHARACTERISTIC_READ: // characteristic read
					characteristic = stackEvent.characteristic;
					byte[] data;
					// Every successful read posts message 3, even when the data is empty or the
					// UUID is unknown, so the queue keeps moving. A failed read raises error 2,
					// which ends the visit with a deferred disconnect.
					if (status == BluetoothGatt.GATT_SUCCESS) {
						data = characteristic.getValue();
						if (data != null && data.length > 0) {
							if (characteristic.getUuid().equals(DeviceInformationService.MANUFACTURER_NAME)) {
								// new String uses the platform default charset.
								manufacturerName = new String(data);
								LOGD(TAG, "Manufacturer name: " + manufacturerName);
							}
							else if (characteristic.getUuid().equals(DeviceInformationService.MODEL_NUMBER)) {
								modelNumber = new String(data);
								LOGD(TAG, "Model number: " + modelNumber);
							}
							else if (characteristic.getUuid().equals(DeviceInformationService.SERIAL_NUMBER)) {
								serialNumber = new String(data);
								LOGD(TAG, "Serial number: " + serialNumber);
							}
							else if (characteristic.getUuid().equals(DeviceInformationService.HARDWARE_REVISION)) {
								hardwareRevision = new String(data);
								LOGD(TAG, "Hardware revision: " + hardwareRevision);
							}
							else if (characteristic.getUuid().equals(DeviceInformationService.FIRMWARE_REVISION)) {
								firmwareRevision = new String(data);
								LOGD(TAG, "Firmware revision: " + firmwareRevision);
							}
							else if (characteristic.getUuid().equals(BatteryService.BATERRY_LEVEL_CHARACTERISTIC)) {
								// Casts the first byte as it is, so 0x64 reads as 100.
								batteryLevel = (int)data[0];
								LOGD(TAG, "Battery level: " + batteryLevel);
							}
							else if (characteristic.getUuid().equals(DeviceInformationService.SOFTWARE_REVISION)) {
								softwareRevision = new String(data);
								LOGD(TAG, "Software revision: " + softwareRevision);
							}
							else {
								LOGE(TAG, "unknown characteristic read, " + characteristic.getUuid());
							}
						}
						else {
							LOGE(TAG, "empty data in onCharacteristicRead.");
						}
						
						LOGI(TAG, "characteristic read, send DEVICE_INFO_COLLECT.");
						sendMessage(3);
					}
					else {
						LOGE(TAG, "read characteristic failed: " + characteristic.getUuid());
						sendMessage(99, 2);
					}
					
					break;
				case StackEvent.EVENT_TYPE_CHARACTERISTIC_WRITE: // characteristic write
					characteristic = stackEvent.characteristic;
					
					// Any successful write moves the queue forward, not only the command
					// characteristic.
					if (status == BluetoothGatt.GATT_SUCCESS) {
						if (characteristic.getUuid().equals(BPService.DATA_SENDING_CHARACTERISTIC)) {
							LOGI(TAG, "Command sent to BP");
						}
						
						LOGI(TAG, "characteristic write, send DEVICE_INFO_COLLECT.");
						sendMessage(3);
					}
					else {
						LOGE(TAG, "write characteristic failed: " + characteristic.getUuid());
						sendMessage(99, 2);
					}
					
					break;
				case StackEvent.EVENT_TYPE_DESCRIPTOR_WRITE: // descriptor write
					BluetoothGattDescriptor descriptor = stackEvent.descriptor;
					if (status == BluetoothGatt.GATT_SUCCESS) {
						if (descriptor.getUuid().equals(BleService.CONFIG_CHARECTERISTIC_CONFIG)) {
							LOGI(TAG, "notification enabled.");
						}
						
						// The notification setup finished, so the next queued step, the start
						// command, is posted.
						sendMessage(3);
					}
					else {
						LOGE(TAG, "enable notification failed: " + descriptor.getUuid());
						sendMessage(99, 2);
					}
					
					break;
				case StackEvent.EVENT_TYPE_CHARACTERISTIC_CHANGED: // characteristic changed
					characteristic = stackEvent.characteristic;
					// Only notifications from the receiving characteristic are parsed; changes on
					// other characteristics are ignored.
					if (characteristic.getUuid().equals(BPService.DATA_RECEIVING_CHARACTERISTIC)) {
						data = characteristic.getValue();
						for (int i = 0; i < data.length; ++i) {
							// toHexString of a byte sign-extends it, so 0x80 is logged as
							// ffffff80.
							LOGD(TAG, "data[" + i +  "] = " + Integer.toHexString(data[i]));
						}
						
						if (data != null) {
							// BPDataUtils decides the reply subtype from the raw bytes; the checks
							// below dispatch on that subtype.
							BPReply reply = BPDataUtils.getReply(data);
							
							if (reply instanceof BPReplyStart) {
								LOGD(TAG, "Start Command sent successfully.");
							}
							else if (reply instanceof BPReplyPressureSignal) {
								LOGD(TAG, "Pressure is " + ((BPReplyPressureSignal) reply).getPressure());
								EventBus.getDefault().post(
										new MessageEvent(BP_EVENT_PRESSURE_VALUE, 
														 String.valueOf(((BPReplyPressureSignal) reply).getPressure())));
								// The length check makes sure index 4 exists. That byte is read as
								// unsigned, so 0x96 is sent as "150". setPackage limits the
								// broadcast to this app's own package.
								if (data != null && data.length > 4) {
									Intent intent = new Intent("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_READ_PB_FINISHED");
									intent.putExtra("com.zalvato.bluetooth.le.BP.EXTRA_DATA", String.valueOf(byte2intV2(new byte[] {data[4]})));
									intent.setPackage(mContext.getPackageName());
									mContext.sendBroadcast(intent);
								}
							}
							else if (reply instanceof BPReplyTestResult) {
								LOGD(TAG, "Systolic is " + ((BPReplyTestResult) reply).getSystolic() 
										+ ", Diastolic is " + ((BPReplyTestResult) reply).getDiastolic()
										+ ", Heart rate is " + ((BPReplyTestResult) reply).getHeartRate());

								// Only the first result while mData is null is stored. Later
								// results are logged and dropped.
								if (mData == null) {
									// store
									formatBpData((BPReplyTestResult) reply);
									// Both payloads are stored before the broadcast, so receivers
									// that call getData or getBpData find values.
									formatData(((BPReplyTestResult) reply).getSystolic(),
											   ((BPReplyTestResult) reply).getDiastolic(),
											   ((BPReplyTestResult) reply).getHeartRate());
									// broadcast
									broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_READ_FINISHED");
								}
								else {
									LOGD(TAG, "already get result, ignore this one.");
								}
							}
							else if (reply instanceof BPReplyError) {
								// error message
								LOGD(TAG, "received error reply.");
								// Values 1 to 3 in byte 3 of the reply data are broadcast as the
								// errorCode extra. Any other error reply is reported as code 7 and
								// followed by power off.
								if (reply.getDataResult() != null && 
									reply.getDataResult().length > 3 && 
									(reply.getDataResult()[3] == 1 ||
									reply.getDataResult()[3] == 2 ||
									reply.getDataResult()[3] == 3)) {
									Intent intent = new Intent("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_READ_PB_FINISHED_ERR");
									int tempErrorCode = reply.getDataResult()[3];
									intent.putExtra("errorCode", tempErrorCode);
									mContext.sendBroadcast(intent);
								}else{
									sendMessage(98, 7);
									// Queued after the 98 message, so the reply-error broadcast
									// goes out before the power-off command sets
									// isActiveDisconnect and writes to the cuff.
									sendMessage(SEND_POWER_OFF_CMD);
								}
								
							}
							else if (reply instanceof BPReplyPowerOff) {
								// received power off reply
								LOGD(TAG, "received power off reply.");
							}
						}
					}
					break;
				default:
					LOGE(TAG, "unknown stack event " + stackEvent.type);
				}
            	break;
            case 3: // collect device info: run the next queued command
				// Pops the head of the queue and posts it. The first message 3 posts
				// READ_MANUFACTURER_NAME; its read completion posts 3 again, and so on through the
				// nine steps. After the start command's write completes, the list is empty and
				// further 3s only log.
				if (!isCommandListInit) {
					initDeviceInfoCollectList();
					isCommandListInit = true;
				}
					
				if (commandList != null && 
					commandList.size() > 0) {
				
					int command = commandList.get(0);
					commandList.remove(0);
					
					// Posted rather than called directly, so the step runs as its own message
					// after the current one is done.
					sendMessage(obtainMessage(command));
				}
				else {
					LOGI(TAG, "empty command list.");
				}
            	break;
            case READ_MANUFACTURER_NAME:
            	System.out.println("getServiceAndCharacteristics============11============");
            	readManufacturerName();
            	break;
            case READ_MODEL_NUMBER:
            	System.out.println("getServiceAndCharacteristics============12============");
            	readModelNumber();
            	break;
            case READ_SERIAL_NUMBER:
            	System.out.println("getServiceAndCharacteristics============13============");
            	readSerialNumber();
            	break;
            case READ_HARDWARE_REVISION:
            	System.out.println("getServiceAndCharacteristics============14============");
            	readHardwareRevision();
            	break;
            case READ_FIRMWARE_REVISION:
            	System.out.println("getServiceAndCharacteristics============15============");
            	readFirmwareRevision();
            	break;
            case READ_SOFTWARE_REVISION:
            	System.out.println("getServiceAndCharacteristics============16============");
            	readSoftWareRevision();
            	break;
            case READ_BATTERY_LEVEL:
            	System.out.println("getServiceAndCharacteristics============17============");
            	readBatteryLevel();
            	break;
            case ENABLE_DATA_NOTIFICATION:
            	System.out.println("getServiceAndCharacteristics============18============");
            	setDataNotification(true);
            	break;
            case SEND_START_CMD:
            	System.out.println("getServiceAndCharacteristics============19============");
            	sendDataToBP(new BPCommandStart());
            	break;
            case SEND_POWER_OFF_CMD:
            	// The flag is set before the write, so the disconnect event that follows moves to
            	// Disconnect without raising an error.
            	isActiveDisconnect = true;
            	sendDataToBP(new BPCommandPowerOff());
            	break;
            case 99: // GATT exception
				int errorCode = msg.arg1;
				LOGE(TAG, "ReadData: error code: " + errorCode);

				broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_EXCEPTION", errorCode, null);
				/** 
				 * A system level issue indicates that disconnect API cannot be called.
				 */
				if (errorCode != 6) {
					deferMessage(obtainMessage(4));
				}
				transitionTo(mDisconnect);
				break;
			case 98: // reply error
				// Only broadcasts; the state stays in ReadData.
				int statusCode = msg.arg1;
				broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_REPLY_ERROR", statusCode, null);
				break;
			case 4: // disconnect
				// Deferred again so Disconnect, once entered, sets its own flag and calls
				// gatt.disconnect.
				deferMessage(obtainMessage(4));
				transitionTo(mDisconnect);
				break;
            default:
            	retValue = false;
            }
            return retValue;
        }
        
        /**
         * Order of the queue: information reads first, then the notification enable, then the
         * start command. Notifications on the receiving characteristic are already on when the
         * cuff begins replying.
         */
        private void initDeviceInfoCollectList() {
        	commandList.add(READ_MANUFACTURER_NAME);
        	commandList.add(READ_MODEL_NUMBER);
        	commandList.add(READ_SERIAL_NUMBER);
        	commandList.add(READ_HARDWARE_REVISION);
        	commandList.add(READ_FIRMWARE_REVISION);
        	commandList.add(READ_SOFTWARE_REVISION);
        	commandList.add(READ_BATTERY_LEVEL);
        	commandList.add(ENABLE_DATA_NOTIFICATION);
        	commandList.add(SEND_START_CMD);
        }
    }
	
	
}
