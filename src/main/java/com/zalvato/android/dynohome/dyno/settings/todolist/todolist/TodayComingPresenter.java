/*
 * Keeps today's pending and completed program groups in step with a task's done state and reports
 * back to the view. completeTask first marks the task on the server through the operation, and
 * only on success moves it locally; refreshTasks moves it locally with no network call. Both
 * routes go through refreshTasksList, which edits the lists of the same ProgramsEntity the
 * fragment holds. They then call the view's onCompleteTaskSuccess so the fragment rebuilds its
 * list from those lists. onDestroy clears the operation manager handed to each operation.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.todolist;

import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneProgramRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneTasksRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.ProgramType;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.ProgramsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.MarkTodoListTaskDoneOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoDoneEntity;

import java.util.Collections;
import java.util.Iterator;

public class TodayComingPresenter implements TodayComingTaskContract.TodayComingPresenterInt {

    private TodayComingTaskContract.TodayComingTaskViewInt mComingTaskView;

    /**
     * Shared with the view: the presenter changes its pending and completed lists in place rather
     * than building copies.
     */
    private ProgramsEntity mProgramsEntity;

    /**
     * Created once per presenter, passed into every server operation and cleared in onDestroy.
     */
    private OperationManager mOperationManager;

    public TodayComingPresenter(TodayComingTaskContract.TodayComingTaskViewInt view, ProgramsEntity programsEntity) {
        this.mComingTaskView = view;
        this.mProgramsEntity = programsEntity;
        this.mOperationManager = new OperationManager();
    }


    /**
     * A null entity is ignored and neither view callback is called. The local lists change only
     * after the server reports success; on failure they stay as they were.
     */
    @Override
    public void completeTask(final ToDoDoneEntity entity) {
        if(entity != null) {
            MarkTodoListTaskDoneOperation operation = new MarkTodoListTaskDoneOperation();
            operation.run(entity, new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {

                @Override
                public void onSuccess(DynoCloudEmptyData dynoCloudEmptyData) {
                    // The list move runs before the view callback so the view's rebuild sees the
                    // task in its new group.
                    refreshTasksList(entity);
                    mComingTaskView.onCompleteTaskSuccess();
                }

                @Override
                public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                    mComingTaskView.onCompleteTaskFail();
                }

            }, mOperationManager);
        }
    }

    /**
     * Used when the done state was already changed elsewhere, so only the local lists are updated
     * and the view is told it succeeded.
     */
    @Override
    public void refreshTasks(ToDoDoneEntity entity) {
        refreshTasksList(entity);
        mComingTaskView.onCompleteTaskSuccess();
    }

    /**
     * Moves the task matching both program_id and event_id from one group list to the other: done
     * true moves it from pending to completed, false moves it back. Only the first match moves,
     * and nothing changes when no task matches or the programs entity is null. For example,
     * marking event 7 of program 3 done takes it out of program 3's pending group and appends it
     * to program 3's completed group, creating that group if needed.
     */
    private void refreshTasksList(ToDoDoneEntity entity) {
        if(mProgramsEntity != null) {
            if (entity.isDone()) {
                //1.从pendingPrograms中移除完成的任务，
                OneTasksRecyclerViewEntity foundEntity = null;
                OneProgramRecyclerViewEntity entityProgram = null;

                // Iterators are used so a task and, when it empties, its program can be removed
                // during the loop.
                Iterator<OneProgramRecyclerViewEntity> programIterator = mProgramsEntity.getTodayPendingPrograms().iterator();
                while (programIterator.hasNext()) {
                    entityProgram = programIterator.next();
                    Iterator<OneTasksRecyclerViewEntity> taskIterator = entityProgram.getTasksList().iterator();
                    while (taskIterator.hasNext()) {
                        OneTasksRecyclerViewEntity taskEntity = taskIterator.next();
                        if (taskEntity.getProgram_id().equals(entity.getProgram_id()) && taskEntity.getEvent_id().equals(entity.getEvent_id())) {
                            taskIterator.remove();
                            foundEntity = taskEntity;
                            // The moved task object itself is reused in the target group, so its
                            // flag and type are updated here.
                            taskEntity.setDone(entity.isDone());
                            taskEntity.setProgramType(ProgramType.Completed);

                            // A program group with no tasks left is dropped from the pending list,
                            // e.g. one whose only task was just completed.
                            if (entityProgram.getTasksList().size() == 0) {
                                programIterator.remove();
                            }
                            break;
                        }
                    }
                    // After the inner break, entityProgram still refers to the group that held the
                    // task, which the clone below relies on even when that group was removed.
                    if (foundEntity != null) {
                        break;
                    }
                }

                //2.并把从pending中移除的任务放到completedPrograms中去
                if (foundEntity != null) {
                    boolean found = false;
                    for (OneProgramRecyclerViewEntity program : mProgramsEntity.getTodayCompletedPrograms()) {
                        if (program.getProgram_id().equals(entity.getProgram_id())) {
                            found = true;
                            program.getTasksList().add(foundEntity);
                            // Appending puts the task last, so the group is re-sorted with the
                            // entity's task comparator.
                            Collections.sort(program.getTasksList(), new ProgramsEntity.TaskComparator());
                            break;
                        }
                    }

                    if (!found) {
                        // No completed group exists for this program yet, so one is made from the
                        // source group's info, given this task, typed Completed and appended at
                        // the end of the completed list.
                        OneProgramRecyclerViewEntity program = entityProgram.cloneProgramEntityInfo();
                        program.getTasksList().add(foundEntity);
                        program.setProgramType(ProgramType.Completed);
                        mProgramsEntity.getTodayCompletedPrograms().add(program);
                    }
                }

            } else {
                //先从completedPrograms中寻找到该任务，
                OneTasksRecyclerViewEntity foundEntity = null;
                OneProgramRecyclerViewEntity entityProgram = null;

                // Mirror of the branch above: searches the completed groups and moves the task
                // back to pending with the same matching, removal and grouping rules.
                Iterator<OneProgramRecyclerViewEntity> programIterator = mProgramsEntity.getTodayCompletedPrograms().iterator();
                while (programIterator.hasNext()) {
                    entityProgram = programIterator.next();
                    Iterator<OneTasksRecyclerViewEntity> taskIterator = entityProgram.getTasksList().iterator();
                    while (taskIterator.hasNext()) {
                        OneTasksRecyclerViewEntity taskEntity = taskIterator.next();
                        if (taskEntity.getProgram_id().equals(entity.getProgram_id()) && taskEntity.getEvent_id().equals(entity.getEvent_id())) {
                            taskIterator.remove();
                            foundEntity = taskEntity;
                            taskEntity.setDone(entity.isDone());
                            taskEntity.setProgramType(ProgramType.Pending);

                            if (entityProgram.getTasksList().size() == 0) {
                                programIterator.remove();
                            }
                            break;
                        }
                    }
                    if (foundEntity != null) {
                        break;
                    }
                }

                //再把任务放入pendingPrograms中去
                if (foundEntity != null) {
                    boolean found = false;
                    for (OneProgramRecyclerViewEntity program : mProgramsEntity.getTodayPendingPrograms()) {
                        if (program.getProgram_id().equals(entity.getProgram_id())) {
                            found = true;
                            program.getTasksList().add(foundEntity);
                            Collections.sort(program.getTasksList(), new ProgramsEntity.TaskComparator());
                            break;
                        }
                    }

                    if (!found) {
                        // A new pending group is appended after the existing ones rather than
                        // placed by sorting.
                        OneProgramRecyclerViewEntity program = entityProgram.cloneProgramEntityInfo();
                        program.getTasksList().add(foundEntity);
                        program.setProgramType(ProgramType.Pending);
                        mProgramsEntity.getTodayPendingPrograms().add(program);
                    }
                }
            }
        }
    }


    /**
     * Called from the fragment's onDestroy.
     */
    @Override
    public void onDestroy() {
        if(mOperationManager != null) {
            mOperationManager.clear();
        }
    }
}
