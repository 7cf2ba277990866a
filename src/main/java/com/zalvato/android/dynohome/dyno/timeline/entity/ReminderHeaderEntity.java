/*
 * Header row of the reminder group, typed REMINDER_HEADER, that carries an item count and a start
 * flag.
 */
package com.zalvato.android.dynohome.dyno.timeline.entity;

import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils;
import com.zalvato.android.dynohome.dyno.timeline.utils.ViewGroupType;

public class ReminderHeaderEntity extends CardEntity{

    int mItemNum;

    boolean isStart;

    /**
     * A new header has zero items and isStart false, and sits in the REMINDER group.
     */
    public ReminderHeaderEntity() {
        super();

        mItemNum = 0;
        isStart = false;
        mViewGroupType = ViewGroupType.REMINDER;
        mCardType = TimeLineUtils.CardType.REMINDER_HEADER;
    }

    /**
     * Copies the base card fields, then the item count and start flag.
     */
    public ReminderHeaderEntity(ReminderHeaderEntity reminderHeaderEntity) {
        super(reminderHeaderEntity);

        mItemNum = reminderHeaderEntity.getItemNum();

        isStart = reminderHeaderEntity.isStart();
    }

    public int getItemNum() {
        return mItemNum;
    }

    public void setItemNum(int itemNum) {
        mItemNum = itemNum;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public CardEntity newInstance(){
        return new ReminderHeaderEntity(this);
    }
}
