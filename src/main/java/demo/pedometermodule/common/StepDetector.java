package demo.pedometermodule.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import demo.pedometermodule.dao.Dao;
import demo.pedometermodule.dao.IDao;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Accelerometer step detector for devices without step sensors (StepService's fallback). A step
 * is a rise of the acceleration magnitude above STEP_THRESHOLD followed by a fall below
 * RESET_THRESHOLD, at least MIN_STEP_INTERVAL_NS after the previous step. Each step is added to
 * today's step_data row of the current user (800 ms walking time per step, as StepService counts
 * it), where the notification and the results screen read it.
 */
public class StepDetector implements SensorEventListener {

    /**
     * Magnitude in m/s^2 a step peak must exceed (gravity is about 9.81).
     */
    private static final float STEP_THRESHOLD = 11.5f;
    /**
     * Magnitude the signal must fall below before the next peak counts.
     */
    private static final float RESET_THRESHOLD = 10.3f;
    /**
     * 250 ms in nanoseconds, the unit of SensorEvent.timestamp; at most four steps a second are
     * counted.
     */
    private static final long MIN_STEP_INTERVAL_NS = 250L * 1000 * 1000;
    private static final int TIME_PER_STEP = 800;

    private final Context mContext;
    private IDao mDao;
    /**
     * True from a rise above STEP_THRESHOLD until a fall below RESET_THRESHOLD; the 1.2 m/s^2 gap
     * keeps noise around one threshold from counting one peak twice.
     */
    private boolean mAboveThreshold = false;
    /**
     * False until the first step, which has no earlier timestamp to be spaced from.
     */
    private boolean mHasStep = false;
    private long mLastStepTimestamp;

    public StepDetector(Context context) {
        mContext = context;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The magnitude includes gravity, so a device at rest reads about 9.81, below both
        // thresholds.
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);

        if (!mAboveThreshold && magnitude > STEP_THRESHOLD) {
            mAboveThreshold = true;
            // A peak too soon after the last step still sets mAboveThreshold, so the signal must
            // fall below RESET_THRESHOLD before another peak can count.
            if (!mHasStep || event.timestamp - mLastStepTimestamp >= MIN_STEP_INTERVAL_NS) {
                mHasStep = true;
                mLastStepTimestamp = event.timestamp;
                onStep();
            }
        } else if (mAboveThreshold && magnitude < RESET_THRESHOLD) {
            mAboveThreshold = false;
        }
    }

    private void onStep() {
        // The Dao is only built once a first step is seen.
        if (mDao == null) {
            mDao = new Dao(mContext);
        }
        String uid = UserInfo.getUid(mContext, UserInfo.UID);
        // The date is taken at each step, so steps after midnight go to the new day's row.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // insertData adds to the stored step and time of an existing row for the day.
        mDao.insertData(uid, today, 1, TIME_PER_STEP, 0,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
