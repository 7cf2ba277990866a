/*
 * Sets the two-way contract for the to-do list screen: the presenter fetches today's and upcoming
 * tasks and answers the view with either a ProgramsEntity or an ErrorEvent, and onDestroy lets the
 * view end the presenter's work.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.todolist;

import com.zalvato.android.dynohome.dyno.settings.todolist.entity.ProgramsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;

/**
 * 每期课的任务预览List 结构：
 * 一期课里面有多个任务
 */
public interface ToDoListContract {

    interface ToDoListViewInt {

        //获取到今天的Tasks和即将来临的Tasks后回调
        void onTasksGetSuccess(ProgramsEntity programsEntity);

        void onTasksGetError(DynoCloudUtils.ErrorEvent errorEvent);
    }

    interface ToDoListPresenterInt {

        //获取今天的To do Tasks和即将来临的Task
        void getTodayAndComingToDoTasks();

        void onDestroy();
    }
}
