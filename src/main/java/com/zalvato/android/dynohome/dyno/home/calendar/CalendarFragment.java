/*
 * Implements the calendar view contract with empty bodies, so every presenter call, including
 * setPresenter, is accepted and ignored. Nothing is stored or drawn, and the Runnable given to
 * runOnUIThread is never run.
 */
package com.zalvato.android.dynohome.dyno.home.calendar;

import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CalendarFragment extends BaseFragment implements CalendarContract.CalendarView{

    @Override
    public void setPresenter(CalendarContract.CalendarPresenter presenter) {

    }

    @Override
    public void updateCalendarView(Collection<CalendarDay> dates, Map<CalendarDay, List<Integer>> statusMaps) {

    }

    @Override
    public void noCalendarView() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void runOnUIThread(Runnable task) {

    }

}
