/*
 * Closes out the previous day when the date changes. Each start command reads the current step
 * counter and folds the steps taken since yesterday's stored baseline into yesterday's record,
 * then makes sure today has a starting row. It does nothing when the device lacks a hardware step
 * counter and step detector, or when the counter reads zero. Storage goes through Dao, keyed by
 * the user id from UserInfo and a yyyy-MM-dd day string.
 */
package demo.pedometermodule.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

import demo.pedometermodule.common.Pedometer;
import demo.pedometermodule.common.UserInfo;
import demo.pedometermodule.dao.Dao;
import demo.pedometermodule.dao.IDao;
import demo.pedometermodule.entity.StepEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AutoSaveService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The save runs on the main thread once for each start request.
        saveData();
        return super.onStartCommand(intent, flags, startId);
    }

    private void saveData() {
        // 判断是否计数器可用    
        SensorManager mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null && mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR) != null) {
            float todayStepCount = Pedometer.getInstance(AutoSaveService.this).getStepCount(); //当前步数            
            // A zero reading means there is nothing to save, so no rows are created or changed.
            if (todayStepCount > 0) {
                IDao dao = new Dao(this);
                Calendar cal = Calendar.getInstance();
                String todayStr = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()); //今天
                cal.add(Calendar.DAY_OF_MONTH, -1); // 前一天
                String beforDay = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

                String uid = UserInfo.getUid(this, "uid");

                StepEntity stepEntity = dao.getDataByDay(uid, beforDay); //前一天的计步数据 计算当天的步数数据
                if (stepEntity != null) {
                    // Example: a baseline of 5000 from yesterday and a counter of 8200 give 3200
                    // steps. These are added to yesterday's total, 3200 × 800 = 2,560,000 is added
                    // to its time, and 8200 is passed as the new baseline.
                    int tempStep = (int) todayStepCount - stepEntity.getFirstStep(); //当天步数
                    // A counter below the baseline, for example after a reset, gives a negative
                    // difference, which is skipped rather than subtracted.
                    if (tempStep > 0) { //不算负数
                        dao.update(uid, beforDay, stepEntity.getStep() + tempStep, (int) todayStepCount, stepEntity.getTime() + tempStep * 800);
                    }
                } else { //如果刚安装App 那昨天就没有数据
                    // Without a row for yesterday, the whole counter reading is stored as
                    // yesterday's steps, with time at 800 per step.
                    dao.insertData(uid, beforDay, (int) todayStepCount, (int) todayStepCount * 800, (int) todayStepCount, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                }

                StepEntity entity = dao.getDataByDay(uid, todayStr); //如果当天没有数据 则当作零点插入一日数据                
                if (entity == null) {
                    // Today's row starts at zero steps and zero time, with the current counter as
                    // its baseline, so later differences count only today's steps.
                    dao.insertData(uid, todayStr, 0, 0, (int) todayStepCount, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                }
            }
        }
    }

}
