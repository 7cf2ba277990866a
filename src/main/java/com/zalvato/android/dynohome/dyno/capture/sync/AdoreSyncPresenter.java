/*
 * Uploads a batch of records to the cloud, starting one InsertSessionDataOperation per record from
 * a network-IO executor thread. A shared countdown, set to the batch size, and a shared failure
 * flag track the replies. The reply that brings the count below one reports to the view. A reply
 * counts as failed when the request fails or when a success carries no session id. start() must
 * run before any upload because it creates the OperationManager passed with every request.
 */
package com.zalvato.android.dynohome.dyno.capture.sync;

import android.util.Log;

import com.zalvato.android.dynohome.dyno.utils.AdoreData;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.InsertSessionDataOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudInsertSessionDataResponseEntity;
import com.zalvato.android.dynohome.utils.AppExecutors;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdoreSyncPresenter implements AdoreSyncContract.Presenter  {

    private static final String TAG = "AdoreSyncPresenter";
    private final AdoreSyncContract.View mAdoreSyncView;

    private OperationManager mOperationManager;

    /**
     * Replies still outstanding in the current batch; for example, three records start it at 3,
     * and the third reply to arrive drops it to 0 and reports.
     */
    private AtomicInteger adoreDataCounter = new AtomicInteger(0);

    /**
     * Whether any upload in the current batch has failed.
     */
    private final AtomicBoolean adoreDataFailed = new AtomicBoolean(false);

    public AdoreSyncPresenter(AdoreSyncContract.View adoreSyncView) {
        mAdoreSyncView = adoreSyncView;
        mAdoreSyncView.setPresenter(this);

    }

    @Override
    public void start() {
        mOperationManager = new OperationManager();

    }

    @Override
    public void uploadAdoreSyncData(final List<AdoreData> adoreDataList) {
        mAdoreSyncView.showLoading(true);

        // Both are reset before any request so an earlier batch's state does not carry over. An
        // empty list leaves the count at 0 and sends no request, so uploadCompleted is not called.
        adoreDataFailed.set(false);
        adoreDataCounter.set(adoreDataList.size());

        // The list is iterated on the executor thread, and each insertSessionData reply decrements
        // the shared count.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                for(AdoreData adoreData: adoreDataList){
                    insertSessionData(adoreData.getData());
                }
            }
        });

    }

    private void insertSessionData(byte[] sessionData) {

        InsertSessionDataOperation insertSessionDataOperation = new InsertSessionDataOperation();

        insertSessionDataOperation.run(insertSessionDataOperation.generateParams(sessionData), new OperationCallBack<DynoCloudInsertSessionDataResponseEntity, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(DynoCloudInsertSessionDataResponseEntity data) {
                // A success without a session id counts as a failed item.
                String sessionId = data.getSession_id();
                if (sessionId != null) {
                    Log.d(TAG, "Upload session data successful, session id = " + sessionId);

                    adoreDataCounter.getAndDecrement();

                    // Only the reply that brings the count to zero reports. If an earlier item
                    // failed, the last success reports false.
                    if(adoreDataCounter.get()<1) {
                        // On full success loading stays shown, because the activity next runs the
                        // device DELETE, whose callback hides it.
                        if (adoreDataFailed.get()) {
                            mAdoreSyncView.showLoading(false);
                        }
                        mAdoreSyncView.uploadCompleted(!adoreDataFailed.get());
                    }

                } else {
                    Log.e(TAG, "Upload session data couldn't get session id");
                    adoreDataFailed.set(true);
                    adoreDataCounter.getAndDecrement();
                    if(adoreDataCounter.get()<1) {
                        mAdoreSyncView.showLoading(false);
                        mAdoreSyncView.uploadCompleted(false);
                    }
                }

            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent error) {
                Log.e(TAG, "Upload session data failed, error message = " + error.getErrMsg());
                adoreDataFailed.set(true);
                adoreDataCounter.getAndDecrement();
                if(adoreDataCounter.get()<1) {
                    mAdoreSyncView.showLoading(false);
                    mAdoreSyncView.uploadCompleted(false);
                }
            }
        }, false, mOperationManager, 0);
    }


}
