/*
 * Pairs the history screen's view with its presenter. The view asks the presenter for a page of
 * past tasks starting at an offset, and the presenter answers with either the parsed rows or an
 * error event.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.history;

import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneTasksRecyclerViewEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;

import java.util.ArrayList;

public interface HistoryContract {

    interface HistoryViewInt {
        void onGetHistoryListSuccess(final ArrayList<OneTasksRecyclerViewEntity> list, int serverSize);
        void onGetHistoryListFail(DynoCloudUtils.ErrorEvent errorEvent);
    }

    interface HistoryPresenterInt {
        void getHistoryTaskList(final int start);
        void onDestroy();
    }
}
