/*
 * Pairs the presenter that moves a today task between pending and completed with the view it calls
 * back on success or failure.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.todolist;

import android.content.Context;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoDoneEntity;

public interface TodayComingTaskContract {


    interface TodayComingPresenterInt {

        void completeTask(ToDoDoneEntity entity);

        void refreshTasks(ToDoDoneEntity entity);

        void onDestroy();
    }


    interface TodayComingTaskViewInt {
        Context getContext();

        void onCompleteTaskSuccess();

        void onCompleteTaskFail();
    }
}
