package com.zalvato.android.dynohome.model.network.dynocloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.AddBPSessionParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudInsertSessionDataResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultByDayParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHistoryParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.HistoryEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataQueryByDay;
import com.zalvato.android.dynohome.model.network.sensordata.PayloadCombiner;
import com.zalvato.android.dynohome.model.network.sensordata.Segment;
import com.zalvato.android.dynohome.model.network.sensordata.ZalvaTo;
import com.zalvato.android.dynohome.stub.cloud.DynoCloudServer;
import com.zalvato.android.dynohome.utils.DateFormatUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Measurement jobs against the stand-in cloud, through the app's own operations: a sensor session
 * uploaded and read back by day, a day without data, and a blood pressure reading read back
 * through the cuff history.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementOperationsTest {

    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "Secret$99";

    private DynoCloudServer cloud;

    /** What a synchronous run handed to its callback. */
    private static final class Result<T> implements OperationCallBack<T, DynoCloudUtils.ErrorEvent> {
        T data;
        DynoCloudUtils.ErrorEvent error;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onFail(DynoCloudUtils.ErrorEvent error) {
            this.error = error;
        }
    }

    @Before
    public void logIn() {
        cloud = DynoCloudServer.start();
        DynoCloudApiService.updateHttpTimeout();
        cloud.accounts().add(EMAIL, PASSWORD, "Ann", "Lee", "female", "165", "60", "1990-01-01");
        UserProfile.getUserProfile().setEmail(EMAIL);
        UserProfile.getUserProfile().setPassword(PASSWORD);
        Result<Object> login = new Result<>();
        new LoginOperation().run(new DynoCloudEmptyData(), login, false);
        assertNotNull(login.data);
    }

    @After
    public void stop() {
        cloud.close();
    }

    @Test
    public void uploadedSensorSessionIsReadBackByDay() {
        InsertSessionDataOperation upload = new InsertSessionDataOperation();
        Result<DynoCloudInsertSessionDataResponseEntity> stored = new Result<>();
        upload.run(upload.generateParams(sensorSession().toByteArray()), stored, false);
        String sessionId = stored.data.getSession_id();

        Result<MeasurementDataQueryByDay.MeasurementDay> day = new Result<>();
        new GetHealthResultByDayOperation().run(new GetHealthResultByDayParamsEntity("pb",
                DateFormatUtils.getYearMonthDayHourMinZone(DateFormatUtils.getTodayZeroClockCalendar().getTime()),
                200, 0), day, false);

        assertEquals(1, day.data.getArrRecCount());
        MeasurementDataQueryByDay.MeasurementSingleRecord record = day.data.getArrRec(0);
        assertEquals(1, record.getStage());
        assertEquals(sessionId, record.getSessionId());
        HealthDataEntity entity = new HealthDataEntity(record);
        entity.build();
        assertEquals(72, entity.getVitalSignHeartRate(), 1);
        assertEquals(15, entity.getVitalSignRespRate(), 1);
        assertEquals(200, entity.getVitalSignPtt(), 8);
        assertTrue(entity.hasVitalSignSpo2ErrorCode());
        assertTrue(entity.getVitalSignSystolicErrorCode().contains(HealthResultUtils.NO_CALIBRATION_ERROR_CODE));
    }

    @Test
    public void dayWithoutMeasurementsGivesNoData() {
        Calendar yesterday = DateFormatUtils.getTodayZeroClockCalendar();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Result<MeasurementDataQueryByDay.MeasurementDay> day = new Result<>();
        new GetHealthResultByDayOperation().run(new GetHealthResultByDayParamsEntity("pb",
                DateFormatUtils.getYearMonthDayHourMinZone(yesterday.getTime()), 200, 0), day, false);
        assertEquals(DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION, day.error);
    }

    @Test
    public void bloodPressureReadingIsInTheCuffHistory() {
        AddBPSessionParamsEntity reading = new AddBPSessionParamsEntity();
        reading.setSystolic(150);
        reading.setDiastolic(85);
        Result<DynoCloudEmptyData> added = new Result<>();
        new AddBPSessionOperation().run(reading, added, false);
        assertEquals(null, added.error);

        // The window BPResultModelImpl asks for: a month up to tomorrow.
        GetHistoryParamsEntity params = new GetHistoryParamsEntity();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        params.setEndData(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
        calendar.add(Calendar.MONTH, -1);
        params.setStartData(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
        params.setType("cuff");
        Result<List<HistoryEntity>> history = new Result<>();
        new GetHealthHistoryResultOperation().run(params, history, false);

        assertEquals(1, history.data.size());
        HistoryEntity entry = history.data.get(0);
        assertEquals(150, entry.getSystolic(), 0);
        assertEquals(85, entry.getDiastolic(), 0);
        // Systolic 150 is severe (-20), diastolic 85 mild (-10): score 70, grade C.
        assertEquals(70, entry.getHealth_score());
        assertEquals("C", entry.getHealth_grade());
        assertTrue(entry.getDate().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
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
                sendAsSegments(combiner, payload.toByteArray(), payloadNumber++ % 16);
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

    /** Header: bits 0-2 segment number, 3-6 payload number, 7 last segment; then 19 data bytes. */
    private static void sendAsSegments(PayloadCombiner combiner, byte[] payload, int payloadNumber) {
        int segments = (payload.length + 18) / 19;
        for (int s = 0; s < segments; s++) {
            byte[] data = Arrays.copyOfRange(payload, s * 19, Math.min(payload.length, (s + 1) * 19));
            byte[] ble = new byte[data.length + 1];
            ble[0] = (byte) ((s == segments - 1 ? 0x80 : 0) | (payloadNumber << 3) | (s & 0x07));
            System.arraycopy(data, 0, ble, 1, data.length);
            combiner.combinePayload(new Segment(ble));
        }
    }
}
