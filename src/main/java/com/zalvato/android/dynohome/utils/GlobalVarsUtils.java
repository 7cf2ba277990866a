/*
 * Saves objects as LoganSquare JSON, one file per key under a fixed directory, and reads them
 * back. Both methods build the file path as PATH plus key, so a key passed to saveObject names the
 * file that restoreObject later parses.
 */
package com.zalvato.android.dynohome.utils;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGW;

public class GlobalVarsUtils {
    private static final String TAG = GlobalVarsUtils.class.getSimpleName();

    private static final String PATH = "/data/data/com.zalvato.dynolife/files/";

    /**
     * Replaces any existing file for the key. Failures are only printed, so the caller gets no
     * sign that nothing was written.
     */
    public static void saveObject(String key, Object object){
        File to=new File(PATH+key);
        FileOutputStream fos=null;
        try{
            fos=new FileOutputStream(to);
            LoganSquare.serialize(object,fos);
            fos.flush();

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // fos is still null if the file could not be opened, so there is nothing to close.
            if(fos!=null){
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null both when no file exists for the key and when opening or parsing fails, so a
     * null result cannot tell these apart. _class is the type that LoganSquare parses the JSON
     * into.
     */
    public static Object restoreObject(String key, Class _class){
        LOGW(TAG, "restoreObject "+key);
        File to=new File(PATH+key);

        if(!to.exists())
            return null;

        FileInputStream fis=null;
        Object object=null;

        try {
            fis = new FileInputStream(to);
            object=LoganSquare.parse(fis,_class);
            LOGW(TAG, "restoreObject successfully.");

        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still closes the stream before this null is returned.
            return null;
        }finally {
            if(fis!=null){
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return object;
    }
}
