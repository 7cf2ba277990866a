/*
 * Header row of the history group that carries a count of the items under it and whether the group
 * is folded.
 */
package com.zalvato.android.dynohome.dyno.timeline.entity;

import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils;
import com.zalvato.android.dynohome.dyno.timeline.utils.ViewGroupType;

public class HistoryHeaderEntity extends CardEntity{

    int mItemNum;

    boolean mIsFolded;

    /**
     * A new header starts folded with zero items, typed HISTORY_HEADER and placed in the HISTORY
     * group.
     */
    public HistoryHeaderEntity() {
        super();

        mItemNum = 0;
        mIsFolded = true;

        mCardType = TimeLineUtils.CardType.HISTORY_HEADER;

        mViewGroupType = ViewGroupType.HISTORY;
    }

    /**
     * Copies the base card fields, then the item count and fold state.
     */
    public HistoryHeaderEntity(HistoryHeaderEntity historyHeaderEntity) {
        super(historyHeaderEntity);

        mItemNum = historyHeaderEntity.getItemNum();
        mIsFolded = historyHeaderEntity.isFolded();
    }

    public int getItemNum() {
        return mItemNum;
    }

    public void setItemNum(int itemNum) {
        mItemNum = itemNum;
    }

    public boolean isFolded() {
        return mIsFolded;
    }

    public void setFolded(boolean isFolded) {
        mIsFolded = isFolded;
    }

    public CardEntity newInstance(){
        return new HistoryHeaderEntity(this);
    }
}
