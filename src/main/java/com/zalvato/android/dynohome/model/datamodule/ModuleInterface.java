/*
 * Base contract for a data module: a name set by ModuleManager, the application context, start and
 * stop, and observer registration. Stepping does nothing and getData returns null unless a
 * subclass overrides them.
 */
package com.zalvato.android.dynohome.model.datamodule;

import android.content.Context;

public abstract class ModuleInterface {

    private String mModuleName;
    
    protected Context mContext;
    
    public ModuleInterface(Context context) {
        mContext = context;
    }
    
    public String getModuleName(){
        return mModuleName;
    }
    
    public void setModuleName(String name){
        mModuleName = name;
    }
    
    public abstract boolean start();
    
    public abstract boolean stop();
    
    public void forwardOneStep() {
        
    }
    
    public void backwardOneStep() {
        
    }
    
    public DataResource getData(){
        
        return null;
    }
    
    public abstract void notifyObserver();
    
    public abstract void registerObserver(Observer obsever);
    
    public abstract void unRegisterObserver(Observer obsever);
}
