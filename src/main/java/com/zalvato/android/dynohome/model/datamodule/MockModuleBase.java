/*
 * Replays values parsed from an XML file under assets/tips/ in a loop on a private HandlerThread.
 * start parses the file, with subclasses turning data tags into list entries in parseXmlToList,
 * then posts TRIGGER_ONE_TIME after startTime ms. Each trigger wraps the next value in a fresh
 * DataResource, calls analyseData and reschedules itself every nextPeriod ms. forwardOneStep and
 * backwardOneStep move the cursor by hand and restart the period. Observers are notified at
 * registration and from MockModuleCategoryCallback once a category result arrives, not directly by
 * the trigger.
 */
package com.zalvato.android.dynohome.model.datamodule;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Xml;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.model.datamodule.datacategory.CategoryResultCallback;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;

public abstract class MockModuleBase<T,P> extends ModuleInterface {
    
    /**
     * Built from the runtime subclass name, so each module logs and names its thread after its own
     * class.
     */
    private final String TAG = LogUtils.makeLogTag(this.getClass().getSimpleName());
    protected final String PATH = "assets/tips/";
    private final int TRIGGER_ONE_TIME = 0;
    private final int READ_DATA = 1;
    
    protected String fileName;
    
    private HandlerThread thread;
    private Handler handler;
    protected int startTime = 0;
    protected int nextPeriod = 0;
    protected ArrayList<T> data;
    /**
     * Cursor into data; -1 means nothing has been shown, so the first getNextData returns element
     * 0.
     */
    private int index;
    protected CopyOnWriteArrayList<Observer> observerList;
    protected DataResource<T,P> dataResource;

    public MockModuleBase(Context context, String xmlName) {
        super(context);
        fileName = xmlName;
        data = new ArrayList<T>();
        observerList = new CopyOnWriteArrayList<Observer>();
        index = -1;
        dataResource = null;
    }

    @Override
    public boolean start() {
        index = -1;
        thread = new HandlerThread(TAG);
        thread.start();
        // The handler is bound to the new thread's looper, so triggers, analyseData calls and
        // rescheduling run off the caller's thread.
        handler = new Handler(thread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                LogUtils.LOGI(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                case TRIGGER_ONE_TIME:
                    T mockData = getNextData();
                    dataResource = new DataResource<T,P>(mockData);
                    analyseData();
                    if (nextPeriod > 0) {
                        sendEmptyMessageDelayed(TRIGGER_ONE_TIME,nextPeriod);
                    }
                    break;
                // Reloads the file and schedules a trigger, using whatever startTime the reload
                // has just set.
                case READ_DATA:
                    data = readData();
                    if (startTime == 0) {
                        sendEmptyMessage(TRIGGER_ONE_TIME);
                    }else {
                        sendEmptyMessageDelayed(TRIGGER_ONE_TIME, startTime);
                    }
                    break;
                default:
                    break;
                }
            }
        };
        // readData runs on the calling thread and sets startTime and nextPeriod as a side effect,
        // so it has to come before the startTime check.
        data = readData();
        if (startTime == 0) {
            handler.sendEmptyMessage(TRIGGER_ONE_TIME);
        }else {
            handler.sendEmptyMessageDelayed(TRIGGER_ONE_TIME, startTime);
        }
        return true;
    }

    @Override
    public boolean stop() {
        if (null != observerList) {
            // CopyOnWriteArrayList iterates a snapshot, so removal inside the loop is allowed; no
            // observer remains afterwards and start does not add any back.
            for(Observer observer:observerList){
                unRegisterObserver(observer);
            }
        }
        if (null != thread) {
            handler.removeCallbacksAndMessages(null);
            thread.quit();
            thread = null;
            handler = null;
        }
        LogUtils.LOGD(TAG, "stop successfully.");
        return true;
    }

    public ArrayList<T> readData(){
        // Loaded through the class loader from PATH + fileName, for example
        // assets/tips/mockweathermodule.xml.
        InputStream inputStream = MainApplication.getInstance()
                .getClassLoader().
                getResourceAsStream(PATH + fileName);
        XmlPullParser parser = Xml.newPullParser();
        int event;
        ArrayList<T> dataList=new ArrayList<T>();
        try {
            parser.setInput(inputStream, "UTF-8");
            event = parser.getEventType(); 
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        LogUtils.LOGI(TAG, "the name is " + name);
                        // startTime and nextPeriod are matched case-insensitively and must hold
                        // integers; every other start tag, the root included, goes to the
                        // subclass.
                        if (name.equalsIgnoreCase("startTime")) {
                            startTime = Integer.parseInt(parser.nextText());
                            LogUtils.LOGI(TAG, "start time is " + startTime);
                        }else if (name.equalsIgnoreCase("nextPeriod")) {
                            nextPeriod = Integer.parseInt(parser.nextText());
                            LogUtils.LOGI(TAG, "next period is " + nextPeriod);
                        }else {
                            parseXmlToList(dataList,parser, name);
                        }
                        break;
                }
                event = parser.next();
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace(); 
        }
        return dataList;
    }
    
    public T getNextData(){
        if (null != data && data.size() > 0) {
            // With 3 entries and index -1 this yields element 0, then 1, 2, 0, wrapping by modulo.
            return data.get((++index)%data.size());
        }
        return null;
        
    }
    
    private T getLastData(){
        if (null != data && data.size() > 0) {
            // Adding size before subtracting keeps the result non-negative: with 3 entries, index
            // 0 becomes 2 and index 2 becomes 1.
            index = (index + data.size() -1)%data.size();
            return data.get(index);
        }
        return null;
    }
    
    @Override
    public synchronized void notifyObserver() {
        if (null != dataResource) {
            for(Observer observer:observerList){
                observer.onNotified(dataResource);
            }
        }
    }

    @Override
    public synchronized void registerObserver(Observer obsever) {
        observerList.add(obsever);
        // Notifies every observer, not only the new one, so existing observers receive the current
        // value again.
        notifyObserver();
        
    }

    @Override
    public synchronized void unRegisterObserver(Observer obsever) {
        observerList.remove(obsever);
        
    }

    public abstract void parseXmlToList(ArrayList<T> dataList, XmlPullParser parser, String name);
    
    protected abstract void analyseData();
    
    /**
     * Cancels the pending trigger and posts a new one nextPeriod ms ahead, so a manual step
     * restarts the automatic interval.
     */
    private void resetTimer() {
        if (handler.hasMessages(TRIGGER_ONE_TIME)) {
            handler.removeMessages(TRIGGER_ONE_TIME);
        }
        handler.sendEmptyMessageDelayed(TRIGGER_ONE_TIME,nextPeriod);
    }

    @Override
    public void forwardOneStep() {
        // Runs on a new plain thread rather than on the handler thread.
        new Thread() {
            public void run() {
                LogUtils.LOGD(TAG, "forwardOneStep");
                resetTimer();
                T mockData = getNextData();
                dataResource = new DataResource<T,P>(mockData);
                analyseData();
            };
        }.start();
    }

    @Override
    public void backwardOneStep() {
        new Thread() {
            public void run() {
                LogUtils.LOGD(TAG, "backwardOneStep");
                resetTimer();
                T mockData = getLastData();
                dataResource = new DataResource<T,P>(mockData);
                analyseData();
            };
        }.start();
    }

    /**
     * getCategoryData comes from CategoryResultCallback; the result is stored on the current
     * dataResource and then pushed to every observer.
     */
    public class MockModuleCategoryCallback extends CategoryResultCallback<P> {
        
        @Override
        public void onResultUpdate() {
            dataResource.setDataCategory(getCategoryData());
            notifyObserver();
        }
    }
}
