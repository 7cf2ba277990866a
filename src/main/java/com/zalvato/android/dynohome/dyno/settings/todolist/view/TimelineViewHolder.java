package com.zalvato.android.dynohome.dyno.settings.todolist.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.Date;

public class TimelineViewHolder extends BaseViewHolder<OneTasksRecyclerViewEntity, RecyclerViewCallback> {
    @BindView(R.id.start_time)
    TextView tvStartTime;
    @BindView(R.id.action_plan_name)
    TextView tvActionName;
    @BindView(R.id.complete_btn)
    Button btnCompleteBtn;

    public TimelineViewHolder(ViewGroup parentView, RecyclerViewCallback callback) {
        super(R.layout.time_line_view_holder, parentView, callback);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void refresh(OneTasksRecyclerViewEntity data) {
        mData = data;
        tvStartTime.setText(formatDateTime());
        tvActionName.setText(data.getActionplan_name());
        // Completed tasks here show checked or unchecked according to isDone; every other type
        // hides the button but keeps its layout space.
        if (mData.getProgramType().equals(ProgramType.Pending) || mData.getProgramType().equals(ProgramType.Completed)) {
            btnCompleteBtn.setVisibility(View.VISIBLE);
            if (mData.isDone()) {
                btnCompleteBtn.setBackground(mContext.getResources().getDrawable(R.drawable.checked_icon));
            } else {
                btnCompleteBtn.setBackground(mContext.getResources().getDrawable(R.drawable.uncheck_icon));
            }
        } else {
            btnCompleteBtn.setVisibility(View.INVISIBLE);
        }
    }

    private String formatDateTime() {
        Date date;
        // Any "000" in event_date picks the default UTC parser; other strings are parsed with the
        // explicit second-precision pattern that ends in a literal Z.
        if (mData.getEvent_date().contains("000")) {
            date = DateFormatUtils.getUTCDate(mData.getEvent_date());
        } else {
            date = DateFormatUtils.getUTCDate(mData.getEvent_date(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
        }
        String year = DateFormatUtils.getSpecificDate(date, "MM/dd/yyyy");
        LogUtils.LOGD(TAG, "event_date = " + mData.getEvent_date() + ", year = " + year);
        int index;
        String am_pm = "";
        int showTime;
        index = mData.getStart_time().indexOf(":");
        showTime = 0;
        // Same 12-hour conversion as the task row: "00:15" shows 12:15 AM and "13:05" shows 1:05
        // PM.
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

        // Only Pending and Completed rows leave out the date; the rest read "MM/dd/yyyy, h:mm AM"
        // or PM.
        if (!mData.getProgramType().equals(ProgramType.Pending) && !mData.getProgramType().equals(ProgramType.Completed)) {
            year = year + ", " + String.valueOf(showTime) + ":" + mData.getStart_time().substring(index + 1) + " " + am_pm;
        } else {
            year = String.valueOf(showTime) + ":" + mData.getStart_time().substring(index + 1) + " " + am_pm;
        }
        return year;
    }

    @OnClick(R.id.complete_btn)
    public void onCompleteClick() {
        // With no callback the tap is dropped and nothing is sent.
        if (mCallback != null) {
            ToDoDoneEntity entity = new ToDoDoneEntity();
            entity.setProgram_id(mData.getProgram_id());
            entity.setEvent_id(mData.getEvent_id());
            entity.setEvent_date(mData.getEvent_date());
            // The request asks for the opposite of the current state; the button's look waits for
            // the next refresh.
            if (mData.isDone()) {
                entity.setDone(false);
            } else {
                entity.setDone(true);
            }
            mCallback.markTask(entity);
        }

    }

    @OnClick(R.id.root_layout)
    public void onRootClicked() {
        if (mCallback != null) {
            mCallback.startTaskDetailAct(mData);
        }
    }

}
