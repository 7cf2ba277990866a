package demo.pedometermodule.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.zalvato.android.dynohome.dyno.start.LogoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

import demo.pedometermodule.common.Pedometer;
import demo.pedometermodule.common.UserInfo;
import demo.pedometermodule.dao.Dao;
import demo.pedometermodule.entity.StepEntity;
import demo.pedometermodule.receiver.BootBroadcastReceiver;

/**
 * Step counting: the service the splash starts saves the step counter's readings as today's steps,
 * which the results screen and the ongoing notification show.
 */
@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {

    private Application app;
    private ShadowSensorManager sensors;
    private Sensor counter;

    /**
     * The phone's step sensors. Pedometer is one per process; each test is a fresh process with
     * its own sensors.
     */
    @Before
    public void stepSensors() {
        // Static fields outlive a test; clearing the instance makes Pedometer bind to this test's
        // sensors.
        ReflectionHelpers.setStaticField(Pedometer.class, "sInstance", null);
        app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
    }

    /**
     * The splash starts the step service; its first save, 1 s after the start, makes today's row
     * with the counter at 0 (just booted).
     */
    private ServiceController<StepService> startedFromTheSplash() throws InterruptedException {
        // The service is built from the intent the splash started; no intent fails here.
        Robolectric.buildActivity(LogoActivity.class).setup();
        ServiceController<StepService> service = Robolectric
                .buildService(StepService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // 1.5 s covers the first save 1 s after the start.
        Thread.sleep(1500);
        return service;
    }

    @Test
    public void stepCounterReadingsAreSavedAsTodaysSteps() throws Exception {
        ServiceController<StepService> service = startedFromTheSplash();
        // The counter reads 120 since boot, against the 0 saved at the first save.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(counter).setValues(new float[] {120}).build());
        // Unlocking the phone starts the service again, which saves the new steps 1 s later.
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        // Start id 2 for the second start of the same service.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Thread.sleep(1500);

        // Read back as the results screen does (HealthResultUtils.setValue for STEPS).
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Read with the same uid and yyyy-MM-dd day key as the results screen.
        StepEntity saved = new Dao(app).getDataByDay(UserInfo.getUid(app, "uid"), today);
        assertEquals(120, saved.getStep());

        // When the service stops, the ongoing notification shows today's steps.
        service.destroy();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The only notification; its text ends with today's step count.
        assertTrue(shadowOf(nm).getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("120"));
    }

    @Test
    public void stepsWalkedAfterARestartTodayAreCountedOnce() throws Exception {
        ServiceController<StepService> service = startedFromTheSplash();
        // The phone restarts: the service stops, the boot receiver marks today as a boot day and
        // starts it again, and the counter, restarted from zero, reads 50.
        service.destroy();
        // Handled before the service starts again, so today is already a boot day when it saves.
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Only created, so the listener gets the reading before the first save is scheduled.
        service = Robolectric.buildService(StepService.class, shadowOf(app).getNextStartedService()).create();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(counter).setValues(new float[] {50}).build());
        // Today's 0 before the restart plus 50 after it gives 50, counted once.
        service.startCommand(0, 1);
        Thread.sleep(1500);

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(50, new Dao(app).getDataByDay(UserInfo.getUid(app, "uid"), today).getStep());
        service.destroy();
    }
}
