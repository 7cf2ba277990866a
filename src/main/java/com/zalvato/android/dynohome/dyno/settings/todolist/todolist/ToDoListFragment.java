package com.zalvato.android.dynohome.dyno.settings.todolist.todolist;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.ProgramsEntity;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class ToDoListFragment extends BaseFragment implements ToDoListContract.ToDoListViewInt{

    ToDoListContract.ToDoListPresenterInt mToDoListPresenter;
    /**
     * Null until a fetch succeeds; it is passed as argument_entity to each child fragment when
     * that child is first made.
     */
    ProgramsEntity mProgramsEntity = null;
    /**
     * Set only on failure, and passed to a new child as argument_error.
     */
    String mErrorMsg = null;
    /**
     * Set first in onDestroy, so presenter callbacks that arrive later return without touching
     * views.
     */
    boolean mIsDestroy = false;

    @BindView(R.id.task_category) RadioGroup rgTaskCategory;
    @BindView(R.id.task_today) RadioButton rbTodayTasks;
    @BindView(R.id.task_coming) RadioButton rbComingTasks;

    @BindView(R.id.loading_view) LoadingView mLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.mobile_to_do_list_frag, container, false);

        ButterKnife.bind(this, rootView);

        initRadioGroup();

        mToDoListPresenter = new ToDoListPresenter(this);
        mLoadingView.show();
        // The loading view stays up until one of the two callbacks below hides it.
        mToDoListPresenter.getTodayAndComingToDoTasks();

        return rootView;
    }

    @Override
    public void onDestroy() {
        mIsDestroy = true;
        // The presenter is null if onCreateView never ran.
        if (mToDoListPresenter != null) {
            mToDoListPresenter.onDestroy();
        }
        super.onDestroy();
    }

    private void initRadioGroup() {
        rgTaskCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.task_today:
                        //设置按钮状态
                        rbTodayTasks.setBackgroundResource(R.drawable.todo_list_background_blue_four_round_cornor);
                        // Resource 0 removes the background, so only the checked button shows the
                        // rounded blue shape and white text.
                        rbComingTasks.setBackgroundResource(0);
                        rbTodayTasks.setTextColor(getResources().getColor(R.color.colorWhite));
                        rbComingTasks.setTextColor(getResources().getColor(R.color.colorZhuqueEnBlue));
                        showTodayTasks();
                        break;
                    case R.id.task_coming:
                        //设置按钮状态
                        rbTodayTasks.setBackgroundResource(0);
                        rbComingTasks.setBackgroundResource(R.drawable.todo_list_background_blue_four_round_cornor);
                        rbTodayTasks.setTextColor(getResources().getColor(R.color.colorZhuqueEnBlue));
                        rbComingTasks.setTextColor(getResources().getColor(R.color.colorWhite));
                        showComingTasks();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showTodayTasks() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Children are tagged with their class simple name when added, so these lookups find the
        // instances made earlier.
        Fragment comingTasksFragment = getChildFragmentManager().findFragmentByTag(ComingTaskFragment.class.getSimpleName());

        //隐藏即将来临的View
        if (comingTasksFragment != null) {
            fragmentTransaction.hide(comingTasksFragment);
        }

        Fragment todayTasksFragment = getChildFragmentManager().findFragmentByTag(TodayTaskFragment.class.getSimpleName());
        // A child is made and given arguments only the first time; later switches reuse it, so it
        // keeps the entity and error it got then. For example, tapping the coming tab before the
        // fetch ends makes a ComingTaskFragment with a null entity, and later results do not
        // update it.
        if (todayTasksFragment == null) {
            todayTasksFragment = new TodayTaskFragment();
            //传递给Fragment的参数
            Bundle args = new Bundle();
            args.putParcelable("argument_entity", mProgramsEntity);
            args.putString("argument_error", mErrorMsg);
            todayTasksFragment.setArguments(args);
            fragmentTransaction.add(R.id.tasks_frame_layout, todayTasksFragment, todayTasksFragment.getClass().getSimpleName());
        }
        fragmentTransaction.show(todayTasksFragment);

        // The commit is allowed after the state is saved, so a late task response still shows the
        // list; that switch may be lost if the saved state is later restored.
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void showComingTasks() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment todayTasksFragment = getChildFragmentManager().findFragmentByTag(TodayTaskFragment.class.getSimpleName());

        //隐藏今天的View
        if (todayTasksFragment != null) {
            fragmentTransaction.hide(todayTasksFragment);
        }

        Fragment comingTasksFragment = getChildFragmentManager().findFragmentByTag(ComingTaskFragment.class.getSimpleName());
        if (comingTasksFragment == null) {
            comingTasksFragment = new ComingTaskFragment();
            //传递给Fragment的参数
            Bundle args = new Bundle();
            args.putParcelable("argument_entity", mProgramsEntity);
            args.putString("argument_error", mErrorMsg);
            comingTasksFragment.setArguments(args);
            fragmentTransaction.add(R.id.tasks_frame_layout, comingTasksFragment, comingTasksFragment.getClass().getSimpleName());
        }
        fragmentTransaction.show(comingTasksFragment);

        // Unlike the today branch, commit() throws IllegalStateException once state is saved; the
        // exception is caught and printed, so the switch is skipped instead of crashing.
        try {
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTasksGetSuccess(final ProgramsEntity programsEntity) {
        // The flag is checked here on the calling thread, not again inside run.
        if (mIsDestroy) return;

        // Moves the field update and the view changes onto the UI thread, whatever thread the
        // presenter calls back on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgramsEntity = programsEntity;
                mLoadingView.hide();
                // performClick checks the today button. If that button was not already checked,
                // this runs the checked-change listener and shows the today child.
                rbTodayTasks.performClick();
            }
        });
    }

    @Override
    public void onTasksGetError(DynoCloudUtils.ErrorEvent errorEvent) {
        if (mIsDestroy) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message stored for the child is the fixed network_fail string.
                mErrorMsg = getString(R.string.network_fail);
                mLoadingView.hide();
                rbTodayTasks.performClick();
                // The dialog is shown after the today child has been switched in.
                showServerErrorDialog();
            }
        });
    }

    private void showServerErrorDialog() {
        // Because the positive-button listener is null, the button only dismisses the dialog.
        AlertDialog errorDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.server_error)
                .setMessage(R.string.server_error_msg)
                .setPositiveButton(R.string.server_error_positive, null)
                .create();
        errorDialog.show();
    }
}
