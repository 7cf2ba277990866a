/*
 * Shows today's task progress as done and pending counts and a percentage ring, with a list that
 * switches between program groups and a timeline. onCreateView reads a ProgramsEntity and an error
 * message from the arguments. Only when the entity is present does it build the presenter, the two
 * adapters sharing one callback, and the list layout. The radio group listener then picks which
 * adapter the list shows. Marking a task goes through the presenter, and a result from the task
 * detail screen moves the task locally; either way onCompleteTaskSuccess rebuilds the program list
 * from the entity the presenter edited.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.todolist;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneProgramRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneTasksRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.ProgramsEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.factory.ProgramsRecyclerViewFactory;
import com.zalvato.android.dynohome.dyno.settings.todolist.factory.RecyclerViewCallback;
import com.zalvato.android.dynohome.dyno.settings.todolist.factory.TimlineRecyclerViewFactory;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoDoneEntity;
import com.zalvato.android.dynohome.ui.capture.DetailValueRoundView;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.ui.recyclerview.BaseRecyclerViewListAdapter;
import com.zalvato.android.dynohome.ui.recyclerview.CustomItemDecoration;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;

public class TodayTaskFragment extends BaseFragment implements TodayComingTaskContract.TodayComingTaskViewInt {

    /**
     * Argument key for the parcelable ProgramsEntity; without it no presenter or adapters are
     * created.
     */
    public final static String ARGUMENT_ENTITY = "argument_entity";
    /**
     * Argument key for an error message; any non-null value stops refreshProgramsUI from attaching
     * an adapter.
     */
    public final static String ARGUMENT_ERROR = "argument_error";

    @BindView(R.id.task_done_percent)
    DetailValueRoundView mTaskDonePercent;

    @BindView(R.id.done_number)
    TextView mTaskDoneNum;

    @BindView(R.id.pending_number)
    TextView mTaskPendingNum;

    @BindView(R.id.percent_value)
    TextView mPercentValue;

    @BindView(R.id.task_timeline_layout)
    RadioGroup rgProgramTimeLine;

    @BindView(R.id.task_list)
    RadioButton rbPrograms;

    @BindView(R.id.timeline_list)
    RadioButton rbTimeline;

    @BindView(R.id.tasks_recycler_view)
    RecyclerView rvTaskRecyclerView;

    @BindView(R.id.warning_text_vew)
    TextView tvErrorMessage;

    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    @BindView(R.id.list_name)
    TextView tvListName;

    /**
     * Values for mLastSelect, set by the radio group listener.
     */
    private final int SELECT_PROGRAMS = 0;
    private final int SELECT_TIMELINE = 1;

    private int mLastSelect = SELECT_PROGRAMS;

    ProgramsEntity mProgramsEntity;

    BaseRecyclerViewListAdapter<OneProgramRecyclerViewEntity> mProgramsAdapter;

    BaseRecyclerViewListAdapter mTimeLineAdapter;

    String mErrorMsg = null;

    /**
     * Task last opened in the detail screen, read back in onActivityResult.
     */
    OneTasksRecyclerViewEntity mCurrentTaskEntity;

    RecyclerView.ItemDecoration mDecoration;

    TodayComingTaskContract.TodayComingPresenterInt mTodayComingPresenter;

    RecyclerViewCallback mRecyclerViewCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle data) {
        super.onCreateView(inflater, container, data);
        View root = inflater.inflate(R.layout.mobile_today_tasks_frag, container, false);
        ButterKnife.bind(this, root);

        // The ring starts at 270 degrees and spans a full circle, with 0 progress until counts are
        // known.
        mTaskDonePercent.setStartAngle(270);
        mTaskDonePercent.setSweepAngle(360);
        mTaskDonePercent.setProgress(0);

        Bundle argument = getArguments();
        if (argument != null) {
            mProgramsEntity = argument.getParcelable(ARGUMENT_ENTITY);
            mErrorMsg = argument.getString(ARGUMENT_ERROR, null);
            if(mProgramsEntity != null) {
                mTaskDoneNum.setText(String.valueOf(mProgramsEntity.getDoneTasks()));
                mTaskPendingNum.setText(String.valueOf(mProgramsEntity.getPendingTasks()));
                if(mProgramsEntity.getTotalTasks() != 0) {
                    // Truncates: 1 done of 3 gives 33.3, shown as 33, and 2 of 3 gives 66;
                    // refreshPrograms later rounds instead. With a zero total the ring stays at 0
                    // and the percent text is left unchanged.
                    int percent = (int) ((float) mProgramsEntity.getDoneTasks() / (float)mProgramsEntity.getTotalTasks() * 100);
                    mTaskDonePercent.setProgress(percent);
                    mPercentValue.setText(String.valueOf(percent));
                }

                // The presenter gets this same entity object, so its edits are what
                // refreshPrograms reads back.
                mTodayComingPresenter = new TodayComingPresenter(TodayTaskFragment.this, mProgramsEntity);

                mRecyclerViewCallback = new RecyclerViewCallback() {
                    @Override
                    public void markTask(ToDoDoneEntity entity) {
                        // The loading view is shown before the call and hidden in
                        // onCompleteTaskSuccess or onCompleteTaskFail.
                        mLoadingView.show();
                        mTodayComingPresenter.completeTask(entity);
                    }

                    @Override
                    public void refresh() {

                    }

                    @Override
                    public void startTaskDetailAct(OneTasksRecyclerViewEntity entity) {
                            mCurrentTaskEntity = entity;
                            Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
                            // The detail screen gets the task under the argument key; request code
                            // 0 is the one onActivityResult accepts.
                            intent.putExtra("argument", entity);
                            startActivityForResult(intent, 0);

                    }
                };

                // Both adapters share the callback, so marking or opening a task works the same
                // from either list.
                mProgramsAdapter = new BaseRecyclerViewListAdapter(new ProgramsRecyclerViewFactory(), mRecyclerViewCallback);
                mTimeLineAdapter = new BaseRecyclerViewListAdapter(new TimlineRecyclerViewFactory(), mRecyclerViewCallback);
                // The program list gets a fresh flat list from refreshPrograms, which also
                // rewrites the counts and percent set above; the timeline list takes the entity's
                // own list.
                mProgramsAdapter.setData(refreshPrograms());
                mTimeLineAdapter.setData(mProgramsEntity.getTodayTimeLines());

                RecyclerView.LayoutManager layoutManager;
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                rvTaskRecyclerView.setLayoutManager(layoutManager);
                // Removes a decoration this fragment added earlier so only one is attached.
                if (mDecoration != null) {
                    rvTaskRecyclerView.removeItemDecoration(mDecoration);
                }
                mDecoration = new CustomItemDecoration(getActivity(), 10);
                rvTaskRecyclerView.addItemDecoration(mDecoration);
            }
        }

        // Runs whether or not an entity was given; refreshProgramsUI then does nothing without
        // one.
        initRadioGroup();

        return root;
    }

    private void initRadioGroup() {
        rgProgramTimeLine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.task_list:
                            mLastSelect = SELECT_PROGRAMS;
                            tvListName.setText(R.string.tab_programs);
                        break;

                    case R.id.timeline_list:
                            mLastSelect = SELECT_TIMELINE;
                            tvListName.setText(R.string.tab_timeline);
                        break;
                }

                refreshProgramsUI();
            }
        });

        // Selects the programs tab at start; when this changes the check, the listener sets the
        // label and the adapter.
        rbPrograms.performClick();
    }

    /**
     * Attaches the adapter for the chosen tab only when there is no error and that tab has
     * something to show: total tasks for programs, coming programs for the timeline. Otherwise the
     * list keeps whatever adapter it already had.
     */
    private void refreshProgramsUI() {
        if(mErrorMsg == null && mProgramsEntity != null) {
            if (mLastSelect == SELECT_PROGRAMS) {
                if(mProgramsEntity.getTotalTasks() != 0) {
                    rvTaskRecyclerView.setAdapter(mProgramsAdapter);
                }
            } else if (mLastSelect == SELECT_TIMELINE) {
                if(mProgramsEntity.getComingPrograms().size() != 0) {
                    rvTaskRecyclerView.setAdapter(mTimeLineAdapter);
                }
            }
        }
    }

    /**
     * Called by the presenter after its lists changed. The program adapter gets a rebuilt list,
     * while the timeline adapter keeps its data and is only notified.
     */
    @Override
    public void onCompleteTaskSuccess() {
        mLoadingView.hide();
        mProgramsAdapter.setData(refreshPrograms());
        mProgramsAdapter.notifyDataSetChanged();
        mTimeLineAdapter.notifyDataSetChanged();
    }

    /**
     * The local lists are unchanged at this point, so only the loading view and an error dialog
     * are handled.
     */
    @Override
    public void onCompleteTaskFail() {
        mLoadingView.hide();
        showServerErrorDialog();
    }

    private void showServerErrorDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.server_error)
                .setMessage(R.string.server_error_msg)
                .setPositiveButton(R.string.server_error_positive, null)
                .create();
        dialog.show();
    }
    /**
     * Builds the program list as pending groups followed by completed groups, skipping null or
     * empty groups, and counts their tasks. The counts are written back into the entity and the
     * labels. The percent here is rounded: 2 done of 3 gives 66.7 + 0.5 = 67.17, shown as 67. With
     * no tasks in either group, the ring and percent text keep their last values.
     */
    private ArrayList<OneProgramRecyclerViewEntity> refreshPrograms() {
        ArrayList<OneProgramRecyclerViewEntity> list = new ArrayList<>();

        int i;
        LogUtils.LOGD(TAG, "Today pending programs = " + mProgramsEntity.getTodayPendingPrograms().size());
        LogUtils.LOGD(TAG, "Today completed programs = " + mProgramsEntity.getTodayCompletedPrograms().size());
        int pendingNum = 0;
        for(i = 0; i < mProgramsEntity.getTodayPendingPrograms().size(); i ++) {
            if(mProgramsEntity.getTodayPendingPrograms().get(i) != null
                    && mProgramsEntity.getTodayPendingPrograms().get(i).getTasksList().size() != 0) {
                list.add(mProgramsEntity.getTodayPendingPrograms().get(i));
                pendingNum += mProgramsEntity.getTodayPendingPrograms().get(i).getTasksList().size();
            }
        }

        int completedNum = 0;
        for(i = 0; i < mProgramsEntity.getTodayCompletedPrograms().size(); i ++) {
            if(mProgramsEntity.getTodayCompletedPrograms().get(i) != null
                    && mProgramsEntity.getTodayCompletedPrograms().get(i).getTasksList().size() != 0) {
                list.add(mProgramsEntity.getTodayCompletedPrograms().get(i));
                completedNum += mProgramsEntity.getTodayCompletedPrograms().get(i).getTasksList().size();
            }
        }

        mProgramsEntity.setPendingTasks(pendingNum);
        mProgramsEntity.setDoneTasks(completedNum);

        mTaskDoneNum.setText(String.valueOf(completedNum));
        mTaskPendingNum.setText(String.valueOf(pendingNum));

        if((pendingNum + completedNum) != 0) {
            int percent = (int)((float)completedNum / (float)(completedNum + pendingNum) * 100 + 0.5);
            mPercentValue.setText(String.valueOf(percent));
            mTaskDonePercent.setProgress(percent);
        }

        LogUtils.LOGD(TAG, "programs size = " + list.size());
        return list;
    }



    /**
     * Lets the presenter clear its operation manager before the fragment is torn down; the
     * presenter is null when no entity was given.
     */
    @Override
    public void onDestroy() {
        if(mTodayComingPresenter != null) {
            mTodayComingPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 0 with result code 0 and a result intent is handled (Back gives none).
        // When the extra is missing, the task's current done state is kept.
        if(requestCode == 0 && resultCode == 0 && data != null && mCurrentTaskEntity != null) {
            boolean done = data.getBooleanExtra("task_status", mCurrentTaskEntity.isDone());
            mCurrentTaskEntity.setDone(done);

            ToDoDoneEntity entity = new ToDoDoneEntity();
            entity.setEvent_date(mCurrentTaskEntity.getEvent_date());
            entity.setEvent_id(mCurrentTaskEntity.getEvent_id());
            entity.setProgram_id(mCurrentTaskEntity.getProgram_id());
            entity.setDone(mCurrentTaskEntity.isDone());
            mTodayComingPresenter.refreshTasks(entity);
        }
    }

}
