package com.zalvato.android.dynohome.dyno.timeline.view;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.timeline.entity.TimeLineEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.utils.DateFormatUtils;

import java.util.Date;

/**
 * The "now" line put between the history and the reminder groups; it shows the entity's current
 * time as "HH:mm". It takes no callback, since nothing on it can be tapped.
 */
public class TimeLineView extends BaseViewHolder<TimeLineEntity, ViewHolderCallback> {

    private static final int LAYOUT = R.layout.time_line_now_line_view;

    TextView mTime;

    /**
     * layoutType is always CardType.NOW_TIME_LINE here, so it is not kept.
     */
    public TimeLineView(ViewGroup parent, int layoutType) {
        super(LAYOUT, parent, null);
        mTime = (TextView) itemView.findViewById(R.id.now_line_time);
    }

    @Override
    public void refresh(TimeLineEntity data) {
        // On null data the text is left as it was.
        mData = data;
        if (data == null) {
            return;
        }
        // The time is the entity's, fixed when the list was built, so the line does not tick on
        // its own; in HH:mm form 9:05 in the morning gives "09:05".
        mTime.setText(String.format(mContext.getString(R.string.time_line_now_line_view_now),
                DateFormatUtils.getHourMin(new Date(data.getCurrentTime()))));
    }
}
