/*
 * Reacts to system broadcasts, and to the step service's own restart broadcast, by starting or
 * stopping the step-counting and auto-save services. On boot it also stores today's date as a boot
 * marker. StepService's timer compares that marker with today to tell a fresh boot from a normal
 * run. Each branch checks the action on its own, and the constants differ, so at most one branch
 * runs per broadcast.
 */
package demo.pedometermodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import demo.pedometermodule.dao.Dao;
import demo.pedometermodule.dao.IDao;
import demo.pedometermodule.services.AutoSaveService;
import demo.pedometermodule.services.StepService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 开机广播接收
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    private final static String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";
    private final static String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN"; //关机广播
    private final static String ACTION_DATE_CHANGED = "android.intent.action.DATE_CHANGED"; //日期改变广播



    /**
     * StepService broadcasts this same action string in onDestroy, so a destroyed step service is
     * started again from here.
     */
    private final static String RESTART_SERVICE = "demo.pedometermodule.services.step"; //重新启动service
    private final static String ACTION_USER_PRESENT = "android.intent.action.USER_PRESENT"; //用户解锁进入界面广播

    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The date is formatted as yyyy-MM-dd so it matches the day keys StepService uses when it
        // reads the marker back with getBootData(today).
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        String timeStr = df.format(new Date()); // 现在系统时间

        if (intent.getAction().equals(ACTION_BOOT)) { //开机
            System.out.println("===============开机===============" + timeStr);
            IDao dao = new Dao(context);
            // The marker is written before the service is started. The service's first timer run,
            // 1 s later, then finds it equal to today and treats the sensor counter as restarted.
            dao.insertBootData(timeStr);
            Intent stepService = new Intent(context, StepService.class); //启动计步服务
            context.startService(stepService);
        }
        if (intent.getAction().equals(ACTION_SHUTDOWN)) { //关机
            System.out.println("===============关机===============" + timeStr);
            Intent stepService = new Intent(context, StepService.class); //停止计步服务
            context.stopService(stepService);
        }

        //ACTION_DATE_CHANGED 每天零点启动自动存储
        if (intent.getAction().equals(ACTION_DATE_CHANGED)) { //每天零点
            System.out.println("===============ACTION_DATE_CHANGED===============" + timeStr);
            // At the day rollover, AutoSaveService closes out the previous day's record and makes
            // sure today has a starting row.
            Intent intent1 = new Intent(context, AutoSaveService.class); //启动自动存储服务
            context.startService(intent1);
        }

        //重新启动Service
        if (intent.getAction().equals(RESTART_SERVICE)) {
            System.out.println("===============RESTART_SERVICE===============" + timeStr);
            Intent intent1 = new Intent(context, StepService.class); //启动计步服务
            context.startService(intent1);
        }

        if (intent.getAction().equals(ACTION_USER_PRESENT)) {
            System.out.println("===============ACTION_USER_PRESENT===============" + timeStr);
            Intent intent1 = new Intent(context, StepService.class); //启动计步服务
            context.startService(intent1);
        }
    }
    
}
