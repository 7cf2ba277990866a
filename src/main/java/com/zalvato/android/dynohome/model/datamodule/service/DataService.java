/*
 * Android service that keeps the shared ModuleManager running while the service exists. The
 * service cannot be bound, and the system does not recreate it after killing it.
 */
package com.zalvato.android.dynohome.model.datamodule.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalvato.android.dynohome.model.datamodule.ModuleManager;

public class DataService extends Service {
    private ModuleManager moduleManager;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        moduleManager = ModuleManager.getModuleManager();
        // A registered "TimeModule" is taken as the sign that the manager is already started, so
        // start and stop run only once per state change.
        if (!moduleManager.hasModule("TimeModule")) {
            moduleManager.start();
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }
    
    @Override
    public void onDestroy() {        
        if (moduleManager != null && moduleManager.hasModule("TimeModule")){
            moduleManager.stop();
        }
        
        super.onDestroy();
    }
    
    
}
