/*
 * Shows the day and time heading of a timeline detail entry, taking both as plain text from the
 * first two entries of the entity's text list.
 */
package com.zalvato.android.dynohome.dyno.timeline.view;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.timeline.detailpage.DetailViewHolderCallback;
import com.zalvato.android.dynohome.dyno.timeline.entity.DetailLayoutEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;

public class DetailLayoutTimeTitleView extends BaseViewHolder<DetailLayoutEntity, DetailViewHolderCallback> {
    @BindView(R.id.day_text_view)
    TextView mDay;
    @BindView(R.id.time_text_view)
    TextView mTime;

    public DetailLayoutTimeTitleView(ViewGroup parent, DetailViewHolderCallback callback) {
        super(R.layout.time_line_detail_layout_time_title_view, parent, callback);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void refresh(DetailLayoutEntity data) {
        // The entity must be non-null and hold at least two text entries. These strings are shown
        // as given and are not looked up as resource names.
        mDay.setText(data.getTextList().get(0));
        mTime.setText(data.getTextList().get(1));
    }
}
