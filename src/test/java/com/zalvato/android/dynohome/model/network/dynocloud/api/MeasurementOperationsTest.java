/*
 * Checks how two cloud queries report an answer that holds no measurements. The day query runs
 * through CloudCalls.runNow for yesterday's date. The time-range operation is handed a successful
 * response directly through onSuccessOperation, without the network, carrying a serialized message
 * in Base64. Either way the outcome records the error the operation reports, which the tests
 * compare with the expected error event.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultByDayParamsEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataQueryByDay;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataReadFromServer;
import com.zalvato.android.dynohome.utils.DateFormatUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import retrofit2.Response;

/**
 * The day query of the results, and the capture's query of a time range: a day or range without
 * measurements is told apart as no data.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementOperationsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own Measurements rule.
     */
    @Rule
    public final Measurements measurements = Measurements.eachTest();

    @Test
    public void dayWithoutMeasurementsGivesNoData() {
        // Today's midnight moved back one day; Calendar.add adjusts the month and year too, so the
        // 1st of a month becomes the last day of the previous one.
        Calendar yesterday = DateFormatUtils.getTodayZeroClockCalendar();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        CloudCalls.Outcome<MeasurementDataQueryByDay.MeasurementDay> day = CloudCalls.runNow(
                new GetHealthResultByDayOperation(), new GetHealthResultByDayParamsEntity("pb",
                DateFormatUtils.getYearMonthDayHourMinZone(yesterday.getTime()), 200, 0));
        // A day with no measurements must come back as no data rather than as a general failure.
        assertEquals(DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION, day.error);
    }

    @Test
    public void aTimeRangeAnswerWithoutMeasurementsOrUnreadableStillCallsBack() {
        // An empty message parses without trouble but holds no measurements, so it is reported as
        // no data.
        CloudCalls.Outcome<Object> empty = answerTimeQuery(
                MeasurementDataReadFromServer.MeasurementDynoMultiple.newBuilder().build().toByteArray());
        assertEquals(DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION, empty.error);

        // Bytes that cannot be parsed report an encoding error instead, and the outcome is still
        // filled in.
        CloudCalls.Outcome<Object> unreadable = answerTimeQuery(new byte[]{(byte) 0xff, 0x01});
        assertEquals(DynoCloudUtils.ErrorEvent.ERROR_UNSUPPORTED_ENCODING, unreadable.error);
    }

    /** Hands the time-range query a successful server answer whose data are these bytes. */
    private static CloudCalls.Outcome<Object> answerTimeQuery(byte[] raw) {
        DynoCloudResponseEntity<String> body = new DynoCloudResponseEntity<>();
        // The answer's data field is text, so the raw bytes are Base64-encoded and the operation
        // must decode them before parsing.
        body.setData(Base64.encodeToString(raw, Base64.DEFAULT));
        CloudCalls.Outcome<Object> outcome = new CloudCalls.Outcome<>();
        new QueryDynoSensorDataByTimeOperation().onSuccessOperation(Response.success(body), outcome);
        return outcome;
    }
}
