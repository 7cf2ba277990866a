/*
 * Defines the view and presenter interfaces that connect AdoreSyncActivity and AdoreSyncPresenter
 * for a batch upload of selected records.
 */
package com.zalvato.android.dynohome.dyno.capture.sync;

import com.zalvato.android.dynohome.dyno.utils.AdoreData;
import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

import java.util.List;

public class AdoreSyncContract {
    public interface View extends BaseView<Presenter> {
        void showLoading(boolean isShow);

        /**
         * Receives true only when every item in the batch uploaded and returned a session id.
         */
        void uploadCompleted(boolean completed);


    }

    public interface Presenter extends BasePresenter {

        void uploadAdoreSyncData(List<AdoreData> adoreDataList);

    }
}
