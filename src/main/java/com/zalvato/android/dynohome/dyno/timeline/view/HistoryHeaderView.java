package com.zalvato.android.dynohome.dyno.timeline.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.timeline.entity.HistoryHeaderEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;

/**
 * Header of the history group: shows how many history cards the day has and folds or unfolds them
 * when tapped. The new fold state is written to the bound entity and reported through
 * ViewHolderCallback.notifyDataChanged, after which the adapter shows or hides the history cards.
 */
public class HistoryHeaderView extends BaseViewHolder<HistoryHeaderEntity, ViewHolderCallback> {

    private static final int LAYOUT = R.layout.time_line_history_header_view;

    TextView mTitle;

    TextView mFold;

    /**
     * layoutType is always CardType.HISTORY_HEADER here, so it is not kept.
     */
    public HistoryHeaderView(ViewGroup parent, int layoutType, ViewHolderCallback callback) {
        super(LAYOUT, parent, callback);
        mTitle = (TextView) itemView.findViewById(R.id.history_header_title);
        mFold = (TextView) itemView.findViewById(R.id.history_header_fold);
        // The whole row is the tap target, not only the fold label, so a tap still flips the state
        // when the day has no history card.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClick();
            }
        });
    }

    @Override
    public void refresh(HistoryHeaderEntity data) {
        // Kept even when null, so a tap after a null bind does nothing.
        mData = data;
        if (data == null) {
            return;
        }
        mTitle.setText(String.format(mContext.getString(R.string.time_line_history_header_view_title),
                data.getItemNum()));
        // With no history card there is nothing to fold, so the fold label is hidden.
        mFold.setVisibility(data.getItemNum() > 0 ? View.VISIBLE : View.INVISIBLE);
        // The label names what a tap will do: show when folded, hide when unfolded.
        mFold.setText(data.isFolded() ? R.string.time_line_history_header_view_show
                : R.string.time_line_history_header_view_hide);
    }

    private void onHeaderClick() {
        if (mData == null) {
            return;
        }
        // Written to the bound entity before the callback, so a rebind during the refresh shows
        // the new label.
        boolean folded = !mData.isFolded();
        mData.setFolded(folded);
        // Without a callback the state still changes but the list is not refreshed.
        if (mCallback != null) {
            mCallback.notifyDataChanged(folded);
        }
    }
}
