/*
 * Declares the contract between the calendar screen and its presenter. The presenter is asked for
 * a month's data by a date string. The view gets the days plus a list of integers for each day, or
 * is told there is none.
 */
package com.zalvato.android.dynohome.dyno.home.calendar;

import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface CalendarContract {

    enum HealthResultStatus {
        NORMAL, WARNING, CAUTION, DEFAULT
    }

    interface CalendarView extends BaseView<CalendarPresenter> {
        void updateCalendarView(Collection<CalendarDay> dates, Map<CalendarDay, List<Integer>> statusMaps);
        void noCalendarView();
        void showLoadingView();
        void hideLoadingView();
        void runOnUIThread(Runnable task);
    }

    interface CalendarPresenter extends BasePresenter {
        void getCalendarMonthData(String date);
        void stop();
    }
}
