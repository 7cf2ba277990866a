/*
 * Fetches the to-do tasks through GetTodayAndComingToDoTasksOperation and reshapes them into a
 * ProgramsEntity for the view, or forwards the ErrorEvent on failure. A task goes to the today
 * side if its event time is at or before now, where isDone splits it into pending or completed;
 * otherwise it goes to the coming side. Every program yields up to three per-type entities holding
 * only matching tasks, and flat timelines collect the same tasks across programs. All lists are
 * sorted with the ProgramsEntity comparators, and onDestroy clears the OperationManager the fetch
 * ran with.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.todolist;

import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneProgramRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneTasksRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.ProgramType;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.ProgramsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetTodayAndComingToDoTasksOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoTaskEntity;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class ToDoListPresenter implements ToDoListContract.ToDoListPresenterInt {

    private final String TAG = this.getClass().getSimpleName();

    private ToDoListContract.ToDoListViewInt mToDoListView;
    /**
     * Passed to the operation run below and cleared in onDestroy.
     */
    private OperationManager mOperationManager;

    public ToDoListPresenter(ToDoListContract.ToDoListViewInt toDoListView) {
        mToDoListView = toDoListView;
        mOperationManager = new OperationManager();
    }

    @Override
    public void getTodayAndComingToDoTasks() {
        GetTodayAndComingToDoTasksOperation getTodayAndComingToDoTasksOperation = new GetTodayAndComingToDoTasksOperation();
        // On success the callback parses before calling the view, so parseTaskList runs on
        // whatever thread the operation calls back on.
        getTodayAndComingToDoTasksOperation.run(null, new OperationCallBack<ToDoTaskEntity, DynoCloudUtils.ErrorEvent>(){
            @Override
            public void onSuccess(ToDoTaskEntity toDoTaskEntity) {
                ProgramsEntity programsEntity = parseTaskList(toDoTaskEntity);
                mToDoListView.onTasksGetSuccess(programsEntity);
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                mToDoListView.onTasksGetError(errorEvent);
            }
        }, mOperationManager);
    }

    /**
     * 将后台返回来的任务列表解析为使用的ProgramsEntity
     * 按时间拆分开今天的Today Task（Pending/Completed）和之后的Coming Task
     * @param toDoTaskEntity
     * @return
     */
    private ProgramsEntity parseTaskList(ToDoTaskEntity toDoTaskEntity) {

        // Only tasks dated at or before now are counted; coming tasks add to no counter.
        int numPendingTasks = 0;
        int numDoneTasks = 0;

        ArrayList<OneProgramRecyclerViewEntity> oneProgramRecyclerViewEntityArrayList = new ArrayList<>();

        // An empty program list yields a ProgramsEntity with five empty lists and all counts at
        // zero.
        for (ToDoTaskEntity.ProgramsBean programsBean : toDoTaskEntity.getPrograms()) {

            OneProgramRecyclerViewEntity oneProgramRecyclerViewEntity = new OneProgramRecyclerViewEntity(programsBean);
            oneProgramRecyclerViewEntityArrayList.add(oneProgramRecyclerViewEntity);
        }

        ProgramsEntity programsEntity = new ProgramsEntity();
        ArrayList<OneProgramRecyclerViewEntity> pendingPrograms = new ArrayList<>();
        ArrayList<OneProgramRecyclerViewEntity> donePrograms = new ArrayList<>();
        ArrayList<OneProgramRecyclerViewEntity> comingPrograms = new ArrayList<>();
        ArrayList<OneTasksRecyclerViewEntity> todayTimeLines = new ArrayList<>();
        ArrayList<OneTasksRecyclerViewEntity> comingTimeLines = new ArrayList<>();

        // The lists are filled and sorted only after these setters, so the result relies on the
        // entity keeping these same list objects.
        programsEntity.setTodayPendingPrograms(pendingPrograms);
        programsEntity.setTodayCompletedPrograms(donePrograms);
        programsEntity.setTodayTimeLines(todayTimeLines);
        programsEntity.setComingPrograms(comingPrograms);
        programsEntity.setComingTimeLines(comingTimeLines);

        LogUtils.LOGD(TAG, "oneProgramRecyclerViewEntityArrayList size = "+oneProgramRecyclerViewEntityArrayList.size());

        for (OneProgramRecyclerViewEntity oneProgramRecyclerViewEntity : oneProgramRecyclerViewEntityArrayList) {
            // Three entities are made per program with cloneProgramEntityInfo, one per
            // ProgramType. Each gets its own empty task list for the split below.
            OneProgramRecyclerViewEntity pendingPro = oneProgramRecyclerViewEntity.cloneProgramEntityInfo();
            pendingPro.setProgramType(ProgramType.Pending);
            ArrayList<OneTasksRecyclerViewEntity> pendingTasks = new ArrayList<>();
            pendingPro.setTasksList(pendingTasks);

            OneProgramRecyclerViewEntity donePro = oneProgramRecyclerViewEntity.cloneProgramEntityInfo();
            donePro.setProgramType(ProgramType.Completed);
            ArrayList<OneTasksRecyclerViewEntity> doneTasks = new ArrayList<>();
            donePro.setTasksList(doneTasks);

            OneProgramRecyclerViewEntity comingPro = oneProgramRecyclerViewEntity.cloneProgramEntityInfo();
            comingPro.setProgramType(ProgramType.Coming);
            ArrayList<OneTasksRecyclerViewEntity> comingTasks = new ArrayList<>();
            comingPro.setTasksList(comingTasks);

            LogUtils.LOGD(TAG, "viewEntity.getTasksList() size = "+oneProgramRecyclerViewEntity.getTasksList().size());
            for (OneTasksRecyclerViewEntity oneTasksRecyclerViewEntity : oneProgramRecyclerViewEntity.getTasksList()) {
                // A task goes to the today side when the time getUTCDate returns for its event
                // date is at or before the current time. So a task from three days ago also counts
                // as today, while one an hour ahead goes to coming.
                Date utc = DateFormatUtils.getUTCDate(oneTasksRecyclerViewEntity.getEvent_date());
                LogUtils.LOGD(TAG, "utcDate.getTime() <= System.currentTimeMillis() =  "+ (utc.getTime() <= System.currentTimeMillis()));
                if (utc.getTime() <= System.currentTimeMillis()){
                    if (oneTasksRecyclerViewEntity.isDone()) {
                        oneTasksRecyclerViewEntity.setProgramType(ProgramType.Completed);
                        doneTasks.add(oneTasksRecyclerViewEntity);
                        ++numDoneTasks;
                    } else {
                        oneTasksRecyclerViewEntity.setProgramType(ProgramType.Pending);
                        pendingTasks.add(oneTasksRecyclerViewEntity);
                        ++numPendingTasks;
                    }

                    // The today timeline mixes pending and completed tasks from all programs; each
                    // task object also sits in its program's list.
                    todayTimeLines.add(oneTasksRecyclerViewEntity);
                }
                else{
                    oneTasksRecyclerViewEntity.setProgramType(ProgramType.Coming);
                    comingTimeLines.add(oneTasksRecyclerViewEntity);
                    comingTasks.add(oneTasksRecyclerViewEntity);
                }
            }

            // Only non-empty entities are kept. For example, a program with two done tasks and one
            // future task appears in donePrograms and comingPrograms but not in pendingPrograms.
            if (pendingTasks.size() > 0) {
                pendingPrograms.add(pendingPro);
            }
            if (doneTasks.size() > 0) {
                donePrograms.add(donePro);
            }
            if (comingTasks.size() > 0){
                comingPrograms.add(comingPro);
            }

            //将Task按照一定规则排序

            Collections.sort(pendingTasks, new ProgramsEntity.TaskComparator());
            Collections.sort(doneTasks, new ProgramsEntity.TaskComparator());
            Collections.sort(comingTasks, new ProgramsEntity.TaskComparator());

        }

        LogUtils.LOGD(TAG, "pending = "+numPendingTasks +", done = "+ numDoneTasks);
        // The total covers today only: 3 pending, 2 done and 4 coming tasks give a total of 5.
        programsEntity.setTotalTasks(numPendingTasks + numDoneTasks);
        programsEntity.setPendingTasks(numPendingTasks);
        programsEntity.setDoneTasks(numDoneTasks);

        /**
         * 对各类Program列表进行排序
         */
        Collections.sort(pendingPrograms, new ProgramsEntity.ProgramComparator());
        // Program lists are ordered by ProgramComparator once all programs have been split.
        Collections.sort(donePrograms, new ProgramsEntity.ProgramComparator());
        Collections.sort(comingPrograms, new ProgramsEntity.ProgramComparator());

        /**
         * 对时间线上的Tasks进行排序
         */
        Collections.sort(todayTimeLines, new ProgramsEntity.TaskComparator());
        // The timelines are sorted across all programs together, so their order comes from
        // TaskComparator rather than from program order.
        Collections.sort(comingTimeLines, new ProgramsEntity.TaskComparator());

        return programsEntity;
    }




    @Override
    public void onDestroy() {
        // Clears the manager the fetch ran with; the fragment calls this from its own onDestroy.
        if (mOperationManager != null) {
            mOperationManager.clear();
        }
    }
}
