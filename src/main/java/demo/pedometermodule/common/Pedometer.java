package demo.pedometermodule.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the platform step sensors. getStepCount is the latest reading of the step counter,
 * which counts every step since the device booted (so it restarts from zero after a reboot);
 * getDetector is how many single steps the step detector has reported since the first register.
 * One instance per process, so the last readings survive a StepService restart.
 */
public class Pedometer implements SensorEventListener {

    /**
     * Held for the whole process, so the readings in the fields outlive any one service.
     */
    private static Pedometer sInstance;

    private final SensorManager mSensorManager;
    /**
     * Volatile because sensor callbacks write these fields while the getters may read them from
     * other threads.
     */
    private volatile int mStepCount = 0;
    private volatile int mDetector = 0;
    private boolean mRegistered = false;

    private Pedometer(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized Pedometer getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding on to an activity or
            // service.
            sInstance = new Pedometer(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Starts listening to the step counter and the step detector; a second call before
     * unRegister does nothing.
     */
    public synchronized void register() {
        if (mRegistered) {
            return;
        }
        Sensor counter = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detector = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (counter != null) {
            mSensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (detector != null) {
            mSensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Set even when the device has neither sensor, so later calls do nothing and both counts
        // stay 0.
        mRegistered = true;
    }

    public synchronized void unRegister() {
        if (mRegistered) {
            // One call removes this listener from both sensors.
            mSensorManager.unregisterListener(this);
            mRegistered = false;
        }
    }

    /**
     * Steps since boot as last reported by the step counter, 0 before its first event.
     */
    public int getStepCount() {
        return mStepCount;
    }

    /**
     * Steps reported one by one by the step detector.
     */
    public int getDetector() {
        return mDetector;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_STEP_COUNTER) {
            // The counter reports a float; whole numbers up to 16,777,216 (2^24) convert exactly.
            mStepCount = (int) event.values[0];
        } else if (type == Sensor.TYPE_STEP_DETECTOR) {
            // Each event is one step (value 1.0).
            if (event.values[0] == 1.0f) {
                mDetector++;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
