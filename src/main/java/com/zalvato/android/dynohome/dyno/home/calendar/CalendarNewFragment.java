/*
 * Shows a scrolling, month-by-month calendar in which each day that has health data carries two
 * progress rings, and lets the user jump to a day. On creation it sizes the cells, asks a
 * presenter for the current month and waits. updateCalendarView or noCalendarView forwards the
 * outcome to dataHandler, which stores the status map and starts a worker thread. The worker
 * builds the whole grid in getDate and posts it to handler, which attaches it and scrolls to the
 * bottom. Later, handler turns taps on marked days into hideCalendar and showSelectDate calls on
 * the host activity, which must implement CalendarFragmentCallback.
 */
package com.zalvato.android.dynohome.dyno.home.calendar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.ui.progress.RoundProgressView;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.SizeUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarNewFragment extends BaseFragment implements  CalendarContract.CalendarView{
    /**
     * Codes for handler. The GET_CORRELATIONS codes below reuse the values 0 and 1 but go to
     * dataHandler, so the two sets never mix.
     */
    public static final int SUCCESS_MSG = 0;

    public static final int FAILED_MSG = 1;

    public static final int ONCLICK_MSG = 2;

    public static final int NO_DATA_MSG = 3;

    private static final int GET_CORRELATIONS_SUCCESS_MSG = 0;

    private static final int GET_CORRELATIONS_FAILED_MSG = 1;

    /**
     * Device type sent with the month request; it defaults to 1 and is replaced by the
     * PARAMS_DEVICE_TYPE argument when arguments are present.
     */
    private int deviceType = 1;

    public static final String PARAMS_DEVICE_TYPE = "PARAMS_DEVICE_TYPE";


    /**
     * Container that receives each finished grid, on handler's thread.
     */
    private LinearLayout dataLl;

    /**
     * Maps each day to [grade code, score] from the last successful load; while it is null, no
     * rings are drawn.
     */
    private Map<CalendarDay, List<Integer>> statusMaps;

    private ScrollView sv;

    private int width;

    /**
     * Height of every row, header or week; set in onCreateView.
     */
    private int dayHeight;

    /**
     * One seventh of the screen width, so seven cells fill a week row.
     */
    private int dayWidth;

    private Date currentDate;

    private String currentMonth;

    // 保存所显示每一天日期的list
    private List<String> dateList;

    private Button backButton;

    /**
     * Assigned in getCorrelations and by setPresenter; onDestroy calls stop on it, so it must be
     * set by then.
     */
    private CalendarContract.CalendarPresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = inflater.inflate(R.layout.activity_calender, container, false);
        width = MainApplication.width;
        // Twelve rows fit in the screen height minus 80 dp. For example, a 1920 px screen at
        // density 3 gives (1920 - 240) / 12 = 140 px per row.
        dayHeight = (MainApplication.height - dip2px(getActivity(), 80)) / 12;
        dayWidth = MainApplication.width / 7;
        if(getArguments() != null)
            deviceType = getArguments().getInt(PARAMS_DEVICE_TYPE,1);
        initView(root);
        // Runs after initView, so dataLl, sv and the back button exist before any result can be
        // drawn.
        getCorrelations();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.stop();
    }

    /**
     * Adds 0.5 before truncating, so positive values round to the nearest pixel: 3 dp at density
     * 2.625 is 7.875 px and returns 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Requests only the current month, formatted as yyyy-MM. A new presenter is built on every
     * call and replaces any presenter given through setPresenter.
     */
    public void getCorrelations() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        currentDate = new Date();
        currentMonth = sdf.format(currentDate);
        mPresenter = new CalendarPresenter(this,deviceType);
        mPresenter.start();
        mPresenter.getCalendarMonthData(currentMonth);
    }

    /**
     * Builds the grid on a new thread each time; every call posts a new grid, which handler adds
     * to dataLl.
     */
    private void drawView(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                getDate();
            }
        }).start();
    }

    /**
     * Made with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. Success replaces statusMaps; failure ignores msg.obj and redraws with
     * whatever statusMaps already holds.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_CORRELATIONS_SUCCESS_MSG:
                    statusMaps = (Map<CalendarDay, List<Integer>>) msg.obj;
                    drawView();
                    break;
                case GET_CORRELATIONS_FAILED_MSG:
                    drawView();
                    break;
            }
        }
    };


    private void initView(View root) {
        dataLl = (LinearLayout) root.findViewById(R.id.data_ll);
        sv = (ScrollView) root.findViewById(R.id.sv);
        backButton = (Button)root.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Calendar holds the current time, so the back button jumps to today.
                Calendar calendar = Calendar.getInstance();
                ((CalendarFragmentCallback)getActivity()).hideCalendar();
                ((CalendarFragmentCallback)getActivity()).showSelectDate(calendar);
            }
        });
    }

    /**
     * Runs on the worker thread. Rows go top to bottom: each month gets a header row, then week
     * rows of seven cells, with Sunday first by DAY_OF_WEEK. Success posts the root layout as
     * SUCCESS_MSG. Any exception posts FAILED_MSG with its text, which handler has no case for, so
     * nothing is added.
     */
    private void getDate() {
        try {
            // 显示前五个月至下个月
            Calendar tempCal = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String today = sdf.format(cal.getTime());
            int thisYear = cal.get(Calendar.YEAR);
            // The loop stops when it reaches the month two ahead, so the grid ends with next
            // month. If today is in March, the stop is May, and the months shown run from October
            // to April.
            tempCal.add(Calendar.MONTH, 2);
            int thisMonthInt = tempCal.get(Calendar.MONTH);
            int thisYearInt = tempCal.get(Calendar.YEAR);
            // 起始月份为五个月前
            cal.add(Calendar.MONTH, -5);
            // 指向该月第一天
            cal.add(Calendar.DAY_OF_MONTH, -cal.get(Calendar.DAY_OF_MONTH) + 1);
            // tempMonth is the month whose header was written last; -1 forces a header first.
            // While newWeekFlag is false, the row is the month's first week, whose leading cells
            // stay blank.
            int tempMonth = -1;
            boolean newWeekFlag = true;
            dateList = new ArrayList<String>();
            // Index of the next filled cell and its position in dateList; blank cells do not take
            // an index.
            int dayInt = 0;
            LinearLayout mLinearLayout = new LinearLayout(getActivity());
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            // The 220-row cap bounds the loop. Seven months need at most seven rows each: a header
            // plus up to six weeks.
            out: for (int i = 0; i < 220; i++) {
                LinearLayout weekLay = new LinearLayout(getActivity());
                // 遍历月
                // 获取月
                int month = cal.get(Calendar.MONTH) + 1;
                int monthInt = cal.get(Calendar.MONTH);
                if (thisYearInt == cal.get(Calendar.YEAR) && thisMonthInt == monthInt)
                    break out;
                // A new month only writes its header row in this pass; its days start in the next
                // pass.
                if (tempMonth != month) {
                    // 月份
                    View view = View.inflate(getActivity(), R.layout.item_day,
                            null);
                    TextView dayTv = (TextView) view
                            .findViewById(R.id.day_tv);
                    TextView yearTv = (TextView) view.findViewById(R.id.year_tv);
                    // Months outside the current year show year, R.string.point and month in one
                    // text. Months in the current year show the name from months_all with the year
                    // above it.
                    if (thisYear != cal.get(Calendar.YEAR)) {
                        dayTv.setText(cal.get(Calendar.YEAR) + getString(R.string.point)
                                + month);
                    } else {
                        String monthStr = getResources().getStringArray(
                                R.array.months_all)[month - 1];
                        yearTv.setText(String.valueOf(thisYear));
                        yearTv.setVisibility(View.VISIBLE);
                        dayTv.setText(monthStr);
                    }
                    dayTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorUserCredentialInvalidLightBlue));
                    mLinearLayout.addView(view, new LinearLayout.LayoutParams(width,
                            dayHeight));
                    tempMonth = month;
                    newWeekFlag = false;
                } else {
                    // 日期
                    for (int j = 1; j <8; j++) {
                        // 获取星期
                        int week = cal.get(Calendar.DAY_OF_WEEK);
                        View view = View.inflate(getActivity(), R.layout.item_day,
                                null);
                        // 每月第一周中该月开始之前的位置保留为空白
                        if (newWeekFlag || j >= week) {
                            // Once a day is placed, the flag stays true, so later rows of the
                            // month fill every column. Blank cells still take a slot but do not
                            // advance cal or dayInt.
                            newWeekFlag = true;
                            TextView dayTv = (TextView) view
                                    .findViewById(R.id.day_tv);
                            RoundProgressView mRoundProgressViewLeft =(RoundProgressView)view.findViewById(R.id.round_progress_bar_left);
                            RoundProgressView mRoundProgressViewRight =(RoundProgressView)view.findViewById(R.id.round_progress_bar_right);
                            mRoundProgressViewLeft.setRoundWidth(SizeUtils.dip2px(getActivity(), 2));
                            mRoundProgressViewRight.setRoundWidth(SizeUtils.dip2px(getActivity(), 2));
                            ImageView todayDayImg = (ImageView)view.findViewById(R.id.today_day_img);
                            dayTv.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                            // Makes the cell clickable; set when the day has data or is today.
                            boolean flg = false;
                            if(statusMaps != null){
                                // Scans every entry for each cell. Both dates pass through
                                // DateFormatUtils.getDateZeroClockCalendar before their
                                // millisecond values are compared.
                                for (Map.Entry<CalendarDay, List<Integer>> entry : statusMaps.entrySet()) {
                                    if(DateFormatUtils.getDateZeroClockCalendar(entry.getKey().getCalendar().getTime()).getTimeInMillis() == DateFormatUtils.getDateZeroClockCalendar(cal.getTime()).getTimeInMillis()){
                                        // 有数据的日期显示进度环
                                        mRoundProgressViewLeft.setVisibility(View.VISIBLE);
                                        mRoundProgressViewRight.setVisibility(View.VISIBLE);
                                        //度盘进度设置
                                        int score = entry.getValue().get(1);
                                        // The left ring shows the score: 85 and up is green, 65 to
                                        // 84 orange and 0 to 64 red, so 70 draws orange. A
                                        // negative score keeps the view's default color.
                                        if(score >= 85)
                                        {
                                            mRoundProgressViewLeft.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorGreenNormal));
                                        }
                                        else if(score >= 65)
                                        {
                                            mRoundProgressViewLeft.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorOrangeWarning));
                                        }
                                        else if(score >= 0)
                                        {
                                            mRoundProgressViewLeft.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorRedCaution));
                                        }
                                        mRoundProgressViewLeft.setProgress(score);
                                        //颜色进度环设置
                                        int grade = entry.getValue().get(0);
                                        int gradeValue = 0;
                                        // The right ring turns the grade code into a fixed fill: 1
                                        // gives 100, 2 gives 80, 3 gives 60, 4 gives 40 and 5
                                        // gives 20. Code 0 leaves the color unchanged and the fill
                                        // at 0.
                                        if(grade == 1)
                                        {
                                            mRoundProgressViewRight.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorGreenNormal));
                                            gradeValue = 100;
                                        }
                                        else if(grade == 2)
                                        {
                                            mRoundProgressViewRight.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorGreenNormal));
                                            gradeValue = 80;
                                        }
                                        else if(grade == 3)
                                        {
                                            mRoundProgressViewRight.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorOrangeWarning));
                                            gradeValue = 60;
                                        }
                                        else if(grade == 4)
                                        {
                                            mRoundProgressViewRight.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorOrangeWarning));
                                            gradeValue = 40;
                                        }
                                        else if(grade == 5)
                                        {
                                            mRoundProgressViewRight.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorRedCaution));
                                            gradeValue = 20;
                                        }
                                        mRoundProgressViewRight.setProgress(gradeValue);
                                        flg = true;
                                    }
                                }
                            }
                            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");
                            String sdfDate = dateSdf.format(cal.getTime());
                            // Today is found by comparing yyyy-MM-dd text with the string taken at
                            // the start; it gets a marker, white text and a click target even
                            // without data.
                            if(sdfDate.equals(today)){
                                todayDayImg.setVisibility(View.VISIBLE);
                                dayTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                flg = true;
                            }

                            // Month and day are not zero-padded. The ONCLICK_MSG parser still
                            // reads them, because the fields are separated by dashes and
                            // SimpleDateFormat ignores letter counts when parsing such fields.
                            dateList.add(String.valueOf(cal.get(Calendar.YEAR))
                                    + "-" + month + "-"
                                    + cal.get(Calendar.DAY_OF_MONTH));

                            view.setOnClickListener(new dayOnClickListener(
                                    dayInt, flg));
                            dayInt++;
                            // Only filled cells advance cal, so the date moves forward one day per
                            // placed cell.
                            cal.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        weekLay.addView(view, new LinearLayout.LayoutParams(
                                dayWidth, dayHeight));
                        // 获取月，变化即退出
                        month = cal.get(Calendar.MONTH) + 1;
                        // A change of month ends the row early, and the next outer pass writes the
                        // new header. A month ending on a Tuesday gives a last row of three cells.
                        if (tempMonth != month) {
                            break;
                        }
                    }
                    mLinearLayout.addView(weekLay, new LinearLayout.LayoutParams(
                            width, dayHeight));
                }
            }
            Message msg = new Message();
            msg.what = SUCCESS_MSG;
            msg.obj = mLinearLayout;
            handler.sendMessage(msg);

        } catch (Exception ex) {
            Message msg = new Message();
            msg.what = FAILED_MSG;
            msg.obj = ex.toString();
            handler.sendMessage(msg);
        }

    }

    /**
     * Made with the no-argument constructor, like dataHandler. SUCCESS_MSG attaches the grid and
     * scrolls to the bottom after 500 ms, so the latest months are in view. ONCLICK_MSG parses the
     * date and forwards it. NO_DATA_MSG and FAILED_MSG change nothing.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_MSG:
                    dataLl.addView((View) msg.obj);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            sv.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 500);
                    break;
                case ONCLICK_MSG:
                    try {
                        String s = (String) msg.obj;
                        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = dd.parse(s);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // 跳转到所选日期
                        ((CalendarFragmentCallback)getActivity()).hideCalendar();
                        ((CalendarFragmentCallback)getActivity()).showSelectDate(calendar);

                    } catch (ParseException e) {
                        // A parse failure is only printed, and the calendar stays open.
                        e.printStackTrace();
                    }
                    break;
                case NO_DATA_MSG:
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Ties a cell to its dateList index and to whether it is clickable. Taps on cells that have
     * neither data nor today's date post NO_DATA_MSG, which handler ignores.
     */
    class dayOnClickListener implements View.OnClickListener {

        int position;

        boolean flag;

        public dayOnClickListener(int position, boolean flag) {
            this.position = position;
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            if (flag) {
                Message msg1 = new Message();
                msg1.what = ONCLICK_MSG;
                msg1.obj = dateList.get(position);
                handler.sendMessage(msg1);
            } else {
                Message msg1 = new Message();
                msg1.what = NO_DATA_MSG;
                handler.sendMessage(msg1);
            }
        }

    }

    @Override
    public void setPresenter(CalendarContract.CalendarPresenter presenter) {
        // getCorrelations also assigns mPresenter, so its later call replaces this value.
        mPresenter = presenter;
    }

    @Override
    public void updateCalendarView(Collection<CalendarDay> dates, Map<CalendarDay, List<Integer>> statusMaps) {
        // Only two non-null arguments count as success. Either null takes the failure path, which
        // keeps the previous statusMaps.
        if (dates != null && statusMaps != null) {
            Message msg = new Message();
            msg.what = GET_CORRELATIONS_SUCCESS_MSG;
            msg.obj = statusMaps;
            dataHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = GET_CORRELATIONS_FAILED_MSG;
            msg.obj = statusMaps;
            dataHandler.sendMessage(msg);
        }
    }

    @Override
    public void noCalendarView() {
        // Redraws the grid without new data; dataHandler does not read msg.obj for this code.
        Message msg = new Message();
        msg.what = GET_CORRELATIONS_FAILED_MSG;
        msg.obj = statusMaps;
        dataHandler.sendMessage(msg);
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

    /**
     * The host activity must implement this, since the back button and day taps cast getActivity()
     * to it; showHealthResult is not called in this class.
     */
    public interface CalendarFragmentCallback {
        void showHealthResult(long timestamp);
        void showSelectDate(Calendar calendar);
        void hideCalendar();
    }

}
