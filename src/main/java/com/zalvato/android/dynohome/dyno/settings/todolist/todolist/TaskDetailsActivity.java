/*
 * Shows one task's title, status, date, start time and end time, and lets the user mark it done or
 * not done on the server. onCreate binds the views, creates an OperationManager, reads the
 * OneTasksRecyclerViewEntity from the intent and fills the screen through initUI. The complete
 * button sends the flipped done flag through MarkTodoListTaskDoneOperation. On success, the local
 * entity's done flag and program type are updated and initUI redraws the screen. Closing returns
 * the current done flag under TASK_STATUS, and onDestroy clears the operation manager.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.todolist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneTasksRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.ProgramType;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.MarkTodoListTaskDoneOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoDoneEntity;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.DateFormatUtils;

import java.util.Date;

public class TaskDetailsActivity extends BaseActivity {
    /**
     * ARGUMENT is the intent extra key for the task; TASK_STATUS is the result extra key holding
     * its done flag.
     */
    public final static String ARGUMENT = "argument";
    public final static String TASK_STATUS = "task_status";

    @BindView(R.id.icon_left)
    ImageView ivToolbarLeft;

    @BindView(R.id.icon_left_button)
    Button btnIconLeft;

    @BindView(R.id.text_middle)
    TextView tvToolbarMiddle;

    @BindView(R.id.task_title)
    TextView tvTaskTitle;

    @BindView(R.id.task_status)
    Button btnTaskStatus;

    @BindView(R.id.start_time)
    TextView tvStartTime;

    @BindView(R.id.end_time)
    TextView tvEndTime;

    @BindView(R.id.complete_btn)
    Button btnCompleteTask;

    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    private OneTasksRecyclerViewEntity mData;
    /**
     * Handed to every mark-done operation run from this screen and cleared in onDestroy.
     */
    OperationManager mOperationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail_act);
        ButterKnife.bind(this);
        mOperationManager = new OperationManager();

        Intent intent = getIntent();
        if (intent != null) {
            mData = intent.getParcelableExtra(ARGUMENT);
        }
        initToolBar();

        initUI();
    }

    private void initToolBar() {
        ivToolbarLeft.setVisibility(View.VISIBLE);
        ivToolbarLeft.setImageResource(R.drawable.common_icon_back);
        tvToolbarMiddle.setVisibility(View.VISIBLE);
        tvToolbarMiddle.setText(R.string.to_do_list);
    }

    private void initUI() {
        if (mData != null) {
            tvTaskTitle.setText(mData.getActionplan_name());

            // Completed tasks offer undo. Pending and coming tasks offer complete, but coming ones
            // get a half-transparent, disabled button. Any other type only sets the title and
            // times.
            if (mData.getProgramType().equals(ProgramType.Completed)) {// completedTask
                btnTaskStatus.setText(R.string.tasks_completed);
                btnTaskStatus.setBackground(getResources().getDrawable(R.drawable.health_result_standard_background_blue_four_round_cornor));
                btnCompleteTask.setText(R.string.undo_task);
                btnCompleteTask.setEnabled(true);
            } else if (mData.getProgramType().equals(ProgramType.Pending) || mData.getProgramType().equals(ProgramType.Coming)) { // pending task
                btnTaskStatus.setText(R.string.task_pending);
                btnTaskStatus.setBackground(getResources().getDrawable(R.drawable.health_result_standard_background_orange_four_round_cornor));
                btnCompleteTask.setText(R.string.complete_task);
                if (mData.getProgramType().equals(ProgramType.Coming)) {
                    btnCompleteTask.setAlpha(0.5f);
                    btnCompleteTask.setEnabled(false);
                }
            }

            // got start and end date
            formatDateTime();
        }
    }

    private void formatDateTime() {
        // The event date is parsed as UTC and shown as month/day/year; the same date is used on
        // both the start line and the end line.
        Date eventDate = DateFormatUtils.getUTCDate(mData.getEvent_date());
        String dateFormat = "MM/dd/yyyy";
        String date = DateFormatUtils.getSpecificDate(eventDate, dateFormat);
        String startTime = mData.getStart_time();
        String endTime = mData.getEnd_time();
        String startAMPM = "";
        // The AM or PM label comes from the integer before the first colon, while the time string
        // is shown unchanged. For example, "09:30" gives 9 and AM, and "13:15" gives 13 and PM;
        // hours below 12 count as AM. The part before the colon must parse as an integer.
        int index = startTime.indexOf(":");
        if (index >= 0) {
            int t = Integer.parseInt(startTime.substring(0, index));
            if (t < 12) {
                startAMPM = "AM";
            } else {
                startAMPM = "PM";
            }
        }
        tvStartTime.setText(getString(R.string.task_start_time, date, mData.getStart_time(), startAMPM));
        // endAMPM starts as the start label, so an end time without a colon borrows the start's
        // label. A start time without a colon gets an empty label.
        String endAMPM = startAMPM;
        index = endTime.indexOf(":");
        if (index >= 0) {
            int t = Integer.parseInt(endTime.substring(0, index));
            if (t < 12) {
                endAMPM = "AM";
            } else {
                endAMPM = "PM";
            }
        }
        tvEndTime.setText(getString(R.string.task_end_time, date, mData.getEnd_time(), endAMPM));
    }

    @OnClick(R.id.complete_btn)
    public void onCompleteClick() {
        mLoadingView.show();
        // Sends the opposite of the current done flag, along with the program id, event id and
        // event date that identify this task occurrence. The loading view stays up until one of
        // the callbacks hides it.
        final ToDoDoneEntity entity = new ToDoDoneEntity();
        entity.setDone(!mData.isDone());
        entity.setProgram_id(mData.getProgram_id());
        entity.setEvent_id(mData.getEvent_id());
        entity.setEvent_date(mData.getEvent_date());

        MarkTodoListTaskDoneOperation operation = new MarkTodoListTaskDoneOperation();
        operation.run(entity, new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(DynoCloudEmptyData dynoCloudEmptyData) {
                mLoadingView.hide();
                // The local entity changes only after the server confirms. For example, a pending
                // task with done false sends true, and on success becomes Completed and shows
                // undo.
                mData.setDone(entity.isDone());
                if (mData.isDone()) {
                    mData.setProgramType(ProgramType.Completed);
                } else {
                    mData.setProgramType(ProgramType.Pending);
                }
                initUI();
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                // On failure the entity is untouched, so the screen keeps its old state and only a
                // toast is shown.
                mLoadingView.hide();
                Toast.makeText(getBaseContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }, mOperationManager);
    }

    @Override
    public void onDestroy() {
        // mOperationManager is created in onCreate; the check covers a destroy that happens
        // without it.
        if (mOperationManager != null) {
            mOperationManager.clear();
        }
        super.onDestroy();
    }

    @OnClick({R.id.close_layout, R.id.icon_left_button})
    public void onCloseClicked() {
        Intent intent = getIntent();
        // Reuses the launching intent as the result, so the task extra travels back along with
        // TASK_STATUS, which carries the done flag as changed by any successful toggle.
        intent.putExtra(TASK_STATUS, mData.isDone());
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }
}
