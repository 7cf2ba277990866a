package com.zalvato.android.dynohome.dyno.home.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.makeLogTag;

/**
 * Presenter of the month calendar: asks CalendarModelImpl for one month of day grades for the
 * chosen device type and hands the result to the calendar view.
 */
public class CalendarPresenter implements CalendarContract.CalendarPresenter, CalendarModel.Callback {
    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = makeLogTag(getClass().getSimpleName());

    private final CalendarContract.CalendarView mView;
    private final int mDeviceType;
    private final CalendarModel mModel;

    /**
     * @param deviceType 1 sensor, 2 scale, 3 blood pressure cuff, as passed to the fragment.
     */
    public CalendarPresenter(CalendarContract.CalendarView view, int deviceType) {
        mView = view;
        mDeviceType = deviceType;
        // The model gets this presenter as its callback, so the two reference each other until
        // stop.
        mModel = new CalendarModelImpl(this);
    }

    @Override
    public void start() {
        LOGD(TAG, "start");
    }

    /**
     * The date is a month in "yyyy-MM" form; the answer arrives later through
     * updateCalendarView. The cloud counts device types from 0, so 1, 2, 3 are sent as 0, 1, 2
     * (the mapping results.HealthResultPresenter uses for the same days).
     */
    @Override
    public void getCalendarMonthData(String date) {
        LOGD(TAG, "getCalendarMonthData " + date + " device type " + mDeviceType);
        // Example: device type 3 is sent as 2 and 2 as 1. Any other value, including 1 and unknown
        // types, is sent as 0.
        int serverDeviceType = mDeviceType == 2 ? 1 : mDeviceType == 3 ? 2 : 0;
        mModel.getCalendarMonthData(date, serverDeviceType);
    }

    @Override
    public void stop() {
        LOGD(TAG, "stop");
        mModel.clear();
    }

    /**
     * Runs on the model's worker thread. Null dates and map mean the download failed; the view
     * tells the two cases apart and posts to its own handler.
     */
    @Override
    public void onCalendarMonthDataGenerated(Collection<CalendarDay> dates, Map<CalendarDay, List<Integer>> statusMaps) {
        // Null dates and map are passed on unchanged; the view must handle both the null and the
        // filled case.
        mView.updateCalendarView(dates, statusMaps);
    }
}
