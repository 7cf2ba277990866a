/*
 * Serves health-result requests by turning each public call into a Message for a Handler on a
 * private background HandlerThread, which unpacks the arguments and runs the matching internal
 * method off the caller's thread. The internal methods check a per-day status in
 * DataStatusDBOperation, ask HealthDataDownloader to download when needed, then read entities from
 * HealthDataDBOperation and report them through the Callback. When asked, waveform details are
 * fetched through the downloader and attached to each entity. Callbacks run on the background
 * thread, and only while mStop is false and a callback is set, so clear() must be called to stop
 * delivery and end the thread.
 */
package com.zalvato.android.dynohome.model.healthresult.model;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.model.database.healthdata.DataStatusDBOperation;
import com.zalvato.android.dynohome.model.database.healthdata.HealthDataDBOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.HealthResultEcgWithoutBasicInfoEntity;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;

public class HealthResultModelImpl implements HealthResultModel {
	/**
	 * Also names the HandlerThread, so the worker thread can be told apart in thread listings.
	 */
	private final String TAG = LogUtils.makeLogTag(getClass().getSimpleName());
	
	private HandlerThread  mHandlerThread;
	private Handler mHandler;
	/**
	 * Volatile because clear() nulls it on the caller's thread while the worker reads it; each
	 * internal method copies it to a local first, so the null check and the call use the same
	 * reference.
	 */
	private volatile Callback mCallback;
	
	private HealthDataDBOperation mHealthDataDBOperation;
	private DataStatusDBOperation mDataStatusDBOperation;
	private HealthDataDownloader mHealthDataDownloader;
	
	/**
	 * Codes that handleMessage switches on; each public request method sends one of them.
	 */
	private final int MSG_GET_HEALTH_DATA = 0;
	private final int MSG_GET_HEALTH_DATA_LIST = 1;
	private final int MSG_GET_HEALTH_DATA_LIST_BY_TIME = 2;
	private final int MSG_GET_WAVE_FORM = 3;
	
	/**
	 * Keys for the arguments packed into ContentValues or a Bundle; the sender and handleMessage
	 * must use the same key for each value.
	 */
	private final String START_TIME = "start_time";
	private final String END_TIME = "end_time";
	private final String WAVEFORM_INCLUDED = "waveform_included";
	private final String SESSION_ID = "session_id";
	private final String KEY = "key";
	
	
	/**
	 * Set once by clear() and never reset; the worker checks it before each callback and between
	 * waveform fetches.
	 */
	private volatile boolean mStop = false;
	
	public HealthResultModelImpl(Callback callback) {
		mCallback = callback;
		mHealthDataDBOperation = HealthDataDBOperation.getInstance(MainApplication.getInstance());
		mDataStatusDBOperation = DataStatusDBOperation.getInstance(MainApplication.getInstance());
		mHealthDataDownloader = new HealthDataDownloader(MainApplication.getInstance());
		
		// The thread must be started before getLooper() is called, or no Looper exists yet for the
		// Handler to bind to.
		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper()){
			@Override
			public void handleMessage(Message msg) {
				LOGD(TAG, "handleMessage " + msg.what);
				switch(msg.what) {
				case MSG_GET_HEALTH_DATA_LIST:
					ContentValues data = (ContentValues) msg.obj;
					// These keys are always filled by the public methods, so unboxing the returned
					// Long and Boolean values does not meet a missing entry.
					long startTime = data.getAsLong(START_TIME);
					long endTime = data.getAsLong(END_TIME);
					boolean waveformIncluded = data.getAsBoolean(WAVEFORM_INCLUDED);
					HealthResultModelImpl.this.getHealthDataListInternal(startTime, endTime, waveformIncluded);
					return;
				case MSG_GET_HEALTH_DATA: 
					ContentValues dataGet = (ContentValues) msg.obj;
					String sessionId = dataGet.getAsString(SESSION_ID);
					boolean waveformIncludedSignal = dataGet.getAsBoolean(WAVEFORM_INCLUDED);
					
					HealthResultModelImpl.this.getHealthDataInternal(sessionId, waveformIncludedSignal);
					break;
				case MSG_GET_WAVE_FORM:
					// Waveform requests carry their two strings in a Bundle instead of
					// ContentValues.
					Bundle bundle = (Bundle)msg.obj;
					String session_id = bundle.getString(SESSION_ID);
					String key = bundle.getString(KEY);
					HealthResultModelImpl.this.getHealthWaveFormInternal(session_id, key);
					break;
				case MSG_GET_HEALTH_DATA_LIST_BY_TIME:
					ContentValues contentValue = (ContentValues) msg.obj;
					long fromTime = contentValue.getAsLong(START_TIME);
					long toTime = contentValue.getAsLong(END_TIME);
					HealthResultModelImpl.this.getHealthDataListByTimeInternal(fromTime, toTime);
					break;
				}
			}
			
		};	
	}

	@Override
	public void getHealthData(String sessionId, boolean waveformIncluded) {
		ContentValues data = new ContentValues();
		data.put(SESSION_ID, sessionId);
		data.put(WAVEFORM_INCLUDED, waveformIncluded);
		// Message.obtain binds a pooled Message to mHandler; sendToTarget queues it, so this
		// returns at once and the result arrives later through onHealthDataGet.
		Message message = Message.obtain(mHandler, MSG_GET_HEALTH_DATA, data);
		message.sendToTarget();
	}
	
	@Override
	public void getHealthDataList(long startTime, long endTime, boolean getWaveformInternal) {
		ContentValues data = new ContentValues();
		data.put(START_TIME, startTime);
		data.put(END_TIME, endTime);
		data.put(WAVEFORM_INCLUDED, getWaveformInternal);
		Message message = Message.obtain(mHandler, MSG_GET_HEALTH_DATA_LIST, data);
		message.sendToTarget();
	}
	
	@Override
	public void getHealthDataListByTime(long fromTime, long toTime) {
		ContentValues data = new ContentValues();
		data.put(START_TIME, fromTime);
		data.put(END_TIME, toTime);
		Message message = Message.obtain(mHandler, MSG_GET_HEALTH_DATA_LIST_BY_TIME, data);
		message.sendToTarget();
	}
	
	@Override
	public void clear() {
		// Set first so a request already running on the worker skips its callback;
		// removeCallbacksAndMessages(null) then drops all queued requests, and quit() ends the
		// looper. The thread is not recreated, so the model cannot be used after this.
		mStop = true;
		mHealthDataDownloader.clearOperations();
		mHandler.removeCallbacksAndMessages(null);
		if(mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread = null;
		}
		mCallback = null;
	}
	
	private void getHealthDataListByTimeInternal(long fromTime, long toTime) {
		ArrayList<HealthDataEntity> list = null;
		
		// Inclusive day count with truncating division: from midnight day 1 to midnight day 3
		// gives 172,800,000 / 86,400,000 = 2, plus 1 = 3 days; an end of 23:59 on day 1 gives 0 +
		// 1 = 1.
		int days = (int) ((toTime - fromTime)/ (3600 * 24 * 1000L)) + 1; 
		int status;
		long startTime = fromTime;
		// refresh is true only when a loop step lands exactly on today's midnight, so a fromTime
		// not aligned to midnight never matches.
		Calendar calendar = DateFormatUtils.getTodayZeroClockCalendar();
		long todayTime = calendar.getTimeInMillis();
		
		LOGD(TAG, "Today is " + todayTime);
		
		for(int i = 0; i < days; i++) {
			boolean refresh = (todayTime == startTime);
			status = mDataStatusDBOperation.getStatus(startTime);
			LOGD(TAG, "The status of " + startTime + " is " + status);
			// NONE downloads with the second argument false; DOWNLOADING and NEED_REFRESH pass
			// true; DOWNLOADED and NO_DATA re-download only today.
			if(status == DataStatusDBOperation.STATUS_NONE){
				mHealthDataDownloader.downloadHealthData(startTime, false, refresh);
			}else if(status == DataStatusDBOperation.STATUS_DOWNLOADING){
				mHealthDataDownloader.downloadHealthData(startTime, true, refresh);
			}else if(status == DataStatusDBOperation.STATUS_NEED_REFRESH){
				mHealthDataDownloader.downloadHealthData(startTime, true, refresh);
			}else if(status == DataStatusDBOperation.STATUS_DOWNLOADED || status == DataStatusDBOperation.STATUS_NO_DATA){
				if(refresh){
					LOGD(TAG, "Always refresh today's data");
					mHealthDataDownloader.downloadHealthData(startTime, true, refresh);
				}			
			}else {
				LOGE(TAG, "Unknown health data status: " + status);
				// An unknown status ends the whole request, so the caller gets no callback for it.
				return;
			}
			// Moves to the next day: 3600 * 24 * 1000 = 86,400,000 ms.
			startTime += (3600 * 24 * 1000L);
		}
		
		// The whole range is read in one query once every day has been handled.
		list = mHealthDataDBOperation.queryHealthChartsData(fromTime, toTime);
		
		Callback callback = mCallback;
		if(!mStop && callback != null)
			callback.onHealthDataListGet(fromTime, list);
	}
	
	/**
	 * Only the day at todayTimeStamp gets the status check and download; the query then spans
	 * todayTimeStamp to yesterdayTimeStamp.
	 */
	private void getHealthDataListInternal(long todayTimeStamp, long yesterdayTimeStamp, boolean getWaveformInternal){
		ArrayList<HealthDataEntity> list = null;
		
		Calendar todayCalendar = DateFormatUtils.getTodayZeroClockCalendar();
		long today = todayCalendar.getTimeInMillis();
		
		LOGD(TAG, "today is " + today);
		// Same status rules as the day loop in getHealthDataListByTimeInternal, applied to a
		// single day.
		boolean refresh = (today == todayTimeStamp);
		int status =  mDataStatusDBOperation.getStatus(todayTimeStamp);
		LOGD(TAG, "the status of " + todayTimeStamp + " is " + status);
		if(status == DataStatusDBOperation.STATUS_NONE){
			mHealthDataDownloader.downloadHealthData(todayTimeStamp, false, refresh);
		}else if(status == DataStatusDBOperation.STATUS_DOWNLOADING){
			mHealthDataDownloader.downloadHealthData(todayTimeStamp, true, refresh);
		}else if(status == DataStatusDBOperation.STATUS_NEED_REFRESH){
			mHealthDataDownloader.downloadHealthData(todayTimeStamp, true, refresh);
		}else if(status == DataStatusDBOperation.STATUS_DOWNLOADED || status == DataStatusDBOperation.STATUS_NO_DATA){
			if(refresh){
				LOGD(TAG, "always refresh today's data");
				mHealthDataDownloader.downloadHealthData(todayTimeStamp, true, refresh);
			}			
		}else {
			LOGE(TAG, "Unknown health data status: " + status);
			// An unknown status returns before the query, so no callback is made.
			return;
		}
	
		list = mHealthDataDBOperation.queryHealthChartsData(todayTimeStamp, yesterdayTimeStamp);
		List<MeasurementDataWaveForm.WaveformInfo> waveformDetailList;
		if(getWaveformInternal){
			for(HealthDataEntity entity : list){
				// Checked per entity because each waveform fetch may be slow; returning here also
				// skips the callback.
				if(mStop)
					return;
				// The type list is passed as is, so all three waveform kinds come back in one list
				// for each session.
				waveformDetailList = getHealthWaveFormInternal(entity.getSessionId(), "ecg,ppg,resp");
				entity.setWaveformDetailList(waveformDetailList);
			}
		}
	
		// Reported under the first timestamp, which the caller uses as the request time.
		Callback callback = mCallback;
		if(!mStop && callback != null)
			callback.onHealthDataListGet(todayTimeStamp, list);
	}
	
	private void getHealthDataInternal(String sessionId, boolean waveformInternal){
		// A missing session leaves healthEntity null; the waveform step is skipped and the
		// callback still gets the null entity.
		HealthDataEntity healthEntity = mHealthDataDBOperation.queryHealthDataById(sessionId);
		List<MeasurementDataWaveForm.WaveformInfo> waveformDetailList;
		
		if(waveformInternal && healthEntity != null){
			waveformDetailList = getHealthWaveFormInternal(healthEntity.getSessionId(), "ecg,ppg,resp");
			healthEntity.setWaveformDetailList(waveformDetailList);
		}
		
		Callback callback = mCallback;
		if(!mStop && callback != null)
			callback.onHealthDataGet(sessionId, healthEntity);
	}
	
	/**
	 * Queues the fetch on the worker thread like the other public requests.
	 */
	public void getHealthWaveForm(String sessionId, String type){
		Bundle data = new Bundle();
		data.putString(SESSION_ID, sessionId);
		data.putString(KEY, type);
		Message message = Message.obtain(mHandler, MSG_GET_WAVE_FORM, data);
		message.sendToTarget();
	}
	
	private List<MeasurementDataWaveForm.WaveformInfo> getHealthWaveFormInternal(String sessionId, String type){
		// All waveform data comes from the downloader; this class keeps no cache of it.
		return mHealthDataDownloader.getHealthWaveFormData(sessionId, type);		
	}
	
	/**
	 * Builds an "ecg" WaveformInfo from one entity: six named interval details in a fixed order,
	 * then two boolean flags.
	 */
	private MeasurementDataWaveForm.WaveformInfo addEcgWaveformInfo(HealthResultEcgWithoutBasicInfoEntity data){
		MeasurementDataWaveForm.WaveformInfo.Builder ecgInfoBuilder =  MeasurementDataWaveForm.WaveformInfo.newBuilder();
		//additional
		MeasurementDataWaveForm.WaveformDetail.Builder qrsIntv = MeasurementDataWaveForm.WaveformDetail.newBuilder();
		qrsIntv.setName("qrs_intv");
		// The unit is set only when present, so a detail with no unit has the field left unset
		// instead of null.
		if(data.getQrs_intv_unit() != null)
			qrsIntv.setUnit(data.getQrs_intv_unit());
		qrsIntv.setValue(data.getQrs_intv());
		ecgInfoBuilder.addAdditionalInfo(qrsIntv);
		
		MeasurementDataWaveForm.WaveformDetail.Builder prIntv = MeasurementDataWaveForm.WaveformDetail.newBuilder();
		prIntv.setName("pr_intv");
		if(data.getPr_intv_unit() != null)
			prIntv.setUnit(data.getPr_intv_unit());
		prIntv.setValue(data.getPr_intv());
		ecgInfoBuilder.addAdditionalInfo(prIntv);
		
		MeasurementDataWaveForm.WaveformDetail.Builder qtIntv = MeasurementDataWaveForm.WaveformDetail.newBuilder();
		qtIntv.setName("qt_intv");
		if(data.getQt_intv_unit() != null)
			qtIntv.setUnit(data.getQt_intv_unit());
		qtIntv.setValue(data.getQt_intv());
		ecgInfoBuilder.addAdditionalInfo(qtIntv);
		
		MeasurementDataWaveForm.WaveformDetail.Builder qtcIntv = MeasurementDataWaveForm.WaveformDetail.newBuilder();
		qtcIntv.setName("qtc_intv");
		if(data.getQtc_intv_unit() != null)
			qtcIntv.setUnit(data.getQtc_intv_unit());
		qtcIntv.setValue(data.getQtc_intv());
		ecgInfoBuilder.addAdditionalInfo(qtcIntv);
		
		MeasurementDataWaveForm.WaveformDetail.Builder stElev = MeasurementDataWaveForm.WaveformDetail.newBuilder();
		stElev.setName("st_elev");
		if(data.getSt_elev_unit() != null)
			stElev.setUnit(data.getSt_elev_unit());
		stElev.setValue(data.getSt_elev());
		ecgInfoBuilder.addAdditionalInfo(stElev);
		
		MeasurementDataWaveForm.WaveformDetail.Builder sampleTime = MeasurementDataWaveForm.WaveformDetail.newBuilder();
		sampleTime.setName("sample_time");
		if(data.getSample_time_unit() != null)
			sampleTime.setUnit(data.getSample_time_unit());
		sampleTime.setValue(data.getSample_time());
		ecgInfoBuilder.addAdditionalInfo(sampleTime);
		
		//flag
		MeasurementDataWaveForm.WaveformFlag.Builder pacFlag = MeasurementDataWaveForm.WaveformFlag.newBuilder();
		pacFlag.setName("pac_flag");
		pacFlag.setValue(data.isPac_flag());
		ecgInfoBuilder.addFlagInfo(pacFlag);
		
		MeasurementDataWaveForm.WaveformFlag.Builder pvcFlag = MeasurementDataWaveForm.WaveformFlag.newBuilder();
		pvcFlag.setName("pvc_flag");
		pvcFlag.setValue(data.isPvc_flag());
		ecgInfoBuilder.addFlagInfo(pvcFlag);
		
		ecgInfoBuilder.setName("ecg");
		
		return ecgInfoBuilder.build();
	}

}
