/*
 * Shows a heart-rate value and an ECG waveform on a drag-only line chart styled like graph paper.
 * onCreate sets up the back control for the current orientation, reads a HealthWrapperEntity from
 * the launching intent, and calls showHealthData. showHealthData picks the waveform named "ecg",
 * configures the chart and axes, plots the samples and colours the value text. Only when that
 * waveform is found does onCreate go on to draw the grid lines, cap the visible X range and set
 * the PVC/PAC status badges. The isLandscape flag is set first because it chooses the Y range, the
 * grid extent and the visible width used by every later step.
 */
package com.zalvato.android.dynohome.dyno.healthresult;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;

public class HealthWaveformECGActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the Parcelable HealthWrapperEntity that onCreate
     * reads.
     */
    public static final String EXTRA_DATA_KEY = "extra_data_key";

    @BindView(R.id.text_view_status1)
    TextView mStatus1;
    @BindView(R.id.text_view_status2)
    TextView mStatus2;
    @BindView(R.id.text_view_value)
    TextView mValue;
    @BindView(R.id.wave_from_view)
    LineChart mLineChartView;

    HealthWrapperEntity mHealthWrapperEntity;

    /**
     * Stays null until showHealthData finds a waveform named "ecg"; while it is null, onCreate
     * stops before drawing the grid and badges.
     */
    MeasurementDataWaveForm.WaveformInfo mWaveformInfo;

    /**
     * Largest number of samples shown at once, chosen by orientation; the rest is reached by
     * dragging, because scaling is turned off.
     */
    private final int MAX_PORTRAIT_AXISX_NUMBER = 450;
    private final int MAX_LANDSCAPE_AXISX_NUMBER = 800;
    private final int INTERVAL_AXISX_ONE_ITEM = 10;
    private final int INTERVAL_AXISX_FIVE_ITEM = INTERVAL_AXISX_ONE_ITEM * 5;
    /**
     * Divisor applied to every raw sample before plotting; for example, a raw 250000 becomes 2.5
     * on the Y axis.
     */
    private final int NV_TO_TEN_MV = 100000;
    /**
     * Y range limits are -35 to 35 in portrait and -20 to 25 in landscape; the horizontal grid
     * covers exactly these ranges.
     */
    private final int MAX_PORTRAIT_AXISY_VALUE = 35;
    private final int MIN_PORTRAIT_AXISY_VALUE = -1 * MAX_PORTRAIT_AXISY_VALUE;
    private final int MAX_LANDSCAPE_AXISY_VALUE = 25;
    private final int MIN_LANDSCAPE_AXISY_VALUE = -20;
    private final int INTERVAL_AXISY_FIVE_ITEM = 5;
    private final int LIMIT_LINE_WIDTH = 1;
    private final int LIMIT_LINE_WIDTH_GROUP = LIMIT_LINE_WIDTH * 2;
    private final String WAVEFORM_NAME = "ecg";
    private final String WAVEFORM_PAC_FLAG = "pac_flag";
    private final String WAVEFORM_PVC_FLAG = "pvc_flag";

    ImageView ivIconLeft = null;
    Button btnIconLeft = null;
    TextView tvMiddle = null;
    /**
     * Set in onCreate before showHealthData runs, so initAxis and both grid methods see the
     * current orientation.
     */
    boolean isLandscape = false;
    ImageView mBack = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_health_result_waveform_ecg_act);

        ButterKnife.bind(this);
        // The two orientations inflate different headers: landscape has only a back image, while
        // portrait has the toolbar icon, button and title, so only the current orientation's views
        // are looked up.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            mBack = (ImageView) findViewById(R.id.button_back);
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } else {
            ivIconLeft = (ImageView) findViewById(R.id.icon_left);
            btnIconLeft = (Button) findViewById(R.id.icon_left_button);
            tvMiddle = (TextView) findViewById(R.id.text_middle);
            isLandscape = false;
            ivIconLeft.setVisibility(View.VISIBLE);
            ivIconLeft.setImageResource(R.drawable.common_icon_back);
            btnIconLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            tvMiddle.setVisibility(View.VISIBLE);
            tvMiddle.setText(getResources().getString(R.string.mobile_health_result_ecg_waveform));
        }

        Intent intent = getIntent();
        if (intent != null) {
            mHealthWrapperEntity = intent.getParcelableExtra(EXTRA_DATA_KEY);

            if (mHealthWrapperEntity != null && mHealthWrapperEntity.getHealthDataEntity() != null) {
                showHealthData(mHealthWrapperEntity.getHealthDataEntity());
                // showHealthData leaves mWaveformInfo null when no "ecg" waveform exists, and the
                // grid and badge steps below all dereference it.
                if (mWaveformInfo == null) {
                    return;
                }

                // Grid lines are added after setData has installed the chart data, and invalidate
                // then redraws the data and limit lines together.
                drawAxisXLimitLine();
                drawAxisYLimitLine();
                mLineChartView.invalidate();

                mLineChartView.setVisibleXRangeMaximum(isLandscape ? MAX_LANDSCAPE_AXISX_NUMBER : MAX_PORTRAIT_AXISX_NUMBER);// set visible area
                updateWaveformIcons();
            }
        }
    }

    public void showHealthData(HealthDataEntity healthDataEntity){
        // The first waveform named "ecg" wins; any later one with the same name is ignored.
        for(MeasurementDataWaveForm.WaveformInfo waveForm : healthDataEntity.getWaveformDetailList()){
            if(waveForm.getName().equals(WAVEFORM_NAME)){
                mWaveformInfo = waveForm;
                break;
            }
        }

        if(mWaveformInfo == null){
            LOGE(TAG, "Can't find ECG waveform, return.");
            return;
        }

        // Chart and axis setup comes before setData, and all three need mWaveformInfo, which is
        // why the null check comes first.
        initLineChart();
        initAxis();
        setData();
        // The heart-rate value returned here, which is also written into mValue, decides the text
        // colour.
        double value = HealthResultUtils.setValue(mValue, HealthResultUtils.HEALTH_DATA_TYPE.HR, healthDataEntity);
        setTextViewColor(mValue, value, HealthResultUtils.HEALTH_DATA_TYPE.HR);
    }


    private void initLineChart(){
        mLineChartView.setTouchEnabled(true);
        mLineChartView.setDragEnabled(true);
        mLineChartView.setScaleEnabled(false);
        mLineChartView.getLegend().setEnabled(false);
        mLineChartView.setDescription(null);
        mLineChartView.setHighlightPerTapEnabled(false);
        // Zero viewport offsets let the plot fill the whole view, leaving no room for axis labels,
        // which fits the disabled axes below.
        mLineChartView.setViewPortOffsets(0f, 0f, 0f, 0f);
        mLineChartView.setNoDataTextDescription(null);
        mLineChartView.setNoDataText(null);
    }

    private void initAxis(){
        //Y axis
        YAxis leftAxis = mLineChartView.getAxisLeft();
        // Fixed Y bounds keep the grid drawn by drawAxisXLimitLine aligned to the same units,
        // whatever the data's own range.
        leftAxis.setAxisMaxValue(isLandscape? MAX_LANDSCAPE_AXISY_VALUE : MAX_PORTRAIT_AXISY_VALUE);
        leftAxis.setAxisMinValue(isLandscape ? MIN_LANDSCAPE_AXISY_VALUE : MIN_PORTRAIT_AXISY_VALUE);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setEnabled(false);

        YAxis rightAxis = mLineChartView.getAxisRight();
        rightAxis.setEnabled(false);

        //X axis
        XAxis xAxis = mLineChartView.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(false);
        xAxis.setDrawLimitLinesBehindData(true);
    }




    /**
     * Builds one line data set from the first basic-info entry. Mask pairs select sample ranges,
     * leading zero samples and trailing zero entries are dropped, and each kept sample gets a
     * consecutive X index starting at 0.
     */
    private void setData() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        int index = 0;
        XAxis xAxis = mLineChartView.getXAxis();
        xAxis.removeAllLimitLines();
        List<Integer> dataList = mWaveformInfo.getBasicInfoList().get(0).getValueList();
        if(dataList.size() > 1){

            List<Integer> maskList = mWaveformInfo.getBasicInfoList().get(0).getMaskList();
            LOGD(TAG, "mask list is " + maskList);

            double sum = 0;// skip leading zero samples
            boolean isDataGood = false;
            // The mask list is read as (from, to) pairs of 1-based inclusive positions, so it
            // needs an even length; for example, pair (1, 500) covers dataList indices 0 to 499.
            for(int i = 0; i < maskList.size(); i = i + 2){
                int from = maskList.get(i);
                int to = maskList.get(i + 1);
                for(int j = from - 1; j < to; ++j){
                    // Samples are skipped while the running sum is still zero, and the first
                    // non-zero sample is also absorbed into the sum. For example, values 0, 0,
                    // 3000, 4000 plot only 4000, as 0.04 at index 0. Once isDataGood is set, zeros
                    // are plotted normally, and the flag carries over across mask pairs.
                    if(sum == 0 && isDataGood == false){
                        sum += dataList.get(j) / ((float) NV_TO_TEN_MV);
                        continue;
                    }
                    isDataGood = true;
                    yVals.add(new Entry(dataList.get(j) / ((float) NV_TO_TEN_MV), index));
                    xVals.add(String.valueOf(index));
                    index++;
                }
            }

            sum = 0;// drop trailing zero samples
            isDataGood = false;
            // Walks back from the last entry, removing entries while the running total of removed
            // values is zero, and stops at the first entry that makes the total non-zero, which is
            // kept. xVals is trimmed in step so both lists stay the same length.
            for(int i = yVals.size() - 1; i >= 0; --i){
                sum += yVals.get(i).getVal();
                if(sum != 0 || isDataGood){
                    break;
                }
                yVals.remove(i);
                xVals.remove(i);
            }

            LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
            set1.setColor(Color.BLACK);
            set1.setLineWidth(2f);
            set1.setDrawCircles(false);
            set1.setDrawValues(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(xVals, dataSets);

            // set data
            mLineChartView.setData(data);
        }else{
            LOGE(TAG, "No data for ecg waveform");
        }
    }



    /**
     * Uses the blue colour when the data type has no standards; otherwise uses the band chosen by
     * getColorOfValue.
     */
    private void setTextViewColor(TextView textView, double value, HealthResultUtils.HEALTH_DATA_TYPE healthDataType) {
        if (healthDataType.getStandards() == null) {
            textView.setTextColor(getResources().getColor(R.color.colorBlueType2));
        } else {
            int colorId = getColorOfValue(value, healthDataType.getStandards());
            textView.setTextColor(colorId);
        }
    }

    /**
     * Treats standards as six ascending thresholds s0..s5 and returns one colour per band: grey
     * below s0, then red, orange, green for [s2, s3), orange, red up to and including s5, and grey
     * above. The list needs at least six entries, since values at or above s4 reach get(5).
     */
    public int getColorOfValue(double value, List<Float> standards) {
        if (standards == null) {
            // return default normal
            return getResources().getColor(R.color.colorBlueType2);
        }

        if (value < standards.get(0)) {
            return getResources().getColor(R.color.colorGreyNone);
        } else if (value < standards.get(1)) {
            return getResources().getColor(R.color.colorRedCaution);
        } else if (value < standards.get(2)) {
            return getResources().getColor(R.color.colorOrangeWarning);
        } else if (value < standards.get(3)) {
            return getResources().getColor(R.color.colorGreenNormal);
        } else if (value < standards.get(4)) {
            return getResources().getColor(R.color.colorOrangeWarning);
        } else if (value <= standards.get(5)) {
            return getResources().getColor(R.color.colorRedCaution);
        } else {
            return getResources().getColor(R.color.colorGreyNone);
        }
    }


    /**
     * Reads the "pac_flag" and "pvc_flag" entries: if a name repeats, the last value wins, and a
     * missing flag counts as false. With no flags set, a green normal badge is shown. With both
     * set, the first badge shows PVC and the second PAC. With one set, only that one appears in
     * the first badge. The second badge is hidden with INVISIBLE rather than GONE, so it keeps its
     * layout space.
     */
    public void updateWaveformIcons(){
        List<MeasurementDataWaveForm.WaveformFlag> flagInfoList = mWaveformInfo.getFlagInfoList();
        boolean pacFlag = false;
        boolean pvcFlag = false;
        for(MeasurementDataWaveForm.WaveformFlag flag : flagInfoList){
            if(flag.getName().equals(WAVEFORM_PAC_FLAG)){
                // pac flag
                pacFlag = flag.getValue();
                LOGD(TAG, "pacFlag is " + pacFlag);
            }else if(flag.getName().equals(WAVEFORM_PVC_FLAG)){
                // pvc flag
                pvcFlag = flag.getValue();
                LOGD(TAG, "pvcFlag is " + pvcFlag);
            }
        }

        if(!pacFlag && !pvcFlag){
            mStatus1.setText(getString(R.string.health_result_ecg_normal));
            mStatus1.setBackground(getResources().getDrawable(R.drawable.health_result_background_waveform_status_green));
            mStatus1.setVisibility(View.VISIBLE);

            mStatus2.setVisibility(View.INVISIBLE);
        }else{
            if(pacFlag && pvcFlag){
                mStatus1.setText(getString(R.string.health_result_ecg_pvc));
                mStatus1.setBackground(getResources().getDrawable(R.drawable.health_result_background_waveform_status_orange));
                mStatus1.setVisibility(View.VISIBLE);
                mStatus2.setText(getString(R.string.health_result_ecg_pac));
                mStatus2.setBackground(getResources().getDrawable(R.drawable.health_result_background_waveform_status_orange));
                mStatus2.setVisibility(View.VISIBLE);
            }else{
                if(pvcFlag){
                    mStatus1.setText(getString(R.string.health_result_ecg_pvc));
                    mStatus1.setBackground(getResources().getDrawable(R.drawable.health_result_background_waveform_status_orange));
                    mStatus1.setVisibility(View.VISIBLE);

                    mStatus2.setVisibility(View.INVISIBLE);
                }else if(pacFlag){
                    mStatus1.setText(getString(R.string.health_result_ecg_pac));
                    mStatus1.setBackground(getResources().getDrawable(R.drawable.health_result_background_waveform_status_orange));
                    mStatus1.setVisibility(View.VISIBLE);

                    mStatus2.setVisibility(View.INVISIBLE);
                }

            }
        }
    }



    /**
     * Adds one horizontal line per integer Y value across the orientation's range, darker at
     * multiples of 5. Portrait's -35..35 gives 71 lines, 15 of them dark; landscape's -20..25
     * gives 46 lines, 10 of them dark. Existing lines are removed first so repeated calls don't
     * stack.
     */
    private void drawAxisXLimitLine() {
        // horizontal grid lines, one per unit of the Y axis
        YAxis leftAxis = mLineChartView.getAxisLeft();
        leftAxis.removeAllLimitLines();
        int minValue = isLandscape ? MIN_LANDSCAPE_AXISY_VALUE : MIN_PORTRAIT_AXISY_VALUE;
        int maxValue = isLandscape ? MAX_LANDSCAPE_AXISY_VALUE : MAX_PORTRAIT_AXISY_VALUE;
        for (int i = minValue; i <= maxValue; ++i) {
            if (i % INTERVAL_AXISY_FIVE_ITEM == 0) {
                leftAxis.addLimitLine(getOneLimitLine(i, LIMIT_LINE_WIDTH, R.color.colorYellowWaveformLine));
            } else {
                leftAxis.addLimitLine(getOneLimitLine(i, LIMIT_LINE_WIDTH, R.color.colorLightYellowWaveformLine));
            }
        }
    }

    /**
     * Repeats setData's mask walk and leading-zero skip so that index matches the X index of each
     * plotted entry. A vertical line goes at every 10th index and is darker at every 50th; for
     * example, indices 0, 50 and 100 are dark, while 10 to 40 are light.
     */
    private void drawAxisYLimitLine() {
        // vertical grid lines along the plotted samples
        int index = 0;
        XAxis xAxis = mLineChartView.getXAxis();
        xAxis.removeAllLimitLines();
        List<Integer> dataList = mWaveformInfo.getBasicInfoList().get(0).getValueList();
        if(dataList.size() <= 1){
            LOGE(TAG, "No data for ecg waveform");
            return;
        }

        List<Integer> maskList = mWaveformInfo.getBasicInfoList().get(0).getMaskList();
        double sum = 0;// skip leading zero samples
        boolean isDataGood = false;
        for(int i = 0; i < maskList.size(); i = i + 2){
            int from = maskList.get(i);
            int to = maskList.get(i + 1);
            for(int j = from - 1; j < to; ++j){
                if(sum == 0 && isDataGood == false){
                    sum += dataList.get(j) / ((float) NV_TO_TEN_MV);
                    continue;
                }
                isDataGood = true;

                if (index % INTERVAL_AXISX_FIVE_ITEM == 0) {
                    xAxis.addLimitLine(getOneLimitLine(index, LIMIT_LINE_WIDTH, R.color.colorYellowWaveformLine));
                } else if (index % INTERVAL_AXISX_ONE_ITEM == 0) {
                    xAxis.addLimitLine(getOneLimitLine(index, LIMIT_LINE_WIDTH, R.color.colorLightYellowWaveformLine));
                }
                index++;
            }
        }
    }



    /**
     * color is a colour resource id, which is resolved here to an ARGB value before it is set on
     * the line.
     */
    private LimitLine getOneLimitLine(float value, int width, int color) {
        LimitLine ll = new LimitLine(value);
        ll.setLineColor(getResources().getColor(color));
        ll.setLineWidth(width);
        return ll;
    }



    /**
     * Back just finishes this activity.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }
}
