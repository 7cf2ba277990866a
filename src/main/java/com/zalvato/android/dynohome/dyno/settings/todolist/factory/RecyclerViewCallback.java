/*
 * Declares what a to-do row can ask of its host: mark a task done, open a task's detail screen, or
 * refresh the list, on top of what OperationCallback adds.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.factory;

import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneTasksRecyclerViewEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoDoneEntity;
import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;

public interface RecyclerViewCallback extends OperationCallback {
    void markTask(ToDoDoneEntity entity);
    void startTaskDetailAct(OneTasksRecyclerViewEntity entity);
    void refresh();
}
