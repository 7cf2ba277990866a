/*
 * Fetches pages of past to-do tasks from the cloud and turns them into timeline rows for the
 * history view. Each getHistoryTaskList call runs one GetHistoryToDoTasksOperation, registered
 * with this presenter's OperationManager. On success, the response's programs are flattened into a
 * sorted row list and passed to the view. On failure, the error event is passed through unchanged.
 * onDestroy clears the manager.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.history;

import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneTasksRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.ProgramType;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.ProgramsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetHistoryToDoTasksOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoTaskEntity;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryPresenter implements HistoryContract.HistoryPresenterInt {
    private final String TAG = this.getClass().getSimpleName();

    private HistoryContract.HistoryViewInt mView;

    private OperationManager mOperationManager;

    public HistoryPresenter(HistoryContract.HistoryViewInt view) {
        mView = view;
        mOperationManager = new OperationManager();
    }

    @Override
    public void getHistoryTaskList(final int start) {

        GetHistoryToDoTasksOperation operation = new GetHistoryToDoTasksOperation();
        // The offset is sent as a decimal string, so start 20 goes out as "20".
        operation.run(String.valueOf(start), new OperationCallBack<ToDoTaskEntity, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(ToDoTaskEntity toDoTaskEntity) {
                ArrayList<OneTasksRecyclerViewEntity> list = parseTasksList(toDoTaskEntity);
                // The view's serverSize parameter receives the requested start offset, not a
                // figure taken from the response.
                mView.onGetHistoryListSuccess(list, start);
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                mView.onGetHistoryListFail(errorEvent);
            }
        }, mOperationManager);
    }

    @Override
    public void onDestroy() {
        if (mOperationManager != null) {
            mOperationManager.clear();
        }
    }

    /**
     * Flattens every program's tasks into one list, tags each as a History row, and then sorts
     * them with ProgramsEntity.TaskComparator. Two programs with 3 and 1 tasks give 4 rows. A
     * response with no programs gives an empty list, which the fragment treats as nothing to add.
     */
    public ArrayList<OneTasksRecyclerViewEntity> parseTasksList(ToDoTaskEntity entity) {

        ArrayList<OneTasksRecyclerViewEntity> list = new ArrayList<>();

        LogUtils.LOGD(TAG, "program num: " + entity.getPrograms().size());
        for (ToDoTaskEntity.ProgramsBean programsBean : entity.getPrograms()) {

            LogUtils.LOGD(TAG, "task num: " + programsBean.getTasks().size());
            for (ToDoTaskEntity.ProgramsBean.TasksBean tasksBean : programsBean.getTasks()) {

                OneTasksRecyclerViewEntity task = new OneTasksRecyclerViewEntity(tasksBean, ProgramType.History);
                LogUtils.LOGD(TAG, "task bean start time: " + tasksBean.getStart_time());
                LogUtils.LOGD(TAG, "OneTask start time: " + task.getStart_time());
                list.add(task);
            }
        }
        Collections.sort(list, new ProgramsEntity.TaskComparator());
        return list;
    }
}
