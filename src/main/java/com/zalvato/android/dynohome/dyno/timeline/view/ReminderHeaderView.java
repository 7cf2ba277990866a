package com.zalvato.android.dynohome.dyno.timeline.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.timeline.entity.ReminderHeaderEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;

/**
 * Header of the reminder group: shows how many cards are still to come. When the first reminder is
 * already under way (isStart), no "now" line is put before the header, so the header itself shows
 * the time the list was built ("HH:mm" start time of the header).
 */
public class ReminderHeaderView extends BaseViewHolder<ReminderHeaderEntity, ViewHolderCallback> {

    private static final int LAYOUT = R.layout.time_line_reminder_header_view;

    TextView mTitle;

    TextView mTime;

    /**
     * layoutType is always CardType.REMINDER_HEADER here, so it is not kept.
     */
    public ReminderHeaderView(ViewGroup parent, int layoutType, ViewHolderCallback callback) {
        super(LAYOUT, parent, callback);
        mTitle = (TextView) itemView.findViewById(R.id.reminder_header_title);
        mTime = (TextView) itemView.findViewById(R.id.reminder_header_time);
    }

    @Override
    public void refresh(ReminderHeaderEntity data) {
        mData = data;
        if (data == null) {
            return;
        }
        // The count of cards still to come is filled into the title string.
        mTitle.setText(String.format(mContext.getString(R.string.time_line_reminder_header_view_title),
                data.getItemNum()));
        // Both are needed: without a start time the line stays hidden even when isStart is set.
        if (data.isStart() && data.getStartTime() != null) {
            mTime.setVisibility(View.VISIBLE);
            mTime.setText(String.format(mContext.getString(R.string.time_line_reminder_header_view_now),
                    data.getStartTime()));
        } else {
            // Set in both branches, so a recycled header never keeps the line of an earlier bind.
            mTime.setVisibility(View.GONE);
        }
    }
}
