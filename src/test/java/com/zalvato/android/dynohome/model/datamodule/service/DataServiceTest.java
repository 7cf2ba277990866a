/*
 * Starts DataService under Robolectric in mock mode (1) or normal mode (0) and checks what the
 * time, date, weather, health and sensor modules push, read through one ModuleFeed joined per
 * module. Each test sets the mode before building the service, so the service starts with that
 * mode's modules. Modules are read only after the service exists, because ModuleFeed.join asks the
 * running ModuleManager for them. Periodic ticks are driven by idling the main looper with
 * simulated time, while ModuleFeed.next waits in real time for the modules' own threads.
 */
package com.zalvato.android.dynohome.model.datamodule.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ImageView;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.datamodule.DataResource;
import com.zalvato.android.dynohome.model.datamodule.ModuleFeed;
import com.zalvato.android.dynohome.model.datamodule.ModuleManager;
import com.zalvato.android.dynohome.model.datamodule.datacategory.DateDataCategory;
import com.zalvato.android.dynohome.model.datamodule.datacategory.HealthDataCategory;
import com.zalvato.android.dynohome.model.datamodule.datacategory.HealthDataCategoryEntity;
import com.zalvato.android.dynohome.model.datamodule.datacategory.SensorDataCategory;
import com.zalvato.android.dynohome.model.datamodule.datacategory.SensorDataCategoryEntity;
import com.zalvato.android.dynohome.model.datamodule.datacategory.TimeDataCategory;
import com.zalvato.android.dynohome.model.datamodule.datacategory.WeatherDataCategory;
import com.zalvato.android.dynohome.model.datamodule.datacategory.WeatherDataCategoryEntity;
import com.zalvato.android.dynohome.model.datamodule.sensor.SensorEntity;
import com.zalvato.android.dynohome.model.datamodule.time.TimeUtils;
import com.zalvato.android.dynohome.model.datamodule.weather.WeatherEntity;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataReadFromServer;
import com.zalvato.android.dynohome.stub.weather.WeatherServer;
import com.zalvato.android.dynohome.ui.WeatherBackgroundView;
import com.zalvato.android.dynohome.utils.DateFormatUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Calendar;

/**
 * The background data service: started as MainApplication starts it for its flavour, it runs the
 * modules of the health-tips mode (0 real, 1 mock) and they push their data to observers such as
 * the weather background view.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    /**
     * Set by startDataService and destroyed after each test; it stays null if a test fails before
     * starting the service.
     */
    private ServiceController<DataService> service;
    /**
     * Only the normal-mode test starts this server, so teardown closes it only when it is
     * non-null.
     */
    private WeatherServer weather;

    /**
     * The mode has to be set before create(), because the service reads it when it starts its
     * modules.
     */
    private void startDataService(int mode) {
        MainApplication.getInstance().setMode(mode);
        // create() and then startCommand(0, 1) follow the order a system start of the service goes
        // through; 0 is the flags and 1 the start id.
        service = Robolectric.buildService(DataService.class).create().startCommand(0, 1);
    }

    @After
    public void stopDataService() {
        // The null check covers a test that failed before the service was built.
        if (service != null) {
            service.destroy();
        }
        if (weather != null) {
            weather.close();
        }
    }

    /**
     * Mock mode plays back fixed data, so exact values can be checked, and the second time item
     * shows the replay keeps advancing.
     */
    @Test
    public void mockModeReplaysTheXmlData() throws Exception {
        startDataService(1);
        // All four feeds are joined before any next() call, so data pushed while another feed is
        // being read is already queued.
        ModuleFeed time = ModuleFeed.join(ModuleManager.TIME_MODULE);
        ModuleFeed date = ModuleFeed.join(ModuleManager.DATE_MODULE);
        ModuleFeed weather = ModuleFeed.join(ModuleManager.WEATHER_MODULE);
        ModuleFeed health = ModuleFeed.join(ModuleManager.HEALTH_MODULE);

        // The first item of each module comes from the feed's held data or a push on registration,
        // so no looper idling is needed for it.
        DataResource first = time.next();
        assertEquals("06:30", first.getData());
        assertEquals(TimeDataCategory.EARLY_MORNING, first.getDataCategory());

        DataResource month = date.next();
        assertEquals(3, month.getData());
        assertEquals(DateDataCategory.SPRING, month.getDataCategory());

        // In mock mode the weather comes from the replayed data, not from the network, so no
        // weather server is started.
        DataResource sky = weather.next();
        WeatherEntity entity = (WeatherEntity) sky.getData();
        assertEquals("San Jose", entity.getCity());
        assertEquals(22, entity.getTemperature());
        assertEquals(761, entity.getAtmospherePressure());
        WeatherDataCategoryEntity skyCategory = (WeatherDataCategoryEntity) sky.getDataCategory();
        assertEquals(WeatherDataCategory.TEMP_MODERATE, skyCategory.getTemperatureCategory());
        assertEquals(WeatherDataCategory.HUMIDITY_MODERATE, skyCategory.getHumidityCategory());
        assertEquals(0, skyCategory.getConditionCategory()); // WeatherUtils.SUNNY

        DataResource scan = health.next();
        assertEquals(92, ((HealthDataEntity) scan.getData()).getHealthScore());
        assertEquals(36.7, ((HealthDataEntity) scan.getData()).getOralTemp(), 0.001);
        assertEquals(HealthDataCategory.NORMAL,
                ((HealthDataCategoryEntity) scan.getDataCategory()).getBloodPressureCategory());

        // The next item follows after the file's nextPeriod (10 s for the time).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The 10 s idle only releases the time module's next item; the health module pushes
        // nothing new, which the 200 ms poll below confirms.
        DataResource second = time.next();
        assertEquals("09:15", second.getData());
        assertEquals(TimeDataCategory.MORNING, second.getDataCategory());
        assertNull(health.poll(200));
    }

    @Test
    public void weatherBackgroundShowsTheMockWeather() throws Exception {
        startDataService(1);
        // Waiting for the first weather push ensures the view finds weather data when it is built.
        ModuleFeed.join(ModuleManager.WEATHER_MODULE).next();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new WeatherBackgroundView(activity));
        // The view's setup is posted to the main looper, so it has to be idled before the image is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView background = (ImageView) activity.findViewById(R.id.background_image);
        // Both sunny drawables are allowed because the choice follows TimeUtils.isDayTime at the
        // moment the test runs.
        assertEquals(TimeUtils.isDayTime() ? R.drawable.health_tips_background_sunny_daytime
                        : R.drawable.health_tips_background_sunny_night,
                shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void normalModeReadsTheClockTheSensorsAndTheScans() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric supplies no sensors by default, so a temperature and a humidity sensor are
        // added before the service registers for them.
        Sensor thermometer = ShadowSensor.newInstance(Sensor.TYPE_TEMPERATURE);
        Sensor hygrometer = ShadowSensor.newInstance(Sensor.TYPE_RELATIVE_HUMIDITY);
        shadowOf(sensors).addSensor(thermometer);
        shadowOf(sensors).addSensor(hygrometer);
        // Kept in the field so the After method closes it.
        weather = WeatherServer.start(); // the real weather module asks it too
        startDataService(0);

        String before = DateFormatUtils.getHourMin();
        DataResource time = ModuleFeed.join(ModuleManager.TIME_MODULE).next();
        // The minute can roll over between reading the clock and the push, so either value is
        // accepted; for example, 11:59 before and 12:00 after both pass.
        assertTrue(time.getData().equals(before) || time.getData().equals(DateFormatUtils.getHourMin()));

        int month = Calendar.getInstance().get(Calendar.MONTH);
        DataResource date = ModuleFeed.join(ModuleManager.DATE_MODULE).next();
        assertEquals(month, date.getData());
        // The table is indexed by Calendar.MONTH, which is zero-based; in June, for example, MONTH
        // is 5 and the expected category is 1.
        assertEquals(new int[] {3, 3, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3}[month], date.getDataCategory());

        // The tick at start ran when the service was created: its analysis is done before any event.
        ModuleFeed ambient = ModuleFeed.join(ModuleManager.SENSOR_MODULE);
        // This first item is the start tick's held data; it has to be taken first so that the next
        // call returns the reading from the events below.
        ambient.next();
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(thermometer, new float[] {31.6f}).build());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(hygrometer, new float[] {84.2f}).build());
        // Idling 10 s of simulated time lets the sensor module's next tick read the two events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        DataResource reading = ambient.next();
        // The sent values come back rounded to whole numbers: 31.6 becomes 32 and 84.2 becomes 84.
        assertEquals(32, ((SensorEntity) reading.getData()).getTemperature());
        assertEquals(84, ((SensorEntity) reading.getData()).getHumidity());
        SensorDataCategoryEntity ambientCategory = (SensorDataCategoryEntity) reading.getDataCategory();
        assertEquals(SensorDataCategory.HOT, ambientCategory.getTempCategory());
        assertEquals(SensorDataCategory.WET, ambientCategory.getHumCategory());

        // A finished scan arrives by CaptureManager's broadcast.
        ModuleFeed health = ModuleFeed.join(ModuleManager.HEALTH_MODULE);
        MeasurementDataReadFromServer.MeasurementDynoSingle.Builder scan =
                MeasurementDataReadFromServer.MeasurementDynoSingle.newBuilder().setHealthScore(81);
        // Only the oral temperature and the systolic status are set; breathing has no detail and
        // is expected to come back NORMAL.
        scan.getVitalSignBuilder()
                .addFieldMember(MeasurementDataReadFromServer.Detail.newBuilder().setName("oral_temp").setValue(37.5))
                .addFieldMember(MeasurementDataReadFromServer.Detail.newBuilder().setName("systolic").setStatus(2));
        // The action and extra key are written out in full here, so the test sends the same
        // broadcast CaptureManager sends.
        app.sendBroadcast(new Intent("com.zalvato.android.dynohome.capture.module.CaptureManager.HEALTH_DATA")
                .putExtra("HEALTH_SCAN_DATA", new HealthDataEntity(scan.build())));
        // The broadcast receiver runs on the main looper, so it is idled before waiting for the
        // health push.
        shadowOf(Looper.getMainLooper()).idle();
        DataResource result = health.next();
        assertEquals(81, ((HealthDataEntity) result.getData()).getHealthScore());
        HealthDataCategoryEntity levels = (HealthDataCategoryEntity) result.getDataCategory();
        // The 37.5 oral temperature maps to MILD, and the systolic status 2 maps to SEVERE.
        assertEquals(HealthDataCategory.MILD, levels.getBodyTempCategory());
        assertEquals(HealthDataCategory.SEVERE, levels.getBloodPressureCategory());
        assertEquals(HealthDataCategory.NORMAL, levels.getBreathCategory());
    }
}
