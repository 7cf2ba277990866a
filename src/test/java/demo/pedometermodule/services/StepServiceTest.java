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
import android.widget.TextView;

import com.zalvato.android.dynohome.dyno.start.LogoActivity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataQueryByDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import demo.pedometermodule.receiver.BootBroadcastReceiver;

/**
 * Step counting: the service the splash starts saves the step counter's readings as today's steps,
 * which the results screen and the ongoing notification show.
 */
@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {

    @Test
    public void stepCounterReadingsAreSavedAsTodaysSteps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));

        Robolectric.buildActivity(LogoActivity.class).setup();
        ServiceController<StepService> service = Robolectric
                .buildService(StepService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        Thread.sleep(1500); // the first save, 1 s after the start, makes today's row
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(counter).setValues(new float[] {120}).build());
        // Unlocking the phone starts the service again, which saves the new steps 1 s later.
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Thread.sleep(1500);

        HealthDataEntity today = new HealthDataEntity(MeasurementDataQueryByDay.MeasurementSingleRecord
                .newBuilder().setEndTime(System.currentTimeMillis()).build());
        today.build();
        TextView shown = new TextView(app);
        assertEquals(120, HealthResultUtils.setValue(shown, HealthResultUtils.HEALTH_DATA_TYPE.STEPS, today), 0);
        assertEquals("120", shown.getText().toString());

        service.destroy();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("120"));
    }
}
