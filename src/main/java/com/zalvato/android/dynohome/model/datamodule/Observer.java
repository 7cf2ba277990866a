/*
 * Callback through which a module hands each new DataResource to its listeners.
 */
package com.zalvato.android.dynohome.model.datamodule;

public interface Observer {
    
    public void onNotified(DataResource data);
}
