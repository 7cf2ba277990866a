package com.zalvato.android.dynohome.model.network.dynocloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultByDayParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHistoryParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.HistoryEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataQueryByDay;
import com.zalvato.android.dynohome.utils.DateFormatUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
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

    @Rule
    public final Measurements measurements = Measurements.eachTest();

    @Test
    public void uploadedSensorSessionIsReadBackByDay() {
        String sessionId = measurements.uploadSensorSession();

        CloudCalls.Outcome<MeasurementDataQueryByDay.MeasurementDay> day = CloudCalls.runNow(
                new GetHealthResultByDayOperation(), new GetHealthResultByDayParamsEntity("pb",
                DateFormatUtils.getYearMonthDayHourMinZone(DateFormatUtils.getTodayZeroClockCalendar().getTime()),
                200, 0));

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
        CloudCalls.Outcome<MeasurementDataQueryByDay.MeasurementDay> day = CloudCalls.runNow(
                new GetHealthResultByDayOperation(), new GetHealthResultByDayParamsEntity("pb",
                DateFormatUtils.getYearMonthDayHourMinZone(yesterday.getTime()), 200, 0));
        assertEquals(DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION, day.error);
    }

    @Test
    public void bloodPressureReadingIsInTheCuffHistory() {
        measurements.addBloodPressure(150, 85);

        // The window BPResultModelImpl asks for: a month up to tomorrow.
        GetHistoryParamsEntity params = new GetHistoryParamsEntity();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        params.setEndData(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
        calendar.add(Calendar.MONTH, -1);
        params.setStartData(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
        params.setType("cuff");
        CloudCalls.Outcome<List<HistoryEntity>> history = CloudCalls.runNow(new GetHealthHistoryResultOperation(), params);

        assertEquals(1, history.data.size());
        HistoryEntity entry = history.data.get(0);
        assertEquals(150, entry.getSystolic(), 0);
        assertEquals(85, entry.getDiastolic(), 0);
        // Systolic 150 is severe (-20), diastolic 85 mild (-10): score 70, grade C.
        assertEquals(70, entry.getHealth_score());
        assertEquals("C", entry.getHealth_grade());
        assertTrue(entry.getDate().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }
}
