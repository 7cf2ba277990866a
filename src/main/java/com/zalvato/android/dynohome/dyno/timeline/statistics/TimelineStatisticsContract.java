/*
 * Declares a view and presenter pair for the statistics screen; both add nothing to their base
 * interfaces.
 */
package com.zalvato.android.dynohome.dyno.timeline.statistics;

import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

public interface TimelineStatisticsContract {
    interface TimelineStatisticsView extends BaseView<TimelineStatisticsPresenter> {}
    interface TimelineStatisticsPresenter extends BasePresenter {}
}
