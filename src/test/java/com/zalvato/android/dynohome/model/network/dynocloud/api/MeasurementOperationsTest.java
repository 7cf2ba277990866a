package com.zalvato.android.dynohome.model.network.dynocloud.api;

import static org.junit.Assert.assertEquals;

import com.zalvato.android.dynohome.dyno.home.Measurements;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultByDayParamsEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataQueryByDay;
import com.zalvato.android.dynohome.utils.DateFormatUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The day query of the results: a day without measurements is told apart as no data. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementOperationsTest {

    @Rule
    public final Measurements measurements = Measurements.eachTest();

    @Test
    public void dayWithoutMeasurementsGivesNoData() {
        // Midnight today minus one day: the whole previous day.
        Calendar yesterday = DateFormatUtils.getTodayZeroClockCalendar();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Runs on this thread, so no main looper idling is needed.
        CloudCalls.Outcome<MeasurementDataQueryByDay.MeasurementDay> day = CloudCalls.runNow(
                new GetHealthResultByDayOperation(), new GetHealthResultByDayParamsEntity("pb",
                DateFormatUtils.getYearMonthDayHourMinZone(yesterday.getTime()), 200, 0));
        // No data is an error event, not a success with an empty day.
        assertEquals(DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION, day.error);
    }
}
