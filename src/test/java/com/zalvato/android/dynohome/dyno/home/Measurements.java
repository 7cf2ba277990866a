package com.zalvato.android.dynohome.dyno.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.zalvato.android.dynohome.model.network.dynocloud.api.AddBPSessionOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CloudCalls;
import com.zalvato.android.dynohome.model.network.dynocloud.api.InsertSessionDataOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.AddBPSessionParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudInsertSessionDataResponseEntity;
import com.zalvato.android.dynohome.model.network.sensordata.PackageProtos;
import com.zalvato.android.dynohome.model.network.sensordata.PayloadCombiner;
import com.zalvato.android.dynohome.model.network.sensordata.ScalePacketSendToServer;
import com.zalvato.android.dynohome.model.network.sensordata.Segment;
import com.zalvato.android.dynohome.model.network.sensordata.ZalvaTo;
import com.zalvato.android.dynohome.stub.ble.SensorDevice;
import com.zalvato.android.dynohome.stub.cloud.DynoCloudServer;
import com.zalvato.android.dynohome.utils.LogUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test support for the home and result screens: a stand-in cloud with a logged-in user, the
 * user's measurements uploaded through the app's own operations (a sensor session built as
 * DynoProfile builds it, a cuff reading, a scale session as ScaleProfile builds it), and waits
 * that idle the main looper while the cloud answers on other threads. As a test rule it logs in
 * before each test and stops the cloud after it.
 */
public final class Measurements extends ExternalResource implements AutoCloseable {

    public static final String EMAIL = "ann@example.com";
    public static final String PASSWORD = "Secret$99";

    public DynoCloudServer cloud;

    private Measurements() {
    }

    /** Starts the stand-in cloud, adds the user and logs in through LoginOperation. */
    public static Measurements loggedIn() {
        Measurements measurements = new Measurements();
        measurements.before();
        return measurements;
    }

    /** The rule that does what loggedIn does before each test, and closes after it. */
    public static Measurements eachTest() {
        return new Measurements();
    }

    @Override
    protected void before() {
        cloud = DynoCloudServer.start();
        DynoCloudApiService.updateHttpTimeout();
        cloud.accounts().add(EMAIL, PASSWORD, "Ann", "Lee", "female", "165", "60", "1990-01-01");
        CloudCalls.logInNow(EMAIL, PASSWORD);
    }

    @Override
    protected void after() {
        close();
    }

    @Override
    public void close() {
        cloud.close();
    }

    /** Uploads a 10 s sensor session (72 bpm, 15 breaths a minute); returns its session id. */
    public String uploadSensorSession() {
        return upload(sensorSession().toByteArray());
    }

    /** Adds a manual blood pressure reading, as BPThirdPartyFragment does. */
    public void addBloodPressure(int systolic, int diastolic) {
        AddBPSessionParamsEntity reading = new AddBPSessionParamsEntity();
        reading.setSystolic(systolic);
        reading.setDiastolic(diastolic);
        assertNull(CloudCalls.runNow(new AddBPSessionOperation(), reading).error);
    }

    /** Uploads a scale session with one reading, as ScaleProfile builds it; returns its id. */
    public String uploadScaleSession(float weight, float bmi) {
        ScalePacketSendToServer.ScalePacket packet = ScalePacketSendToServer.ScalePacket.newBuilder()
                .setScaleSerialNum("000001").setWeight(weight).setBodyWater(55).setBodyFat(22).setBone(2.5f)
                .setVisceralFat(6).setMuscleMass(40).setBmr(1350).setBmi(bmi).build();
        long endTime = new Date().getTime();
        PackageProtos.SessionData session = PackageProtos.SessionData.newBuilder()
                .setScaleInfo(PackageProtos.ScaleInfo.newBuilder().setScaleFW("1.0.0").setScaleHW("1.0.0")
                        .setScaleSerialNum("000001"))
                .setRelayInfo(PackageProtos.RelayInfo.newBuilder().setRelaySerialNum("000001")
                        .setRelayFW("1.0.0").setRelayHW("1.0.0"))
                .setEmail(EMAIL)
                .setRelayType(PackageProtos.SessionData.relayType.cradle)
                .setSensorType(PackageProtos.SessionData.sensorType.scale)
                .setStartTime(endTime - 10 * 1000)
                .setEndTime(endTime)
                .setReceivedTime(endTime)
                .setTimeOffset(-8 * 60)
                .addDataPacket(packet.toByteString())
                .build();
        return upload(session.toByteArray());
    }

    private static String upload(byte[] session) {
        InsertSessionDataOperation upload = new InsertSessionDataOperation();
        CloudCalls.Outcome<DynoCloudInsertSessionDataResponseEntity> stored =
                CloudCalls.runNow(upload, upload.generateParams(session));
        assertNotNull("upload failed: " + stored.error, stored.data);
        return stored.data.getSession_id();
    }

    /**
     * A session as DynoProfile builds it: 10 s of ECG (72 bpm), PPG (pulse 200 ms after each R)
     * and respiration (15 per minute) sent as 20-byte BLE segments and rebuilt by PayloadCombiner.
     */
    private static ZalvaTo.SessionData sensorSession() {
        int rate = 250;
        int n = 10 * rate;
        int[] ecg = new int[n];
        int[] ppg = new int[n];
        int[] resp = new int[n];
        for (int i = 0; i < n; i++) {
            double t = i / (double) rate;
            double beat = t % (60.0 / 72);
            ecg[i] = (int) (1000 * Math.exp(-Math.pow((beat - 0.3) / 0.01, 2))
                    + 200 * Math.exp(-Math.pow((beat - 0.55) / 0.04, 2)));
            ppg[i] = (int) (2000 + 500 * Math.exp(-Math.pow((beat - 0.5) / 0.05, 2)));
            resp[i] = (int) (300 * Math.sin(2 * Math.PI * t / 4.0));
        }
        PayloadCombiner combiner = new PayloadCombiner();
        combiner.initialize();
        int payloadNumber = 0;
        for (int[][] channel : new int[][][]{{{1}, ecg}, {{2}, ppg}, {{3}, resp}}) {
            for (int from = 0; from < n; from += 90) {
                ByteArrayOutputStream payload = new ByteArrayOutputStream();
                payload.write(channel[0][0]);
                for (int i = from; i < Math.min(n, from + 90); i++) {
                    payload.write(channel[1][i] & 0xff);
                    payload.write((channel[1][i] >> 8) & 0xff);
                }
                for (byte[] segment : SensorDevice.segments(payload.toByteArray(), payloadNumber++)) {
                    combiner.combinePayload(new Segment(segment));
                }
            }
        }
        long endTime = new Date().getTime();
        ZalvaTo.DynoInfo.Builder dyno = ZalvaTo.DynoInfo.newBuilder().setDynoFW("1.0.0").setDynoHW("1.0.0")
                .setDynoModelName("Dyno100").setDynoSerialNum("000001").setIv(ByteString.copyFrom(new byte[16]));
        return ZalvaTo.SessionData.newBuilder()
                .setEmail(EMAIL)
                .setRelayType(ZalvaTo.SessionData.relayType.cradle)
                .setSensorType(ZalvaTo.SessionData.sensorType.dyno)
                .setStartTime(endTime - 60 * 1000)
                .setEndTime(endTime)
                .setReceivedTime(endTime)
                .setTimeOffset(-480)
                .setDynoSpec(dyno)
                .setRelaySpec(ZalvaTo.RelayInfo.newBuilder().setRelayFW("1.0.0").setRelayHW("1.0.0"))
                .addAllDataPacket(combiner.arr_package)
                .build();
    }

    /**
     * How many lines the app has logged under the tag of cls that begin with start: a callback
     * that shows nothing on screen can be waited for by its log line.
     */
    public static long logged(Class<?> cls, String start) {
        return ShadowLog.getLogsForTag(LogUtils.makeLogTag(cls)).stream()
                .filter(log -> log.msg.startsWith(start)).count();
    }

    /**
     * Idles the main looper, then until the condition holds or 15 s have passed; then checks it.
     * Idling first also runs what a click posted (ButterKnife re-enables clicks that way).
     */
    public static void idleUntil(String what, BooleanSupplier condition) {
        Runnable idle = () -> shadowOf(Looper.getMainLooper()).idle();
        idle.run();
        waitUntil(what, condition, 15_000, idle);
    }

    /**
     * Runs a round (the main looper idled, or its clock moved on too) every 5 ms until the
     * condition holds or timeoutMillis of real time have passed. The condition is asked once per
     * round, so one that takes what it finds (a started intent) is not asked again. CloudCalls,
     * Radio and SettingsDriver wait with this loop and their own round and time.
     */
    public static void waitUntil(String what, BooleanSupplier condition, long timeoutMillis, Runnable round) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        boolean held;
        while (!(held = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            round.run();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        assertTrue("timed out waiting for " + what, held);
    }

    /** The fragment shown in the hub's content frame. */
    public static Fragment content(Activity hub) {
        return hub.getFragmentManager().findFragmentById(com.zalvato.android.dynohome.R.id.hub_content_frame);
    }

    /** The texts of all visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The list row (a RecyclerView's child) holding a TextView with the id and text given, after
     * laying the screen out; null when no row shows it.
     */
    public static View row(Activity screen, int nameId, String name) {
        layOut(screen.getWindow().getDecorView());
        return row(screen.getWindow().getDecorView(), nameId, name);
    }

    private static View row(View view, int nameId, String name) {
        if (view.getId() == nameId && view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), nameId, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the TextView with the id under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lays a screen out tall enough that its lists bind all their rows. */
    public static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }
}
