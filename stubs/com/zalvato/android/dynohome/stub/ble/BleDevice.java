package com.zalvato.android.dynohome.stub.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.zalvato.android.dynohome.model.capture.bluetoothle.BatteryService;
import com.zalvato.android.dynohome.model.capture.bluetoothle.BleService;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInformationService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a Bluetooth LE peripheral (the measurement devices are not rebuilt): it plays the
 * device's side through Robolectric's Bluetooth shadows. advertise() reports it, with its name and
 * advertised service UUIDs, to every LE scan running now (BluetoothAdapter.startLeScan, which both
 * DynoDeviceManager and RxAndroidBle use). A connectGatt to it is taken over through the device
 * shadow's connection interceptor: the link comes up shortly after, discovery finds its services,
 * reads return its characteristic values and writes succeed. Robolectric's ShadowBluetoothGatt
 * answers at once on the caller's thread; here every callback is handed on from the device's own
 * radio thread instead, as a real stack does, because the app issues its next GATT operation from
 * inside callbacks. Subclasses answer writes (onWrite) and notification enables (onSubscribe) and
 * send notifications with notify(), one per PACE milliseconds. No custom shadow is needed. For
 * RxAndroidBle scans the run grants a location permission and switches the adapter on.
 */
public abstract class BleDevice<D extends BleDevice<D>> {

    /**
     * Every advertisement reports this one fixed signal strength, where a real device's RSSI
     * changes from packet to packet.
     */
    private static final int RSSI = -55;
    /** Milliseconds between two connection events of the link. */
    private static final long CONNECTION_INTERVAL = 8;
    /** Milliseconds between two notifications. */
    private static final long PACE = 2;
    /** Milliseconds a link takes to come up, as a real one takes tens of them at least. */
    private static final long CONNECTION_SETUP = 100;

    private final String mName;
    private final BluetoothDevice mDevice;
    private final List<BluetoothGattService> mServices = new ArrayList<>();
    private final List<UUID> mAdvertised = new ArrayList<>();
    private final ScheduledExecutorService mRadio;
    /** Steps in slot order; see schedule(). */
    private final Queue<Runnable> mSteps = new ConcurrentLinkedQueue<>();

    /** The newest connection; an older one (an earlier connectGatt) no longer gets notifications. */
    private volatile Link mLink;
    private long mNextSlot;

    protected BleDevice(String name) {
        mName = name;
        // The address comes from the name's hash, so the same name always gives the same address
        // and two names with equal hashes share one; a real device's address does not follow from
        // its name.
        int h = name.hashCode();
        String address = String.format("D0:5A:%02X:%02X:%02X:%02X",
                (h >> 24) & 0xFF, (h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF);
        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(mDevice).setName(name);
        shadowOf(mDevice).setGattConnectionInterceptor(this::onNewGatt);
        mRadio = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "ble-" + name);
            thread.setDaemon(true);
            return thread;
        });
    }

    @SuppressWarnings("unchecked")
    protected final D self() {
        return (D) this;
    }

    public String getName() {
        return mName;
    }

    /** The MAC address, e.g. for AdoreBLEUtils.adoreMACId (without the colons). */
    public String getAddress() {
        return mDevice.getAddress();
    }

    /** Battery level in percent, as the battery service reads it. */
    public D battery(int percent) {
        setValue(BatteryService.BATERRY_LEVEL_CHARACTERISTIC, new byte[]{(byte) percent});
        return self();
    }

    /**
     * Reports this device once to each LE scan running now; returns how many scans saw it (0 when
     * the app has not started scanning yet, so a run may retry after idling the main looper).
     */
    public int advertise() {
        List<BluetoothAdapter.LeScanCallback> scans =
                new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
        byte[] record = scanRecord();
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            // A real device keeps advertising on its own; here a scan hears the device only when
            // advertise() is called, once per call.
            scan.onLeScan(mDevice, RSSI, record);
        }
        return scans.size();
    }

    public boolean isConnected() {
        Link link = mLink;
        return link != null && link.mUp;
    }

    /** Called on the radio thread after the app wrote value to a characteristic. */
    protected void onWrite(UUID characteristic, byte[] value) {
    }

    /** Called on the radio thread after the app enabled or disabled notifications. */
    protected void onSubscribe(UUID characteristic, boolean enabled) {
    }

    /** Called on the radio thread when a link ends. */
    protected void onDisconnected() {
    }

    // ---- building the GATT database (constructor time)

    protected final BluetoothGattService addService(UUID uuid) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mServices.add(service);
        return service;
    }

    /** A 16-bit service UUID put in the advertisement. */
    protected final void advertiseService(UUID uuid) {
        mAdvertised.add(uuid);
    }

    protected final void addReadable(BluetoothGattService service, UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        service.addCharacteristic(c);
    }

    protected final void addWritable(BluetoothGattService service, UUID uuid) {
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
    }

    protected final void addNotifying(BluetoothGattService service, UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.addDescriptor(new BluetoothGattDescriptor(BleService.CONFIG_CHARECTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
    }

    /** Device information (0x180A); software is left out when null. */
    protected final void addDeviceInformation(String manufacturer, String model, String serial,
                                              String hardware, String firmware, String software) {
        BluetoothGattService dis = addService(DeviceInformationService.DEVICE_INFO_SERVICE);
        addReadable(dis, DeviceInformationService.MANUFACTURER_NAME, utf8(manufacturer));
        addReadable(dis, DeviceInformationService.MODEL_NUMBER, utf8(model));
        addReadable(dis, DeviceInformationService.SERIAL_NUMBER, utf8(serial));
        addReadable(dis, DeviceInformationService.HARDWARE_REVISION, utf8(hardware));
        addReadable(dis, DeviceInformationService.FIRMWARE_REVISION, utf8(firmware));
        if (software != null) {
            addReadable(dis, DeviceInformationService.SOFTWARE_REVISION, utf8(software));
        }
    }

    protected final void addBattery(int percent) {
        BluetoothGattService battery = addService(BatteryService.BATTERY_SERVICE);
        addReadable(battery, BatteryService.BATERRY_LEVEL_CHARACTERISTIC, new byte[]{(byte) percent});
    }

    /** A six-digit serial number from the digits in the name, e.g. "DSR 0042" gives "000042". */
    protected static String serialFrom(String name) {
        String digits = "000000" + name.replaceAll("\\D", "");
        return digits.substring(digits.length() - 6);
    }

    protected static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Writes v as a 4-byte little-endian int at b[at]. */
    protected static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    // ---- sending

    /**
     * Queues a notification in the next free slot; it is sent only while this link lasts and the
     * app has notifications for the characteristic enabled.
     */
    protected final void notify(UUID characteristic, byte[] value) {
        final byte[] copy = value.clone();
        schedule(mLink, link -> {
            if (link.mSubscribed.contains(characteristic)) {
                BluetoothGattCharacteristic c = find(characteristic);
                c.setValue(copy);
                link.mApp.onCharacteristicChanged(link.mGatt, c);
            }
        });
    }

    /** Leaves millis free before the next queued step (a device getting ready). */
    protected final synchronized void pause(long millis) {
        mNextSlot = Math.max(System.nanoTime(), mNextSlot) + TimeUnit.MILLISECONDS.toNanos(millis);
    }

    /** Runs step on the radio thread in the next free slot, unless the link has ended by then. */
    protected final void then(Runnable step) {
        schedule(mLink, link -> step.run());
    }

    protected final void dropLinkNow() {
        Link link = mLink;
        if (link != null && link.mUp) {
            shadowOf(link.mGatt).notifyDisconnection(getAddress());
        }
    }

    private void schedule(Link link, java.util.function.Consumer<Link> step) {
        if (link == null) {
            return;
        }
        final int epoch = link.mEpoch;
        synchronized (this) {
            long now = System.nanoTime();
            mNextSlot = Math.max(now, mNextSlot) + TimeUnit.MILLISECONDS.toNanos(PACE);
            mSteps.add(() -> {
                if (link == mLink && link.mUp && link.mEpoch == epoch) {
                    step.accept(link);
                }
            });
            // The executor takes the delay from its own clock, so a late call could fire before an
            // earlier one; each firing runs the oldest queued step, which keeps the queue's order.
            mRadio.schedule(() -> mSteps.poll().run(), mNextSlot - now, TimeUnit.NANOSECONDS);
        }
    }

    // ---- the link

    private void onNewGatt(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        for (BluetoothGattService service : mServices) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    shadow.allowCharacteristicNotification(c);
                }
            }
        }
        Link link = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(link);
        mLink = link;
        // connectGatt itself reports nothing; the link comes up later, when the app that called it
        // has long stored the BluetoothGatt it returned.
        mRadio.schedule(() -> shadow.notifyConnection(getAddress()), CONNECTION_SETUP, TimeUnit.MILLISECONDS);
    }

    /**
     * One connectGatt: takes the shadow's immediate callbacks and hands them on to the app's
     * callback from the radio thread.
     */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt mGatt;
        final BluetoothGattCallback mApp;
        final Set<UUID> mSubscribed = ConcurrentHashMap.newKeySet();
        volatile boolean mUp;
        /** Counts the times this link went down, so steps queued before are dropped. */
        volatile int mEpoch;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            mGatt = gatt;
            mApp = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mRadio.execute(() -> {
                boolean up = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
                if (mUp && !up) {
                    mEpoch++;
                    mSubscribed.clear();
                    if (this == mLink) {
                        onDisconnected();
                    }
                }
                mUp = up;
                mApp.onConnectionStateChange(gatt, status, newState);
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mRadio.execute(() -> mApp.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            mRadio.execute(() -> mApp.onCharacteristicRead(gatt, c, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            mRadio.execute(() -> {
                mApp.onCharacteristicWrite(gatt, c, status);
                if (this == mLink && mUp) {
                    onWrite(c.getUuid(), value);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            byte[] value = d.getValue();
            // The device answers the write request in a later connection event, not at once: the
            // DFU library only starts waiting for the answer after writeDescriptor has returned.
            mRadio.schedule(() -> {
                boolean cccd = d.getUuid().equals(BleService.CONFIG_CHARECTERISTIC_CONFIG);
                UUID characteristic = d.getCharacteristic().getUuid();
                boolean enabled = Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (cccd && enabled) {
                    mSubscribed.add(characteristic);
                } else if (cccd) {
                    mSubscribed.remove(characteristic);
                }
                mApp.onDescriptorWrite(gatt, d, status);
                if (cccd && this == mLink && mUp) {
                    onSubscribe(characteristic, enabled);
                }
            }, CONNECTION_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    private BluetoothGattCharacteristic find(UUID uuid) {
        for (BluetoothGattService service : mServices) {
            BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    private void setValue(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = find(uuid);
        if (c != null) {
            c.setValue(value);
        }
    }

    /** Flags, the 16-bit advertised service UUIDs and the complete local name (AD structures). */
    private byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        if (!mAdvertised.isEmpty()) {
            out.write(1 + 2 * mAdvertised.size());
            out.write(0x03);
            for (UUID uuid : mAdvertised) {
                int short16 = (int) (uuid.getMostSignificantBits() >>> 32) & 0xFFFF;
                out.write(short16 & 0xFF);
                out.write(short16 >> 8);
            }
        }
        // The record is never held to the 31 bytes of a legacy advertisement, so a long name or
        // many service UUIDs give a record no real device could send in one packet.
        byte[] name = utf8(mName);
        out.write(1 + name.length);
        out.write(0x09);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }
}
