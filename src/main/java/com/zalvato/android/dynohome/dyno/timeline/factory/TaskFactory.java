/*
 * Creates the timeline list's view holders from an integer layout type, read as an ordinal of
 * TimeLineUtils.CardType. The two header holders receive the layout type and the callback, and the
 * now-line holder receives only the layout type. Several content card types share one holder
 * class, while the health result card gets its own.
 */
package com.zalvato.android.dynohome.dyno.timeline.factory;

import android.view.ViewGroup;

import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils;
import com.zalvato.android.dynohome.dyno.timeline.view.HealthResultView;
import com.zalvato.android.dynohome.dyno.timeline.view.HistoryHeaderView;
import com.zalvato.android.dynohome.dyno.timeline.view.OneImageOneTextBodyView;
import com.zalvato.android.dynohome.dyno.timeline.view.ReminderHeaderView;
import com.zalvato.android.dynohome.dyno.timeline.view.TimeLineView;
import com.zalvato.android.dynohome.dyno.timeline.view.ViewHolderCallback;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.ViewHolderFactory;

public class TaskFactory implements ViewHolderFactory<BaseViewHolder, ViewHolderCallback> {
    final String TAG = getClass().getSimpleName();

    @Override
    public BaseViewHolder newInstance(ViewGroup parent, int layoutType, ViewHolderCallback callback) {
        BaseViewHolder viewHolder = null;

        if (layoutType == TimeLineUtils.CardType.HISTORY_HEADER.ordinal()) {
            viewHolder = new HistoryHeaderView(parent, layoutType, callback);
        } else if (layoutType == TimeLineUtils.CardType.REMINDER_HEADER.ordinal()) {
            viewHolder = new ReminderHeaderView(parent, layoutType, callback);
        } else if (layoutType == TimeLineUtils.CardType.NOW_TIME_LINE.ordinal()) {
            viewHolder = new TimeLineView(parent, layoutType);
        } else if (layoutType == TimeLineUtils.CardType.FOOD.ordinal()
                || layoutType == TimeLineUtils.CardType.LIFE.ordinal()
                || layoutType == TimeLineUtils.CardType.SPORT.ordinal()
                || layoutType == TimeLineUtils.CardType.HEALTH_SCAN.ordinal()
                || layoutType == TimeLineUtils.CardType.THREE_TIMES_HEALTH_SCAN.ordinal()) {
            // Food, life, sport, health scan and three-times health scan all get this same holder
            // class, which is not given the layout type.
            viewHolder = new OneImageOneTextBodyView(parent, callback);
        } else if (layoutType == TimeLineUtils.CardType.HEALTH_RESULT.ordinal()) {
            viewHolder = new HealthResultView(parent, callback);
        }

        // Null for any ordinal not listed, including CardType constants not tested here.
        return viewHolder;
    }
}
