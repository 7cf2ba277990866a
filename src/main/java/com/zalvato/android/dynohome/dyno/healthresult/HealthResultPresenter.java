/*
 * Presents one health measurement session on a screen of stacked fragments. It loads the session's
 * data, shows the first page, switches pages on request, fetches waveform detail when first asked
 * for, and mails any error codes the data carries. The constructor starts a background handler
 * thread and a HealthDataPresenter. When that presenter's init passes, the handler asks for the
 * data, and the model reports back through onHealthDataGet, which stores the entity. The first
 * page is posted once the entity is present and showFirstPage has been called, in either order.
 * mHealthDataEntity, mFirstPageShowed and mIfNeedShowFirstPage are shared between the handler
 * thread and the view's calls, and onDestroy stops the thread.
 */
package com.zalvato.android.dynohome.dyno.healthresult;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.healthresult.fragments.HealthResultFragment;
import com.zalvato.android.dynohome.dyno.healthresult.fragments.HealthResultFragmentFactory;
import com.zalvato.android.dynohome.dyno.healthresult.fragments.HealthResultOverViewFragment;
import com.zalvato.android.dynohome.dyno.healthresult.viewholder.ViewHolderCallback.OnWaveformDataReceived;
import com.zalvato.android.dynohome.dyno.timeline.home.HealthDataPresenter;
import com.zalvato.android.dynohome.model.healthresult.model.HealthResultModel;
import com.zalvato.android.dynohome.model.healthresult.model.HealthResultModelImpl;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HealthGroupEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.PAGE_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.STATUS;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils.ErrorEvent;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetHealthResultWaveFormByIdOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UpdateSensorLastUsedTimeOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateSensorUsedTimeParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultWaveFromParamsEntity;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity.MapItem;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm.Waveform;
import com.zalvato.android.dynohome.utils.MailUtils;
import com.zalvato.android.dynohome.utils.MailUtils.MAIL_LOG_LEVEL;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.ECG;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.RESP;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.VITAL_SIGN;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;

/**
 * Serves both as the view's presenter and as the model's callback, so HealthResultModelImpl
 * reports its results straight into onHealthDataGet.
 */
public class HealthResultPresenter implements HealthResultContract.HealthResultPresenter, HealthResultModel.Callback {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private HealthResultContract.HealthResultView mHealthResultView;
    private FragmentManager mFragmentManager;
    private HealthResultModel mHealthResultModel;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Message codes dispatched by mHandler; each must stay distinct, because handleMessage
     * switches on them.
     */
    private final int MSG_SHOW_FIRST_PAGE= 0;
    private final int MSG_GET_HEALTH_DATA = 1;
    private final int MSG_SEND_ERROR_CODE_MAIL = 2;
    /**
     * Set only inside showFirstPageOperation, which makes the view's request and the data's
     * arrival share one flag.
     */
    private boolean mFirstPageShowed = false;
    /**
     * Set by showFirstPage; until then onHealthDataGet loads the data but does not post the first
     * page.
     */
    private boolean mIfNeedShowFirstPage = false;
    private HealthDataPresenter mHealthDataPresenter;
    /**
     * Null until onHealthDataGet; getWaveformData and sendHealthResultErrorCode read it directly,
     * so they need the data loaded first.
     */
    private HealthDataEntity mHealthDataEntity;

    public HealthResultPresenter(HealthResultContract.HealthResultView healthResultView) {
        mHealthResultView = healthResultView;
        mContext = healthResultView.getContext();
        mFragmentManager = healthResultView.getFragmentManager();
        mHealthResultModel = new HealthResultModelImpl(this);
        // The thread must be started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        // Messages run one at a time, in posting order, on the background thread, so fragment
        // display, data requests and mail building all run off the caller's thread.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LOGD(TAG, "handle message " + msg.what);
                switch (msg.what) {
                    case MSG_SHOW_FIRST_PAGE:
                        LOGD(TAG, "show first page.");
                        showHealthFragment(VITAL_SIGN, MOBILE_OVERVIEW);
                        break;
                    case MSG_GET_HEALTH_DATA:
                        generateHealthResultById(mHealthResultView.getKey());
                        break;
                    case MSG_SEND_ERROR_CODE_MAIL:
                        sendHealthResultErrorCode();
                        break;
                    default:
                        break;
                }
            }
        };
        mFirstPageShowed = false;
        // The refresh view stays up until onHealthDataGet hides it; if the data never arrives, it
        // stays shown.
        mHealthResultView.showRefreshView();
        // Loading starts only when this presenter reports pass; on false no request is made. The
        // same presenter later supplies group lists and statuses for the pages.
        mHealthDataPresenter = new HealthDataPresenter(mContext, new HealthDataPresenter.Callback() {
            @Override
            public void onDataInitFinished(boolean pass) {
                if (pass) {
                    mHandler.sendEmptyMessage(MSG_GET_HEALTH_DATA);
                }
            }
        });
    }

    @Override
    public void start() {

    }

    /**
     * Reuses the cached entity when its session id matches the view's key, ignoring case (cached
     * "ABC" and key "abc" count as a match), and goes straight to the first page without a new
     * model request.
     */
    private void generateHealthResultById(String sessionId) {
        if (mHealthDataEntity != null && mHealthDataEntity.getSessionId().equalsIgnoreCase(sessionId)) {
            Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
        } else {
            mHealthResultModel.getHealthData(sessionId, true);
        }
    }

    @Override
    public void switchHealthView(HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType) {
        showHealthFragment(dataType, pageType);
    }

    @Override
    public STATUS getHealthDataStatus(HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType, HealthDataEntity healthDataEntity) {
        return mHealthDataPresenter.getHealthDataStatus(dataType, pageType, healthDataEntity);
    }

    @Override
    public void getWaveformData(String key, String sessionId, final OnWaveformDataReceived callback) {
        if (mHealthDataEntity.getWaveformDetailList() == null) {
            final GetHealthResultWaveFromParamsEntity getHealthResultWaveFromEntity
                    = new GetHealthResultWaveFromParamsEntity(sessionId, "pb", key);
            final GetHealthResultWaveFormByIdOperation operation = new GetHealthResultWaveFormByIdOperation();
            final OperationCallBack<Waveform, ErrorEvent> listener = new OperationCallBack<Waveform, ErrorEvent>() {
                @Override
                public void onSuccess(Waveform waveformParsed) {
                    // A null parse result calls neither onSuccess nor onFail on the caller's
                    // callback, and nothing is cached.
                    if (waveformParsed != null) {
                        LOGD(TAG, "waveform start_time = " + waveformParsed.getStartTime());
                        LOGD(TAG, "waveform end_time = " + waveformParsed.getEndTime());
                        LOGD(TAG, "waveform session_id = " + waveformParsed.getSessionId());
                        List<MeasurementDataWaveForm.WaveformInfo> waveformList = waveformParsed.getFieldMemberList();
                        // Storing the list on the entity makes the next call take the cached
                        // branch and skip the network.
                        mHealthDataEntity.setWaveformDetailList(waveformList);
                        callback.onSuccess(waveformList);
                    }
                }

                @Override
                public void onFail(ErrorEvent errorEvent) {
                    LOGE(TAG, "Failed to get health waveform with error code " + errorEvent.getErrMsg());
                    callback.onFail();
                }
            };
            operation.run(getHealthResultWaveFromEntity, listener, true);
        } else {
            callback.onSuccess(mHealthDataEntity.getWaveformDetailList());
        }
    }

    @Override
    public void saveHealthDataProperties() {
        mHealthDataPresenter.saveDataToXml();
    }

    @Override
    public void onHealthDataListGet(long timeStamp, ArrayList<HealthDataEntity> list) {

    }

    @Override
    public void onHealthDataGet(String sessionId, HealthDataEntity healthDataEntity) {
        // The refresh view is hidden before anything else, including when the entity passed in is
        // null.
        mHealthResultView.hideRefreshView();
        mHealthDataEntity = healthDataEntity;
        // Posts the first page only if showFirstPage was already called; otherwise showFirstPage
        // posts it later, once it sees the stored entity.
        if (showFirstPageOperation()) {
            Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
        }
        // Error-code mail is sent only for data loaded right after a capture, and it is built on
        // the handler thread.
        if (mHealthDataEntity != null && mHealthResultView.getIsAfterCapture()) {
            Message.obtain(mHandler, MSG_SEND_ERROR_CODE_MAIL).sendToTarget();
        }
    }
    
    /**
     * Looks up the fragment by a tag derived from the data and page type, and creates one from the
     * factory when none exists. A fragment that already has arguments is treated as already added
     * and left unchanged, so repeated requests for the same page do not add it twice.
     */
    private void showHealthFragment(HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType) {
        String key = HealthResultUtils.getStringByDataPageType(dataType, pageType);
        HealthResultFragment fragment = (HealthResultFragment) mFragmentManager.findFragmentByTag(key);
        if (fragment == null) {
            fragment = HealthResultFragmentFactory.getFragment(dataType, pageType);
            LOGD(TAG, "new fragment for " + key + ", fragment is " + fragment);
        }
        ArrayList<HealthWrapperEntity> groupList = generateHealthWrapperEntityList(mHealthDataEntity, dataType, pageType);
        // Arguments are set only in the branch below, just before the fragment is added, so
        // non-null arguments mark a fragment that this method has already added.
        if (fragment.getArguments() != null) {
            LOGE(TAG, "fragment already active, return");
        } else {
            //For ECG and RESP, pass the segment type along with the data.
            if (dataType.equals(ECG)) {
                HealthResultFragment.putArgument(groupList, fragment, "ecg");
            } else if (dataType.equals(RESP)) {
                HealthResultFragment.putArgument(groupList, fragment, "resp");
            } else {
                HealthResultFragment.putArgument(groupList, fragment, null);
            }
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // The same key is used as the fragment tag and the back stack name, which lets back()
            // find the top fragment from the stack entry.
            transaction.add(R.id.health_data, fragment, key);
            transaction.addToBackStack(key);
            // commit throws IllegalStateException after the activity has saved its state; the
            // exception is only printed, so in that case the page is not shown.
            try {
                transaction.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * update default sensor last used time to cloud.
     */
    @Override
    public void updateSensorLastUsedTime() {
        // An empty stored name means there is no default sensor, so no request is sent.
        String defaultSensorName = (String) SPUtils.get("KEY_DEFAULT_SENSOR_NAME", "");
        if(defaultSensorName.length() != 0) {
            UpdateSensorLastUsedTimeOperation  operation = new UpdateSensorLastUsedTimeOperation();
            DynoCloudUpdateSensorUsedTimeParamsEntity paramsEntity = new DynoCloudUpdateSensorUsedTimeParamsEntity(defaultSensorName, "0");
            // Both outcomes are only logged; nothing on the screen depends on the result.
            operation.run(paramsEntity, new OperationCallBack() {
                @Override
                public void onSuccess(Object o) {
                    LOGD(TAG, "successfully to update sensor " + defaultSensorName + " last used time");
                }

                @Override
                public void onFail(Object o) {
                    LOGE(TAG, "Failed to update sensor " + defaultSensorName + " last used time");
                }
            });
        }
    }

    /**
     * Builds one wrapper per group that the HealthDataPresenter lists for this type and page, each
     * pairing that group with the same entity; no groups gives an empty list.
     */
    private ArrayList<HealthWrapperEntity> generateHealthWrapperEntityList(HealthDataEntity entity, HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType) {
        ArrayList<HealthGroupEntity> list = mHealthDataPresenter.get(dataType ,pageType);
        ArrayList<HealthWrapperEntity> resultList = new ArrayList<>();
        for (int i = 0 ; i < list.size(); i++) {
            HealthWrapperEntity wrapperEntity =  new HealthWrapperEntity(entity, list.get(i));
            resultList.add(wrapperEntity);
        }
        return resultList;
    }

    @Override
    public void back() {
        // Index of the top back stack entry; -1 means the stack is empty, and the screen is then
        // closed.
        int count = mFragmentManager.getBackStackEntryCount() - 1;
        if (count < 0) {
            mHealthResultView.finishView();
            return;
        } else {
            String key = mFragmentManager.getBackStackEntryAt(count).getName();
            HealthResultFragment fragment = (HealthResultFragment) mFragmentManager.findFragmentByTag(key);
            LOGD(TAG, "getCurrentFragment key is " + fragment);
            // With the overview page on top, back closes the screen instead of popping, so the
            // overview is never removed by itself.
            if (fragment instanceof HealthResultOverViewFragment) {
                mHealthResultView.finishView();
            } else {
                // Pops synchronously, so the previous page is on top when this returns.
                mFragmentManager.popBackStackImmediate();
            }
        }
    }

    @Override
    public void getHealthData() {
        // Does not go through showFirstPageOperation and does not set mFirstPageShowed; a
        // duplicate post is absorbed by showHealthFragment's arguments check.
        if (mHealthDataEntity != null && !mFirstPageShowed) {
            Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed before the thread quits, so no queued page display or mail
        // runs after teardown.
        mHealthResultModel.clear();
        mHandler.removeCallbacksAndMessages(null);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    @Override
    public void showFirstPage() {
        // The flag is set even before the data exists, so that onHealthDataGet can post the page
        // when the data arrives.
        mIfNeedShowFirstPage = true;
        if (mHealthDataEntity != null) {
            if (showFirstPageOperation()) {
                Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
            }
        }
    }

    /**
     * Synchronized so the check and the set happen as one step: it returns true only when the page
     * was requested and not yet shown, and marks it shown, so of the callers that use it only the
     * first gets true.
     */
    private synchronized boolean showFirstPageOperation() {
        if (mFirstPageShowed || !mIfNeedShowFirstPage) {
            return false;
        } else {
            mFirstPageShowed = true;
        }
        return true;
    }

    /**
     * Builds a mail body that starts with the session id line. For each item with a non-zero error
     * code count, it adds status, value and unit lines, a comma-separated code list (codes 3 and 7
     * give "error code: 3,7" and a newline) and a dashed separator.
     */
    private void sendHealthResultErrorCode() {
        HashMap<String, MapItem> dataList = mHealthDataEntity.getDataList();
        boolean hasError = false;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Session Id: " + mHealthDataEntity.getSessionId() + "\n");
        // HashMap iteration order is unspecified, so items may appear in any order in the mail.
        for (MapItem item : dataList.values()) {
            if (item.getDetail().getArrErrorCodeCount() != 0) {
                hasError = true;
                String dataName = item.getDetail().getName();
                stringBuilder.append(dataName + " status: " + item.getDetail().getStatus() + "\n");
                stringBuilder.append(dataName + " value: " + item.getDetail().getValue() + "\n");
                stringBuilder.append(dataName + " unit: " + item.getDetail().getUnit() + "\n");
                stringBuilder.append(dataName + " error code: ");
                for (int i = 0; i < item.getDetail().getArrErrorCodeCount(); i++) {
                    stringBuilder.append(item.getDetail().getArrErrorCode(i));
                    if (i != item.getDetail().getArrErrorCodeCount() - 1) {
                        stringBuilder.append(",");
                    } else {
                        stringBuilder.append("\n");
                    }
                }
                stringBuilder.append("----------------------------------");
            }
        }
        // Nothing is sent when no item has error codes, even though the session id line was
        // already built.
        if (hasError) {
            MailUtils.sendMail(mContext, MAIL_LOG_LEVEL.SEVERE, stringBuilder.toString());
        }
    }
}
