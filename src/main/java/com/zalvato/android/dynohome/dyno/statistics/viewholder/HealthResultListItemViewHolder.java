/*
 * Renders one collapsible list row for a health metric: a header with the metric's name and a
 * tinted icon and, when unfolded, a line chart of readings from a day, week or month window drawn
 * over coloured threshold bands. refresh stores the entity and sets mType, then reopens the graph
 * if the entity is marked open. Unfolding checks the week tab, and the radio listener then calls
 * setupChart, setData and showScope in that order. setData filters and plots the readings, builds
 * limit lines and DetailScope bands from the type's standards list, and fills mColors, which
 * onValueSelected later reads by x-index. The open or closed state goes back through the callback,
 * keyed by adapter position.
 */
package com.zalvato.android.dynohome.dyno.statistics.viewholder;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.statistics.entity.HealthResultListItemEntity;
import com.zalvato.android.dynohome.dyno.utils.HealthResultItemsUtils;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.StatisticsScopeView;
import com.zalvato.android.dynohome.ui.capture.DetailScope;
import com.zalvato.android.dynohome.ui.recyclerview.StatisticsViewHolder;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the chart's selection listener, so tapping a point updates the value and time labels
 * above the graph.
 */
public class HealthResultListItemViewHolder extends StatisticsViewHolder<HealthResultListItemEntity, ViewHolderCallback>
        implements OnChartValueSelectedListener {

    private static final int LAYOUT = R.layout.mobile_health_statistics_list_item_view_holder;
    /**
     * The week and month counts are subtracted from today's midnight to get each window's start;
     * DAYS_ONE cancels against the +1, so the day window starts at today's midnight.
     */
    private static final int DAYS_WEEK = 7;
    private static final int DAYS_MONTH = 30;
    private static final int DAYS_ONE = 1;
    /**
     * Colour ints are resolved once in the constructor. Green, yellow and red mark normal, warning
     * and caution points for standards type one, and mType2Color is the fallback for every other
     * case in getValueColor.
     */
    private Integer mNormalColor;
    private Integer mWarningColor;
    private Integer mCautionColor;
    private Integer mDefaultColor;
    private Integer mLineColor;
    private Integer mType2Color;
    private Integer mLimitLineColor;
    private Integer mAverLineColor;
    private ViewHolderCallback mCallback;
    /**
     * The last entity passed to refresh. The radio listener replots from it, and refresh sorts its
     * reading list in place.
     */
    private HealthResultListItemEntity mEntity;
    /**
     * Read by setData and onValueSelected for value formatting and SCALE_GRADE handling, so it
     * must be assigned before the graph is first drawn.
     */
    private HealthResultUtils.HEALTH_DATA_TYPE mType;
    /**
     * Holds one colour per plotted point, in the same order as the chart entries, so an entry's
     * x-index picks its colour. It is cleared and refilled on each setData call.
     */
    private List<Integer> mColors = new ArrayList<>();

    /**
     * These views are bound by ButterKnife.bind in the constructor and stay null until that call.
     */
    @BindView(R.id.scope)StatisticsScopeView mScopeView;
    @BindView(R.id.scopeType2) View mScopeType2;
    @BindView(R.id.text_view_name) TextView mName;
    @BindView(R.id.linechart) LineChart mLineChart;
    @BindView(R.id.tab_week) RadioButton mTabWeekRB;
    @BindView(R.id.pointValue) TextView mPointValueTV;
    @BindView(R.id.timeScope) TextView mTimeScopeTV;
    @BindView(R.id.pointTime) TextView mPointTimeTV;
    @BindView(R.id.image_icon_name) ImageView mNameIconIV;
    @BindView(R.id.graph) LinearLayout mGraphLL;
    @BindView(R.id.name_value_unit_layout) RelativeLayout mTitleRL;
    @BindView(R.id.timeSelect) RadioGroup rgTimeSelect;


    /**
     * Caches colour ints from the parent's context and installs the tab listener. The callback is
     * kept for month names and for reporting the open or closed state.
     */
    public HealthResultListItemViewHolder(ViewGroup parent, ViewHolderCallback callback) {
        super(LAYOUT, parent, callback);
        // Binding must come before the listener registration below, which dereferences
        // rgTimeSelect.
        ButterKnife.bind(this, itemView);

        mCallback = callback;

        mNormalColor = ContextCompat.getColor(parent.getContext(), R.color.colorGreen);
        mWarningColor = ContextCompat.getColor(parent.getContext(), R.color.colorYellow);
        mCautionColor = ContextCompat.getColor(parent.getContext(), R.color.colorRed);
        mDefaultColor = ContextCompat.getColor(parent.getContext(), R.color.colorBlack);
        mLineColor = ContextCompat.getColor(parent.getContext(),R.color.colorGreyText);
        mType2Color = ContextCompat.getColor(parent.getContext(),R.color.colorBlueType2);
        mLimitLineColor = ContextCompat.getColor(parent.getContext(),R.color.colorZhuqueProfileGreyLine);
        mAverLineColor = ContextCompat.getColor(parent.getContext(),R.color.transparent);

        // Each tab picks a start time at local midnight and passes it to setData, which plots only
        // readings that start at or after it, and to showScope for the date-range label. Calendar
        // is lenient by default, so a negative day of month rolls back into the previous month.
        // For example, on the 3rd, 3 - 7 + 1 = -3 resolves to the 28th of a 31-day previous month.
        rgTimeSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Runs on every check change, including the -1 id that clearCheck can send; that
                // id matches no case and only reconfigures the chart.
                HealthResultListItemViewHolder.this.setupChart();
                Calendar calendar = DateFormatUtils.getTodayZeroClockCalendar();
                switch (checkedId) {
                    case R.id.tab_day:
                        LogUtils.LOGD(TAG, "Switch to day tab");
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - DAYS_ONE + 1);
                        setData(mEntity, calendar.getTime().getTime());
                        showScope(calendar.getTime().getTime());
                        break;
                    case R.id.tab_week:
                        LogUtils.LOGD(TAG, "Switch to week tab");
                        // Subtracting 6 days gives a seven-day window that counts today.
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - DAYS_WEEK + 1);
                        setData(mEntity, calendar.getTime().getTime());
                        showScope(calendar.getTime().getTime());
                        break;
                    case R.id.tab_month:
                        LogUtils.LOGD(TAG, "Switch to month tab");
                        // Subtracting 30 days without the +1 gives a window of 30 full days plus
                        // today.
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - DAYS_MONTH);
                        setData(mEntity, calendar.getTime().getTime());
                        showScope(calendar.getTime().getTime());
                        break;

                }

            }
        });
    }

    /**
     * Binds the header for a new entity, then reopens the graph when the entity is marked open,
     * which replots through the week tab.
     */
    @Override
    public void refresh(HealthResultListItemEntity data) {
        LogUtils.LOGD(TAG, "refresh, data type = " + data.getDATAType());

        mEntity = data;
        // Sorts the entity's own list in place using HealthDataEntity's natural ordering. setData
        // walks the list in that order, so the order decides the x positions and which reading
        // counts as the first point.
        Collections.sort(mEntity.getHealthDataEntities());

        mName.setText(data.getDATAType().getBriefName());

        // Zero means no icon was found, and in that case the image view keeps whatever drawable it
        // already had.
        int icon_resource_id = 0;
        // RMSSD and SDSD use a fixed drawable instead of the per-type resource lookup, which can
        // return null.
        if(data.getDATAType() == HealthResultUtils.HEALTH_DATA_TYPE.RMSSD || data.getDATAType() == HealthResultUtils.HEALTH_DATA_TYPE.SDSD){
            icon_resource_id =  R.drawable.caduceus_icon;
        }else{
            HealthResultItemsUtils.HealthResultResourceEntity healthResultResourceEntity
                    = HealthResultItemsUtils.getHealthResultResources(data.getDATAType());
            if (healthResultResourceEntity != null) {
                icon_resource_id = healthResultResourceEntity.getIcon();
            }
        }

        if (icon_resource_id != 0) {
            Drawable icon = mContext.getResources().getDrawable(icon_resource_id);
            // wrap returns a drawable that can take a tint list, and the icon is tinted with the
            // white colour state list.
            final Drawable tintIcon = DrawableCompat.wrap(icon);
            DrawableCompat.setTintList(tintIcon, mContext.getResources().getColorStateList(R.color.white));
            mNameIconIV.setImageDrawable(tintIcon);
        }
        // Must be set before clickToUnfold below, because opening the graph triggers setData,
        // which reads mType.
        mType = data.getDATAType();
        // clickToUnfold toggles visibility, so the graph is hidden first to make it open.
        if(mEntity.getMarkOpen()){
            mGraphLL.setVisibility(View.GONE);
            clickToUnfold();
        }
    }

    @Override
    public void init() {
        LogUtils.LOGD(TAG, "init");
        // Applies the same fixed offsets of 18 on every side that setData applies after loading
        // data, then schedules a redraw.
        mLineChart.setViewPortOffsets(18f, 18f, 18f, 18f);
        mLineChart.postInvalidate();
    }

    /**
     * Configures interaction and hides the legend, the X axis and the left axis; plotted values
     * use the right axis that setData sets up. Dragging is allowed but scaling is not, and
     * selection events go to this holder's onValueSelected.
     */
    private void setupChart() {
        mLineChart.setLogEnabled(true);
        mLineChart.setTouchEnabled(true);
        mLineChart.setOnChartValueSelectedListener(this);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDragEnabled(true);
        mLineChart.setScaleEnabled(false);
        mLineChart.setDescription(null);
        mLineChart.setNoDataTextDescription(null);
        mLineChart.setNoDataText(null);
        mLineChart.getLegend().setEnabled(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setEnabled(false);
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setEnabled(false);
    }

    /**
     * Returns without touching the chart when the entity or its list is null. Otherwise it removes
     * the right axis's limit lines on each call, so repeated tab switches do not stack lines from
     * earlier windows.
     */
    private void setData(HealthResultListItemEntity data, long startTime) {
        if (data == null || data.getHealthDataEntities() == null) {
            return;
        }

        // All data is plotted against the right axis. Its axis line, grid and labels are hidden,
        // so only the limit lines and points show.
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.removeAllLimitLines();
        rightAxis.setDrawLimitLinesBehindData(false);

        List<DetailScope> scopes = new ArrayList<>();
        // This format is used for the threshold line labels.
        DecimalFormat format = HealthResultUtils.getHealthDataValueFormat(mType);

        ArrayList<Float> standards = data.getDATAType().getStandards();
        if (standards != null) {

            if(data.getDATAType().getStandardsType().equals(HealthResultUtils.STANDARDS_TYPE_ONE)){
                LogUtils.LOGD(TAG, "Data stand type is 1");
            }else if(data.getDATAType().getStandardsType().equals(HealthResultUtils.STANDARDS_TYPE_TWO)){
                LogUtils.LOGD(TAG, "Data stand type is 2");
            }else if(data.getDATAType().getStandardsType().equals(HealthResultUtils.STANDARDS_TYPE_THREE)) {
                LogUtils.LOGD(TAG, "Data stand type is 3");
            }

            // The first and last standards bound the accepted range. Readings outside it are
            // skipped and are never plotted or averaged.
            float scopeStart = standards.get(0);
            float scopeEnd = standards.get(standards.size() - 1);
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            ArrayList<String> xVals = new ArrayList<String>();
            LogUtils.LOGD(TAG, "Start time is " + startTime);
            int indexTotal = data.getHealthDataEntities().size();
            // Counts accepted readings only and becomes each entry's x value, so points are spaced
            // evenly by order rather than by time.
            int index = 0;
            float sum = 0;
            mColors.clear();
            String first_point_value="";

            for (int i = 0; i < indexTotal; i++) {
                HealthDataEntity healthDataEntity = data.getHealthDataEntities().get(i);
                // Only readings that start at or after the window start are used. There is no
                // upper bound, so everything up to the newest reading is included.
                if (healthDataEntity.getStartTime() >= startTime) {
                    double value = HealthResultUtils.getHealthDataValue(data.getDATAType(), healthDataEntity);
                    if (value < scopeStart || value > scopeEnd) {
                        continue;
                    }
                    if (index == 0){
                        // Rounds to two decimals through hundredths: 72.456 becomes round(7245.6)
                        // = 7246, then 72.46.
                        first_point_value = String.valueOf(Math.round(value * 100)/(float)100);
                    }
                    Float f = new Float(value);
                    // The HealthDataEntity is stored as the entry's data so that onValueSelected
                    // can read its end time.
                    yVals.add(new Entry(f, index, healthDataEntity));
                    String x = String.valueOf(index);
                    xVals.add(x);
                    // The colour is added at the same position as the entry, which keeps mColors
                    // aligned with the x-indexes.
                    Integer color = getValueColor(f, data);
                    mColors.add(color);
                    // For the first accepted reading, the value label gets its raw value and
                    // colour, and the time label gets its end time as "Month day HH:mm". The value
                    // text and colour are replaced after the loop whenever any point exists, but
                    // the time text stays.
                    if (index == 0) {
                        mPointValueTV.setText(String.valueOf(value));
                        mPointValueTV.setTextColor(color);
                        Calendar calendar = DateFormatUtils.getDateCalendarByTimeMillis(healthDataEntity.getEndTime());
                        int monthIndex = calendar.get(Calendar.MONTH);
                        String monthName = mCallback.getMonthNameByIndex(monthIndex);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);

                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        String hourShow;
                        // Zero-pads the hour and the minute to two digits, so 9:05 shows as 09:05
                        // rather than 9:5.
                        if (hour < 10) {
                            hourShow = "0" + String.valueOf(hour);
                        } else {
                            hourShow = String.valueOf(hour);
                        }
                        int minute = calendar.get(Calendar.MINUTE);
                        String s;
                        if (minute < 10) {
                            s = "0" + String.valueOf(minute);
                        } else {
                            s = String.valueOf(minute);
                        }
                        String time = monthName + " " + day + " " + hourShow + ":" + s;
                        mPointTimeTV.setText(time);

                    }
                    sum += f;
                    index++;

                }
            }

            LogUtils.LOGD(TAG, "Graph have " + index + " points");
            // The average is computed only when at least one point was plotted, so there is no
            // division by zero.
            if (index != 0) {
                float averFloat = sum / index;
                String default_value = "";
                String averText;

                // For SCALE_GRADE the average is rounded to a whole grade and turned into a
                // letter. For example, an average of 2.6 becomes 3 and shows as "B", and the
                // average line is drawn at 3 rather than 2.6.
                if(mType.equals(HealthResultUtils.HEALTH_DATA_TYPE.SCALE_GRADE)){
                    int averInt = Math.round(averFloat);
                    averFloat = averInt;
                    averText = getGradeByValue(averInt);
                    default_value = averText;
                }else {
                    // Other types keep the unrounded average for the line and show it with two
                    // decimals in the line label. The value label shows the first point's value,
                    // not the average.
                    averText = String.valueOf(Math.round(averFloat *100)/(float)100);
                    default_value = first_point_value;
                }

                // The label colour comes from the average (rounded for grades), not from the first
                // point whose value may be shown.
                int color = getValueColor(averFloat, data);
                // An empty string means no first value was recorded and shows "-". Otherwise the
                // value is followed by the type's unit.
                String s = default_value.equals("") ? "-" : default_value + " " + data.getDATAType().getUnit();
                mPointValueTV.setText(s);
                mPointValueTV.setTextColor(color);

                String averLineText = mContext.getResources().getText(R.string.average) + " " + averText;
                // The average is drawn as a right-axis limit line, labelled at the top left with
                // the localized "average" text.
                LimitLine averLine = new LimitLine(averFloat, averLineText);
                averLine.setLineWidth(1.0f);
                averLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                averLine.setTextSize(10f);
                averLine.setLineColor(mAverLineColor);
                rightAxis.addLimitLine(averLine);
            }

            // The minimum and maximum of the plotted values decide which threshold bands stay
            // visible. Both stay 0 when nothing was plotted.
            float minValue = 0f;
            float maxValue = 0f;
            if (yVals.size() > 0) {
                minValue = yVals.get(0).getVal();
                maxValue = yVals.get(0).getVal();
                for (int i = 0; i < yVals.size(); i++) {
                    Entry entry = yVals.get(i);
                    if (entry.getVal() < minValue) {
                        minValue = entry.getVal();
                    }
                    if (entry.getVal() > maxValue) {
                        maxValue = entry.getVal();
                    }
                }
            }

            LogUtils.LOGD(TAG, "Graph points min " + minValue + " max " + maxValue);

            // Band i spans standards i-1 to i and is kept if it overlaps the plotted range; band
            // 3, the NORMAL band in getStandard, is always kept. The axis then runs from the
            // lowest kept start to the highest kept end. For example, standards 0, 50, 60, 100,
            // 120, 200 with points from 70 to 110 keep bands 3 and 4, giving an axis from 60 to
            // 120.
            ArrayList<Float> zoomStart = new ArrayList<>();
            ArrayList<Float> zoomEnd = new ArrayList<>();
            if (standards != null) {
                for (int i = 1; i < standards.size(); i++) {
                    LogUtils.LOGD(TAG, "standard value " + String.valueOf(standards.get(i)));
                    if ((standards.get(i) >= minValue && standards.get(i - 1) <= maxValue) || i == 3) {
                        LogUtils.LOGD(TAG, "standard " + i + " show");
                        zoomStart.add(standards.get(i - 1));
                        zoomEnd.add(standards.get(i));
                    }
                }
                if (zoomStart.size() > 0) {
                    scopeStart = zoomStart.get(0);
                    for (int i = 0; i < zoomStart.size(); i++) {
                        // The negated comparisons pick the minimum start here and the maximum end
                        // in the loop below.
                        if (!(scopeStart < zoomStart.get(i))) {
                            scopeStart = zoomStart.get(i);
                        }
                    }
                }

                if (zoomEnd.size() > 0) {
                    scopeEnd = zoomEnd.get(0);
                    for (int i = 0; i < zoomEnd.size(); i++) {
                        if (!(scopeEnd > zoomEnd.get(i))) {
                            scopeEnd = zoomEnd.get(i);
                        }
                    }
                }
                LogUtils.LOGD(TAG, "Graph stand min " +  scopeStart + " stand max " + scopeEnd);
                // With no points, the zoom is discarded and the whole standards range is shown.
                if (index == 0) {
                    scopeStart = standards.get(0);
                    scopeEnd = standards.get(standards.size() - 1);
                }

                // Each drawn band's share of the scope bar is its width divided by this total.
                float total = scopeEnd - scopeStart;

                rightAxis.setAxisMinValue(scopeStart);
                rightAxis.setAxisMaxValue(scopeEnd);

                // Bands that lie wholly inside the axis range, plus band 3, become DetailScope
                // segments whose types mirror getStandard: CAUTION, WARNING, NORMAL, WARNING,
                // CAUTION for bands 1 to 5. In the example above, band 3 gets 40 / 60 = 0.67 and
                // band 4 gets 20 / 60 = 0.33.
                for (int i = 1; i < standards.size(); i++) {
                    if ((standards.get(i) <= scopeEnd && standards.get(i - 1) >= scopeStart) || i == 3) {
                        LogUtils.LOGD(TAG, "standards.get " + String.valueOf(standards.get(i)));
                        float f = standards.get(i) - standards.get(i - 1);
                        float percent = f / total;
                        if (i == 1) {
                            scopes.add(new DetailScope(DetailScope.Type.CAUTION, percent, standards.get(i - 1), standards.get(i)));
                        } else if (i == 2) {
                            scopes.add(new DetailScope(DetailScope.Type.WARNING, percent, standards.get(i - 1), standards.get(i)));
                        } else if (i == 3) {
                            scopes.add(new DetailScope(DetailScope.Type.NORMAL, percent, standards.get(i - 1), standards.get(i)));
                        } else if (i == 4) {
                            scopes.add(new DetailScope(DetailScope.Type.WARNING, percent, standards.get(i - 1), standards.get(i)));
                        } else if (i == 5) {
                            scopes.add(new DetailScope(DetailScope.Type.CAUTION, percent, standards.get(i - 1), standards.get(i)));
                        }


                        // A limit line marks each band's upper edge unless the band has zero
                        // width. SCALE_GRADE lines have no label; other types show the formatted
                        // threshold.
                        if (!standards.get(i).equals(standards.get(i - 1))) {
                            LimitLine ll;
                            if(data.getDATAType().equals(HealthResultUtils.HEALTH_DATA_TYPE.SCALE_GRADE)){
                                ll = new LimitLine(standards.get(i));
                            }else {
                                ll = new LimitLine(standards.get(i), format.format(standards.get(i)));
                            }
                            ll.setLineWidth(1.0f);
                            // The line at the axis maximum gets its label below it; every other
                            // edge gets its label above.
                            if(standards.get(i) == scopeEnd){
                                ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
                            }else {
                                ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                            }
                            ll.setTextSize(10f);
                            ll.setLineColor(mLimitLineColor);
                            rightAxis.addLimitLine(ll);
                        }
                    }
                    // Checked for every band, not only the drawn ones, so the edge at the axis
                    // minimum also gets a line; the block above draws only upper edges.
                    if (standards.get(i - 1) == scopeStart) {
                        LimitLine firstLine;
                        if(data.getDATAType().equals(HealthResultUtils.HEALTH_DATA_TYPE.SCALE_GRADE)){
                            firstLine = new LimitLine(standards.get(i - 1));
                        }else {
                            firstLine = new LimitLine(standards.get(i - 1),format.format(standards.get(i - 1)));
                        }
                        firstLine.setLineWidth(1.0f);
                        firstLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        firstLine.setTextSize(10f);
                        firstLine.setLineColor(mLimitLineColor);
                        rightAxis.addLimitLine(firstLine);
                    }
                }

            }
            // The data set is built even when empty, so a window with no readings replaces the
            // previous points. Circle colours come from mColors, one per entry.
            LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
            set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
            set1.setLineWidth(1.2f);
            set1.setColor(mLineColor);
            set1.setDrawValues(false);
            set1.setDrawCircleHole(false);
            set1.setCircleRadius(4f);
            set1.setCircleColors(mColors);
            // The x labels are just the index strings, and the X axis itself is hidden.
            LineData data1 = new LineData(xVals, set1);
            mLineChart.setData(data1);
            mLineChart.setViewPortOffsets(18f, 18f, 18f, 18f);
            mLineChart.postInvalidate();
            // Standards type one shows the scope bar with the bands, and type three shows it after
            // setScopeType(true). Type two hides the scope bar and shows the separate mScopeType2
            // view instead, leaving the computed bands unused.
            if (standards != null) {

                if(data.getDATAType().getStandardsType().equals(HealthResultUtils.STANDARDS_TYPE_ONE)){
                    LogUtils.LOGD(TAG, "Data stand type is 1");
                    mScopeType2.setVisibility(View.GONE);
                    mScopeView.setVisibility(View.VISIBLE);
                    mScopeView.setScopes(scopes);
                }else if(data.getDATAType().getStandardsType().equals(HealthResultUtils.STANDARDS_TYPE_TWO)){
                    LogUtils.LOGD(TAG, "Data stand type is 2");
                    mScopeView.setVisibility(View.GONE);
                    mScopeType2.setVisibility(View.VISIBLE);
                }else if(data.getDATAType().getStandardsType().equals(HealthResultUtils.STANDARDS_TYPE_THREE)){
                    LogUtils.LOGD(TAG, "Data stand type is 3");
                    mScopeType2.setVisibility(View.GONE);
                    mScopeView.setVisibility(View.VISIBLE);
                    mScopeView.setScopeType(true);
                    mScopeView.setScopes(scopes);
                }

                // With no plotted point, the value and time labels are reset to placeholders after
                // the chart data is set.
                if (index == 0) {
                    showEmptyChart();
                }
            }else{
                if(data.getDATAType().getStandardsType().equals(HealthResultUtils.STANDARDS_TYPE_FOUR)){
                    LogUtils.LOGD(TAG, "Data stand type is 4");
                }else{
                    LogUtils.LOGD(TAG, "Data stand type is unknown");
                }
            }



        }else{
            // When the type has no standards, nothing is plotted and the chart keeps whatever it
            // showed before; only the standards type is logged.
            if(data.getDATAType().getStandardsType().equals(HealthResultUtils.STANDARDS_TYPE_FOUR)){
                LogUtils.LOGD(TAG, "Data stand type is 4");
            }else{
                LogUtils.LOGD(TAG, "Data stand type is unknown");
            }
        }

    }

    /**
     * Toggles the graph and reports the new state through the callback, using the adapter
     * position.
     */
    @OnClick(R.id.name_value_unit_layout)
    public void clickToUnfold() {
        LogUtils.LOGD(TAG, "User click to fold/unfold");
        int pos = getAdapterPosition();
        if(mGraphLL.getVisibility() == View.VISIBLE) {
            mGraphLL.setVisibility(View.GONE);
            mCallback.unmarkOpen(pos);
        }else{
            mGraphLL.setVisibility(View.VISIBLE);
            // Clearing first makes checking week below always count as a change, so the listener
            // replots even when week was already the checked tab.
            rgTimeSelect.clearCheck();
            mTabWeekRB.setChecked(true);
            mCallback.markOpen(pos);
        }
    }

    /**
     * Starts from mType2Color. Type one maps the getStandard band to green for NORMAL, yellow for
     * WARNING, red for CAUTION, and green for NONE. Type two always uses mType2Color, and type
     * three is green only inside the NORMAL band. With standards 0, 50, 60, 100, 120, 200, a value
     * of 110 is WARNING: yellow under type one and mType2Color under type three.
     */
    private Integer getValueColor(float value, HealthResultListItemEntity data) {
        Integer color =  mType2Color;
        if(data.getDATAType().getStandards() != null) {
            if (data.getDATAType().getStandardsType().equals(HealthResultUtils.STANDARDS_TYPE_ONE)) {
                HealthResultUtils.STATUS status = getStandard(value, data.getDATAType().getStandards());
                if (status.equals(HealthResultUtils.STATUS.NONE)) {
                    color = mNormalColor;
                } else if (status.equals(HealthResultUtils.STATUS.CAUTION)) {
                    color = mCautionColor;
                } else if (status.equals(HealthResultUtils.STATUS.NORMAL)) {
                    color = mNormalColor;
                } else if (status.equals(HealthResultUtils.STATUS.WARNING)) {
                    color = mWarningColor;
                } else {
                    color = mNormalColor;
                }
            } else if (data.getDATAType().getStandardsType().equals(HealthResultUtils.STANDARDS_TYPE_TWO)) {
                color = mType2Color;
            } else if (data.getDATAType().getStandardsType().equals(HealthResultUtils.STANDARDS_TYPE_THREE)) {
                HealthResultUtils.STATUS status = getStandard(value, data.getDATAType().getStandards());
                if (status.equals(HealthResultUtils.STATUS.NONE)) {
                    color = mType2Color;
                } else if (status.equals(HealthResultUtils.STATUS.CAUTION)) {
                    color = mType2Color;
                } else if (status.equals(HealthResultUtils.STATUS.NORMAL)) {
                    color = mNormalColor;
                } else if (status.equals(HealthResultUtils.STATUS.WARNING)) {
                    color = mType2Color;
                } else {
                    color = mType2Color;
                }
            }
        } else {
            if (data.getDATAType().getStandardsType().equals(HealthResultUtils.STANDARDS_TYPE_FOUR)) {
                LogUtils.LOGD(TAG, "Data stand type is 4");
            } else {
                LogUtils.LOGD(TAG, "Data stand type is unknown");
            }
        }
        return color;
    }
    /**
     * Builds the date-range label from startTime to today as "Month day - Month day", or a single
     * date when both share the month name and day, as with the day tab. Month names come from the
     * callback using Calendar's zero-based month index, and the year is not compared.
     */
    private void showScope(long startTime){
        Calendar calendar =  DateFormatUtils.getDateCalendarByTimeMillis(startTime);
        int monthIndex = calendar.get(Calendar.MONTH);
        String monthName = mCallback.getMonthNameByIndex(monthIndex);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar = DateFormatUtils.getTodayZeroClockCalendar();
        monthIndex = calendar.get(Calendar.MONTH);
        String currentMonthName = mCallback.getMonthNameByIndex(monthIndex);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        String time;
        if(monthName.equals(currentMonthName) && day == currentDay){
            time = currentMonthName + " " + currentDay;
        }else{
            time = monthName + " " + day + " - " + currentMonthName + " " + currentDay;
        }
        mTimeScopeTV.setText(time);
    }
    /**
     * Sets placeholders for a window with no points and returns the value text to the default
     * black colour.
     */
    private void showEmptyChart(){
        mPointValueTV.setText("-");
        mPointTimeTV.setText("--");
        mPointValueTV.setTextColor(mDefaultColor);
    }
    /**
     * Treats standards 0 to 5 as ascending edges. Below edge 0 the result is NONE, then the bands
     * give CAUTION, WARNING, NORMAL, WARNING, CAUTION, with only the last edge inclusive and NONE
     * above it. With 0, 50, 60, 100, 120, 200: 55 is WARNING, 100 is WARNING, 200 is CAUTION and
     * 201 is NONE. A non-empty list shorter than six throws IndexOutOfBoundsException once the
     * value passes its last entry.
     */
    private HealthResultUtils.STATUS getStandard(double value, ArrayList<Float> standards) {
        if (null == standards || standards.size() == 0) {
            return HealthResultUtils.STATUS.NONE;
        }

        if (value < standards.get(0)) {
            return HealthResultUtils.STATUS.NONE;
        }

        if (value < standards.get(1)) {
            return HealthResultUtils.STATUS.CAUTION;
        }

        if (value < standards.get(2)) {
            return HealthResultUtils.STATUS.WARNING;
        }

        if (value < standards.get(3)) {
            return HealthResultUtils.STATUS.NORMAL;
        }

        if (value < standards.get(4)) {
            return HealthResultUtils.STATUS.WARNING;
        }

        if (value <= standards.get(5)) {
            return HealthResultUtils.STATUS.CAUTION;
        }

        return HealthResultUtils.STATUS.NONE;
    }


    /**
     * Shows the tapped point's value formatted for mType with its unit or, for SCALE_GRADE, the
     * letter for the value truncated to an int. The text is coloured from mColors at the entry's
     * x-index, and the time label shows the point's end time. This relies on setData having stored
     * a HealthDataEntity in every entry and filled mColors in the same order.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        LogUtils.LOGD("Entry selected", e.toString() + " " + ((HealthDataEntity) e.getData()).getStartTime() + " dataSetIndex " + dataSetIndex);
        HealthDataEntity entity = (HealthDataEntity) e.getData();
        DecimalFormat format = HealthResultUtils.getHealthDataValueFormat(mType);
        String val = format.format(e.getVal());
        if(mType.equals(HealthResultUtils.HEALTH_DATA_TYPE.SCALE_GRADE)){
            mPointValueTV.setText(getGradeByValue((int)e.getVal()));
        }else {
            mPointValueTV.setText(val + " " + mEntity.getDATAType().getUnit());
        }
        mPointValueTV.setTextColor(mColors.get(e.getXIndex()));

        // Uses the end time, as the first-point label in setData does, although the window filter
        // compares start times.
        long timeMillis = entity.getEndTime();
        Calendar calendar = DateFormatUtils.getDateCalendarByTimeMillis(timeMillis);
        int monthIndex = calendar.get(Calendar.MONTH);
        String monthName = mCallback.getMonthNameByIndex(monthIndex);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String hourShow;
        if(hour < 10){
            hourShow = "0" + String.valueOf(hour);
        }else{
            hourShow = String.valueOf(hour);
        }
        int minute = calendar.get(Calendar.MINUTE);
        String s;
        if(minute < 10){
            s = "0" + String.valueOf(minute);
        }else{
            s = String.valueOf(minute);
        }
        String time = monthName + " " + day + " " + hourShow + ":" + s;
        mPointTimeTV.setText(time);
    }

    /**
     * Only logs, so the last shown value and time stay in place.
     */
    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }
    /**
     * Maps grades 0 to 4 to E, D, C, B and A; any other value, including a negative one, falls
     * back to E.
     */
    private String getGradeByValue (int val){
        String s;
        switch (val){
            case 0:
                s="E";
                break;
            case 1:
                s="D";
                break;
            case 2:
                s="C";
                break;
            case 3:
                s="B";
                break;
            case 4:
                s="A";
                break;
            default:
                s="E";
                break;
        }
        return s;
    }
}
