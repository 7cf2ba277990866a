package com.zalvato.android.dynohome.dyno.settings.todolist.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneTasksRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.ProgramType;
import com.zalvato.android.dynohome.dyno.settings.todolist.factory.RecyclerViewCallback;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoDoneEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.utils.DateFormatUtils;

import java.util.Date;

public class TaskViewHolder extends BaseViewHolder<OneTasksRecyclerViewEntity, RecyclerViewCallback> {
    @BindView(R.id.root_layout)
    RelativeLayout mRootLayout;
    @BindView(R.id.start_time)
    TextView mStartTime;
    @BindView(R.id.action_plan_name)
    TextView mPlanName;
    @BindView(R.id.action_icon)
    Button mActionIcon;
    public TaskViewHolder(ViewGroup parentView, RecyclerViewCallback callback) {
        super(R.layout.task_view_holder, parentView, callback);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void refresh(OneTasksRecyclerViewEntity data) {
        mData = data;
        // Every type other than Pending and Coming, Completed included, gets blue, so a background
        // is always set here.
        if (data.getProgramType().equals(ProgramType.Pending) || data.getProgramType().equals(ProgramType.Coming)) {
            mRootLayout.setBackgroundResource(R.drawable.todo_list_background_orange_four_round_cornor);
        } else {
            mRootLayout.setBackgroundResource(R.drawable.todo_list_background_blue_four_round_cornor);
        }
        mPlanName.setText(data.getActionplan_name());
        mStartTime.setText(formatDateTime());
        // INVISIBLE rather than GONE, so the hidden button keeps its space in the layout.
        if (data.getProgramType().equals(ProgramType.Coming)) {
            mActionIcon.setVisibility(View.INVISIBLE);
        } else {
            mActionIcon.setVisibility(View.VISIBLE);
            if (data.getProgramType().equals(ProgramType.Pending)) {
                // For Pending the icon follows isDone; Completed always shows checked, whatever
                // the flag says.
                mActionIcon.setBackgroundResource(data.isDone() ? R.drawable.checked_icon : R.drawable.uncheck_icon);
            } else if (data.getProgramType().equals(ProgramType.Completed)) {
                mActionIcon.setBackgroundResource(R.drawable.checked_icon);
            }
        }
    }

    @OnClick(R.id.action_icon)
    public void onActionClicked() {
        // Only the program, event and date that identify the task are copied. done is the inverse
        // of the current flag, for example an unchecked task sends done=true.
        ToDoDoneEntity entity = new ToDoDoneEntity();
        entity.setEvent_date(mData.getEvent_date());
        entity.setEvent_id(mData.getEvent_id());
        entity.setProgram_id(mData.getProgram_id());
        if (mData.isDone()) {
            entity.setDone(false);
            mCallback.markTask(entity);
        } else {
            entity.setDone(true);
            mCallback.markTask(entity);
        }
    }

    @OnClick(R.id.root_layout)
    public void onViewClicked() {
        // Guards taps that arrive before the first refresh.
        if (mData != null) {
            mCallback.startTaskDetailAct(mData);
        }
    }

    /**
     * Builds the displayed time from event_date and start_time. The hour before the first colon is
     * moved to a 12-hour clock: 0 becomes 12 AM, 9 stays 9 AM, 12 stays 12 PM and 17 becomes 5 PM.
     * The text after the colon is copied as written.
     */
    private String formatDateTime() {
        Date date = DateFormatUtils.getUTCDate(mData.getEvent_date());
        String year = DateFormatUtils.getSpecificDate(date, "MM/dd/yyyy");
        int index;
        String am_pm = "";
        int showTime;
        index = mData.getStart_time().indexOf(":");
        showTime = 0;
        if (index >= 0) {
            showTime = Integer.parseInt(mData.getStart_time().substring(0, index));
            // convert the 24-hour value to a 12-hour clock
            if (showTime < 12) {
                am_pm = "AM";
                if (showTime == 0) {
                    showTime = 12;
                }
            } else {
                am_pm = "PM";
                if (showTime > 12) {
                    showTime -= 12;
                }
            }
        }

        // Types other than Pending and Completed get the MM/dd/yyyy date in front, so start_time
        // "17:30" becomes that date followed by ", 5:30 PM". Pending and Completed rows show only
        // "5:30 PM".
        if (!mData.getProgramType().equals(ProgramType.Pending) && !mData.getProgramType().equals(ProgramType.Completed)) {
            year = year + ", " + String.valueOf(showTime) + ":" + mData.getStart_time().substring(index + 1) + " " + am_pm;
        } else {
            year = String.valueOf(showTime) + ":" + mData.getStart_time().substring(index + 1) + " " + am_pm;
        }
        return year;
    }

}
