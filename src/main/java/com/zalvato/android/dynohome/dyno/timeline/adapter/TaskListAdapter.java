package com.zalvato.android.dynohome.dyno.timeline.adapter;

import com.zalvato.android.dynohome.dyno.timeline.entity.CardEntity;
import com.zalvato.android.dynohome.dyno.timeline.entity.HistoryHeaderEntity;
import com.zalvato.android.dynohome.dyno.timeline.factory.TaskFactory;
import com.zalvato.android.dynohome.dyno.timeline.utils.ViewGroupType;
import com.zalvato.android.dynohome.dyno.timeline.view.ViewHolderCallback;
import com.zalvato.android.dynohome.ui.recyclerview.BaseRecyclerViewListAdapter;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;

/**
 * Adapter of the timeline day list. It keeps the whole card list but, while the history header is
 * folded, shows only the header of the history group: every other HISTORY card is skipped when
 * positions are counted. The fold state is read from the HistoryHeaderEntity in the list on every
 * call, so a plain notifyDataSetChanged() after a fold or unfold is enough.
 */
public class TaskListAdapter extends BaseRecyclerViewListAdapter<CardEntity> {

    public TaskListAdapter(TaskFactory factory, ViewHolderCallback callback) {
        super(factory, callback);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // position counts shown cards only; with history folded, for [header, history a, history
        // b, other c] position 1 binds c, the fourth card.
        holder.refresh(getShownItem(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mEntityList == null) {
            return 0;
        }
        // Read once per count so every card in the loop is judged against the same fold state.
        boolean folded = isHistoryFolded();
        int count = 0;
        for (CardEntity cardEntity : mEntityList) {
            if (isShown(cardEntity, folded)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        CardEntity cardEntity = getShownItem(position);
        // Same fallback as the base adapter: a position past the end gives type 0.
        return cardEntity == null ? 0 : cardEntity.getViewType();
    }

    /**
     * The position-th card among the cards currently shown, or null when there is none.
     */
    private CardEntity getShownItem(int position) {
        // Negative positions and positions past the last shown card both give null.
        if (mEntityList == null || position < 0) {
            return null;
        }
        boolean folded = isHistoryFolded();
        int index = 0;
        for (CardEntity cardEntity : mEntityList) {
            if (isShown(cardEntity, folded)) {
                if (index == position) {
                    return cardEntity;
                }
                index++;
            }
        }
        return null;
    }

    /**
     * The header is always shown; other history cards only while the history group is unfolded.
     */
    private boolean isShown(CardEntity cardEntity, boolean folded) {
        if (cardEntity instanceof HistoryHeaderEntity) {
            return true;
        }
        // Only non-header HISTORY cards are hidden; cards of any other group, or with no group,
        // always show.
        return !(folded && ViewGroupType.HISTORY.equals(cardEntity.getViewGroupType()));
    }

    /**
     * A list without a history header is never folded.
     */
    private boolean isHistoryFolded() {
        // Only the first header in the list decides; both callers check mEntityList for null
        // before calling.
        for (CardEntity cardEntity : mEntityList) {
            if (cardEntity instanceof HistoryHeaderEntity) {
                return ((HistoryHeaderEntity) cardEntity).isFolded();
            }
        }
        return false;
    }
}
