/*
 * Shows coming tasks in one RecyclerView, which the user switches between a programs list and a
 * timeline list with a radio group. onCreateView reads a ProgramsEntity and an optional error
 * message from the fragment arguments. It builds one adapter per list from the entity's coming
 * programs and coming timelines, and both adapters share one callback that opens
 * TaskDetailsActivity for a tapped task. initRadioGroup then clicks the programs button, so the
 * checked-change listener records the mode, sets the list title and calls refreshProgramsUI.
 * refreshProgramsUI attaches the matching adapter only when there is no error and the data is not
 * empty.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.todolist;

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
import com.zalvato.android.dynohome.ui.recyclerview.BaseRecyclerViewListAdapter;
import com.zalvato.android.dynohome.ui.recyclerview.CustomItemDecoration;

public class ComingTaskFragment extends BaseFragment {
    /**
     * Bundle keys the caller uses to pass the ProgramsEntity parcelable and an error string.
     */
    public final static String ARGUMENT_ENTITY = "argument_entity";
    public final static String ARGUMENT_ERROR = "argument_error";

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

    @BindView(R.id.list_name)
    TextView tvListName;

    /**
     * The two list modes. mLastSelect holds the one checked last and starts on programs;
     * refreshProgramsUI reads it to pick an adapter.
     */
    private final int SELECT_PROGRAMS = 0;
    private final int SELECT_TIMELINE = 1;
    private int mLastSelect = SELECT_PROGRAMS;

    ProgramsEntity mProgramsEntity;
    BaseRecyclerViewListAdapter<OneProgramRecyclerViewEntity> mProgramsAdapter;
    BaseRecyclerViewListAdapter mTimeLineAdapter;
    OneTasksRecyclerViewEntity mCurrentTaskEntity;
    RecyclerView.ItemDecoration mDecoration;
    RecyclerViewCallback mRecyclerViewCallback;

    String mErrorMsg = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.coming_task_frag, container, false);
        ButterKnife.bind(this, view);
        // If the arguments are absent, no adapters are built, and refreshProgramsUI returns early
        // because mProgramsEntity stays null.
        Bundle argument = getArguments();
        if (argument != null) {
            mProgramsEntity = argument.getParcelable(ARGUMENT_ENTITY);
            mErrorMsg = argument.getString(ARGUMENT_ERROR, null);

            if (mProgramsEntity != null) {
                // Shared by both adapters. Only startTaskDetailAct does work here: it remembers
                // the tapped task and opens its detail screen with the task as the extra.
                mRecyclerViewCallback = new RecyclerViewCallback() {
                    @Override
                    public void markTask(ToDoDoneEntity entity) {
                    }

                    @Override
                    public void startTaskDetailAct(OneTasksRecyclerViewEntity entity) {
                        mCurrentTaskEntity = entity;
                        Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
                        intent.putExtra(TaskDetailsActivity.ARGUMENT, entity);
                        startActivity(intent);
                    }

                    @Override
                    public void refresh() {
                    }
                };
                mProgramsAdapter = new BaseRecyclerViewListAdapter(new ProgramsRecyclerViewFactory(), mRecyclerViewCallback);
                mTimeLineAdapter = new BaseRecyclerViewListAdapter(new TimlineRecyclerViewFactory(), mRecyclerViewCallback);

                // Both adapters get their data now, but neither is attached until a radio button
                // change calls refreshProgramsUI.
                mProgramsAdapter.setData(mProgramsEntity.getComingPrograms());
                mTimeLineAdapter.setData(mProgramsEntity.getComingTimeLines());

                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                rvTaskRecyclerView.setLayoutManager(layoutManager);

                // Drops a decoration kept from an earlier call before adding a fresh one, so this
                // list holds a single CustomItemDecoration.
                if (mDecoration != null) {
                    rvTaskRecyclerView.removeItemDecoration(mDecoration);
                }
                mDecoration = new CustomItemDecoration(getActivity(), 10);
                rvTaskRecyclerView.addItemDecoration(mDecoration);
            }
        }

        // Runs after the arguments are read, because the initial click reaches refreshProgramsUI,
        // which depends on mProgramsEntity and mErrorMsg.
        initRadioGroup();
        return view;
    }

    private void initRadioGroup() {
        rgProgramTimeLine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // An unknown id leaves mLastSelect and the title unchanged but still refreshes the
                // list.
                switch (id) {
                    case R.id.task_list:
                        mLastSelect = SELECT_PROGRAMS;
                        tvListName.setText(R.string.tab_programs);
                        break;
                    case R.id.timeline_list:
                        mLastSelect = SELECT_TIMELINE;
                        tvListName.setText(R.string.tab_timeline);
                        break;
                    default:
                        break;
                }

                refreshProgramsUI();
            }
        });

        // Clicking the programs button through performClick fires the listener registered just
        // above, so the title and adapter start in programs mode; the listener has to be set first
        // for this to take effect.
        rbPrograms.performClick();
    }

    private void refreshProgramsUI() {
        // With an error message or no entity, no adapter is attached and the list stays empty.
        if (mErrorMsg != null || mProgramsEntity == null) {
            return;
        }
        // If the chosen list has no data, the current adapter is left in place. For example,
        // switching to timeline with zero coming programs keeps the programs adapter showing.
        if (mLastSelect == SELECT_PROGRAMS) {
            if (mProgramsEntity.getTotalTasks() != 0) {
                rvTaskRecyclerView.setAdapter(mProgramsAdapter);
            }
        } else if (mLastSelect == SELECT_TIMELINE) {
            if (mProgramsEntity.getComingPrograms().size() != 0) {
                rvTaskRecyclerView.setAdapter(mTimeLineAdapter);
            }
        }
    }
}
