/*
 * Keeps the daily step total in storage and publishes live counts. When the device has a hardware
 * step counter and step detector, onCreate registers the shared Pedometer and starts a repeating
 * timer task. That task compares the counter with today's stored baseline, writes the result
 * through Dao and posts a PedometerEvent on EventBus. Each start command also schedules one extra
 * save on the same timer. Without those sensors, the accelerometer feeds a StepDetector instead
 * and nothing is saved here. On destroy it tears these down, broadcasts a restart action and shows
 * a notification with today's steps.
 */
package demo.pedometermodule.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import de.greenrobot.event.EventBus;

import demo.pedometermodule.R;
import demo.pedometermodule.common.Pedometer;
import demo.pedometermodule.common.StepDetector;
import demo.pedometermodule.common.UserInfo;
import demo.pedometermodule.dao.Dao;
import demo.pedometermodule.dao.IDao;
import demo.pedometermodule.entity.StepEntity;
import demo.pedometermodule.model.PedometerEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class StepService extends Service {

    /**
     * Used both as the period of the repeating save task and as the time value stored for small
     * step increases.
     */
    private static long SAVE_INTERVAL_MS = 30000;   //30s保存1次数据

    /**
     * Set only on the accelerometer fallback path. onDestroy uses its null state to decide whether
     * a listener was registered.
     */
    private StepDetector stepDetector;
    private SensorManager sensorManager;
    private NotificationManager nm;
    private NotificationCompat.Builder builder;
    /**
     * Set only when the hardware step sensors exist. It holds the shared instance from
     * Pedometer.getInstance.
     */
    private Pedometer mPedometer;
    /**
     * Created in onCreate on the hardware path and reused by onStartCommand, which checks the same
     * sensor condition before scheduling on it.
     */
    private Timer mTimer;

    /**
     * 绑定服务
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        System.out.println("StepService===============onCreate===============");

        SensorManager mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // Both sensor types must be present; otherwise counting falls back to the accelerometer
        // branch below.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null && mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR) != null) {
            mPedometer = Pedometer.getInstance(this); //开启计步服务
            mPedometer.register();

            TimerTask task = new TimerTask() {
                public void run() {
                    int step = mPedometer.getStepCount(); //当前步数
                    IDao dao = new Dao(StepService.this);
                    Calendar cal = Calendar.getInstance();
                    String today = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                    cal.add(Calendar.DAY_OF_MONTH, -1); // 前一天
                    String preDay = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

                    String uid = UserInfo.getUid(StepService.this, "uid");
                    // A boot marker equal to today means a boot happened today that has not yet
                    // been handled. After handling, it is overwritten with yesterday's date so
                    // later runs skip this case.
                    String bootData = dao.getBootData(today); //获取开机时存储的日期
                    StepEntity stepEntity = dao.getDataByDay(uid, today);

                    System.out.println("StepService===========onCreate==============BootData=>" + bootData);
                    System.out.println("StepService===========onCreate==============step=>" + step);

                    // With no row for today, zero steps and zero time are inserted with the
                    // current counter as baseline. Both branches insert the same row and differ
                    // only in clearing the boot marker.
                    if (stepEntity == null) { //判断当天是否有数据
                        if (bootData != null && bootData.equals(today)) {
                            dao.insertData(uid, today, 0, 0, step, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            dao.insertBootData(preDay); ///重置 表示不是刚登录APP 不需要再次插入
                        } else {
                            dao.insertData(uid, today, 0, 0, step, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())); //插入当天初始数据
                        }
                    } else {    //当天有数据      
                        int tempStep = step - stepEntity.getFirstStep();
                        System.out.println("StepService===========onCreate==============FirstSteps=>" + stepEntity.getFirstStep());
                        // Since && binds tighter than ||, this is the reset case: either a boot
                        // was recorded today, or the counter is below the stored baseline because
                        // it restarted. Example: 4000 stored steps, a baseline of 9000 and a
                        // counter of 150 give 4150 steps, a baseline of 150, and 150 × 800 added
                        // to time.
                        if (bootData != null && bootData.equals(today) || step < stepEntity.getFirstStep()) { //a.是该设备第一次安装该APP b.设备关机后再次开启
                            dao.update(uid, today, stepEntity.getStep() + step, step, stepEntity.getTime() + step * 800);
                            dao.insertBootData(preDay); ///重置 不需要再次插入
                        }
                        else if (tempStep > 0) {
                            /**
                             * 仅比较实时步数和第一步步数的差值大于60才计算步速
                             * 因为如果检测到步数就计算其实不准确或极易引起步速过大
                             * 60是为时间1分钟的差值最大步数
                             * 以每步时间0.8秒来算 大于60也就算是有效步数
                             */
                            int time = (int) SAVE_INTERVAL_MS;
                            // Increases of 60 or fewer keep the fixed time of 30000; larger ones
                            // use 800 per step. Example: 50 steps store 30000, while 100 steps
                            // store 80000.
                            if (tempStep > 60) {
                                time = tempStep * 800;
                            }
                            // The difference since today's baseline is written as the day's steps,
                            // with the current counter passed as baseline.
                            dao.insertData(uid, today, tempStep, time, step, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        }
                    }

                    // 通过EventBus通知界面刷新步数
                    PedometerEvent pedometerEvent = new PedometerEvent();
                    pedometerEvent.setCount(mPedometer.getStepCount());
                    pedometerEvent.setDetector(mPedometer.getDetector());
                    // Posted from the timer thread on every run, even when nothing was written.
                    EventBus.getDefault().post(pedometerEvent);                    
                }
            };
            // This timer repeats every SAVE_INTERVAL_MS ms after a 1 s delay and is cancelled in
            // onDestroy.
            mTimer = new Timer();
            mTimer.schedule(task, 1000, SAVE_INTERVAL_MS);
        } else {
            // On the fallback path, listener registration runs on a separate thread.
            new Thread(new Runnable() {
                public void run() {
                    startStepDetector(StepService.this);
                }
            }).start();
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        System.out.println("StepService===========startService==============");
        return super.startService(service);
    }

    private void startStepDetector(Context context) {
        // Get an instance of the SensorManager  
        stepDetector = new StepDetector(context);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor aSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);   //TYPE_ACCELEROMETER加速度
        // Uses the fastest sampling rate, so StepDetector receives the raw accelerometer readings
        // as often as the sensor delivers them.
        sensorManager.registerListener(stepDetector, aSensor, SensorManager.SENSOR_DELAY_FASTEST); //感应灵敏
    }

    // onStartCommand方法是在Service开始的时候调用  
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        SensorManager mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // This is the same sensor check as in onCreate, which always runs first, so the timer used
        // below exists whenever this branch runs.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null && mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR) != null) {
            mPedometer = Pedometer.getInstance(this); //开启计步服务

            // One-shot save with the same reset and baseline rules as the repeating task. The
            // differences are that any positive difference stores 800 per step and no event is
            // posted.
            TimerTask task = new TimerTask() {
                public void run() {
                    int nowStep = mPedometer.getStepCount();
                    IDao dao = new Dao(StepService.this);
                    String uid = UserInfo.getUid(StepService.this, "uid");
                    Calendar cal = Calendar.getInstance();
                    String today = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                    StepEntity stepEntity = dao.getDataByDay(uid, today);
                    String bootData = dao.getBootData(today);

                    System.out.println("StepService===========onStartCommand==============nowStep=>" + nowStep);
                    System.out.println("StepService===========onStartCommand==============BootData=>" + bootData);

                    if (stepEntity == null) { //判断当天是否有数据
                        if (bootData!=null &&  bootData.equals(today)) {
                            dao.insertData(uid, today, 0, 0, nowStep, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            cal.add(Calendar.DAY_OF_MONTH, -1); // 前一天
                            String preDay = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                            dao.insertBootData(preDay); ///重置 表示不是刚登录APP 不需要再次插入
                        } else {
                            dao.insertData(uid, today, 0, 0, nowStep, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())); //插入当天初始数据
                        }
                    } else {    //当天有数据             
                        if (bootData !=null && bootData.equals(today) || nowStep < stepEntity.getFirstStep()) { //a.是该设备第一次安装该APP b.设备关机后再次开启
                            // The whole counter reading is added because, after a reset, the
                            // counter holds only the steps taken since the restart.
                            dao.update(uid, today, stepEntity.getStep() + nowStep, nowStep, stepEntity.getTime() + nowStep * 800);
                            cal.add(Calendar.DAY_OF_MONTH, -1); // 前一天
                            String preDay = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                            dao.insertBootData(preDay); ///重置 不需要再次插入
                        } else if (nowStep > stepEntity.getFirstStep()) {
                            int tempStep = nowStep - stepEntity.getFirstStep();
                            int time = tempStep * 800;
                            dao.insertData(uid, today, tempStep, time, nowStep, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        }
                    }
                }
            };
            // Runs once after 1 s on the timer shared with the repeating task. A java.util.Timer
            // runs its tasks on one thread, so the two never overlap.
            mTimer.schedule(task, 1000);
        }

        // The return value comes from the base implementation.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * 关闭Service
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        System.out.println("StepService===============onDestroy===============");
        // Null checks are needed because onCreate set up only one of the two counting paths.
        if (stepDetector != null) {
            sensorManager.unregisterListener(stepDetector);
        }

        if (mPedometer != null) {
            mPedometer.unRegister();
        }

        if (mTimer != null) {
            // Cancelling stops both the repeating task and any pending one-shot task.
            mTimer.cancel();
        }

        /*
        在Service销毁时，发送广播  
        只要捕捉到这个广播的就主动启动提供Service的Servcie  
        */
        Intent intent = new Intent("demo.pedometermodule.services.step");
        // BootBroadcastReceiver handles this action by starting StepService again.
        this.sendBroadcast(intent);

        // The notification is built after teardown from today's stored total.
        updateNotification();
    }

    private void updateNotification() {

        IDao dao = new Dao(this);
        String uid = UserInfo.getUid(this, "uid");
        Calendar cal = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        // With no row for today, the notification shows 0 steps.
        StepEntity stepEntity = dao.getDataByDay(uid, today);

        // Tapping the notification starts StepService again.
        PendingIntent contentIntent = PendingIntent.getService(this, 0, new Intent(this, StepService.class), 0);
        builder = new NotificationCompat.Builder(this);
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker("爸妈100计步器");
        builder.setContentTitle("爸妈100计步器");
        builder.setOngoing(true);//将Ongoing设为true 那么notification将不能滑动删除  
        builder.setContentText("今日步数：" + (stepEntity != null ? stepEntity.getStep() : 0));

        final Notification notification = builder.build();
        // Auto-cancel is added on top of the ongoing flag set through the builder.
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击此通知后自动清除
        // The same notification is passed to startForeground with id 0 and then posted through
        // NotificationManager under the app_name resource id.
        startForeground(0, notification);

        // 显示通知
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(R.string.app_name, notification);
    }

}
