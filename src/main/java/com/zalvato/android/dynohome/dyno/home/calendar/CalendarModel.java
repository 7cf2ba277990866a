/*
 * Requests calendar data for a month and device type and delivers the days and their status lists
 * through Callback; clear ends the work.
 */
package com.zalvato.android.dynohome.dyno.home.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface CalendarModel {
    interface Callback {
        void onCalendarMonthDataGenerated(Collection<CalendarDay> dates, Map<CalendarDay, List<Integer>> statusMaps);
    }
    void getCalendarMonthData(String date,int deviceType);
    void clear();
}
