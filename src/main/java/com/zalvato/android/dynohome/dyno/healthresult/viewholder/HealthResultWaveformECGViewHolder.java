/*
 * Shows one session's heart rate value with a small ECG waveform preview and PAC and PVC indicator
 * icons. refresh looks for the waveform named "ecg" among the waveform details already on the
 * health entity. When those details are null, it asks the callback to fetch them instead, and
 * either path then fills the value row and draws the chart. The chart's axes and look are fixed
 * once in the constructor, and tapping the chart asks the callback to open the full waveform page
 * for the bound data.
 */
package com.zalvato.android.dynohome.dyno.healthresult.viewholder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class HealthResultWaveformECGViewHolder extends BaseViewHolder<HealthWrapperEntity, ViewHolderCallback> {
    private static final int LAYOUT = R.layout.health_result_waveform_ecg_view_holder;

    @BindView(R.id.wave_from_view)
    LineChart mLineChartView;
    @BindView(R.id.text_view_value)
    TextView mValue;
    @BindView(R.id.text_view_unit)
    TextView mUnit;
    @BindView(R.id.image_view_icon)
    ImageView mIcon;
    @BindView(R.id.point_pvc)
    ImageView mPVCImage;
    @BindView(R.id.text_view_pvc)
    TextView mPVCText;
    @BindView(R.id.point_pac)
    ImageView mPACImage;
    @BindView(R.id.text_view_pac)
    TextView mPACText;

    /**
     * Upper bound on plotted samples per preview; sampling stops once this many points have been
     * added.
     */
    private final int MAX_AXISX_NUMBER = 800;
    /**
     * Raw ECG values are divided by this to get chart units; for example a raw 250000 becomes 2.5.
     */
    private final int NV_TO_TEN_MV = 100000;
    /**
     * The Y axis is pinned to -25 through 25 chart units so every preview uses the same vertical
     * scale.
     */
    private final int MAX_AXISY_VALUE = 25;
    private final int MIN_AXISY_VALUE = - MAX_AXISY_VALUE;
    /**
     * Waveform of the bound item, or null until an "ecg" entry is found; refresh resets it first
     * so a recycled holder does not draw the previous item's trace.
     */
    MeasurementDataWaveForm.WaveformInfo mWaveformInfo = null;

    public HealthResultWaveformECGViewHolder(ViewGroup parent, final ViewHolderCallback callback) {
        super(LAYOUT, parent, callback);
        ButterKnife.bind(this, itemView);
        initAxisXYLine();
    }

    @Override
    public void refresh(final HealthWrapperEntity data) {
        LogUtils.LOGD(TAG, "refresh");
        mData = data;
        mWaveformInfo = null;
        //first check whether WaveformDetailInfo is valid
        if (data.getHealthDataEntity().getWaveformDetailList() != null) {
            List<MeasurementDataWaveForm.WaveformInfo> waveformInfoList = mData.getHealthDataEntity().getWaveformDetailList();
            for (MeasurementDataWaveForm.WaveformInfo info: waveformInfoList) {
                LogUtils.LOGD(TAG, "waveform name = " + info.getName());
                // Only the first waveform named "ecg" is used; if none matches, mWaveformInfo
                // stays null and setData clears the chart.
                if (info.getName().equals("ecg")) {
                    mWaveformInfo = info;
                    break;
                }
            }

            //set health data
            showHealthData(HealthResultUtils.HEALTH_DATA_TYPE.HR, data.getPAGEType());
            //set waveform data
            setData();
        } else {
            mCallback.getWaveformData("ecg", data.getHealthDataEntity().getSessionId(), new ViewHolderCallback.OnWaveformDataReceived() {
                @Override
                public void onSuccess(List<MeasurementDataWaveForm.WaveformInfo> waveformInfoList) {
                    // The holder may have been rebound to other data while the fetch was running,
                    // so an answer for the old item is discarded rather than drawn over the
                    // current one.
                    if (mData != data) {
                        return;
                    }
                    for (MeasurementDataWaveForm.WaveformInfo info: waveformInfoList) {
                        LogUtils.LOGD(TAG, "waveform name = " + info.getName());
                        if (info.getName().equals("ecg")) {
                            mWaveformInfo = info;
                            break;
                        }
                    }

                    //set health data
                    showHealthData(HealthResultUtils.HEALTH_DATA_TYPE.HR, data.getPAGEType());
                    //set waveform data
                    setData();
                }

                // A failed fetch leaves the views as they are.
                @Override
                public void onFail() {
                }
            });
        }

    }
    private void initAxisXYLine() {
        //X is time, Y is voltage
        mLineChartView.setTouchEnabled(true);
        mLineChartView.setDragEnabled(false);
        mLineChartView.setScaleEnabled(false);
        //hide legend
        mLineChartView.getLegend().setEnabled(false);

        mLineChartView.setDescription(null);
        //no highlight the value
        mLineChartView.setHighlightPerTapEnabled(false);
        mLineChartView.setNoDataTextDescription(null);
        mLineChartView.setNoDataText(null);
        mLineChartView.setViewPortOffsets(1,1,1,1);
        //set OnClickListener

        mLineChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mData is read at click time, so the page opens for whichever item is bound at
                // that moment.
                mCallback.startWaveformPage("ecg", mData);
            }
        });
        // Both Y axes and the X axis are hidden; only the line itself is drawn.
        YAxis leftAxis = mLineChartView.getAxisLeft();
        leftAxis.setAxisMaxValue(MAX_AXISY_VALUE);
        leftAxis.setAxisMinValue(MIN_AXISY_VALUE);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setEnabled(false);

        YAxis rightAxis = mLineChartView.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = mLineChartView.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(false);
    }


    //set expected health data
    public void showHealthData(HealthResultUtils.HEALTH_DATA_TYPE type, HealthResultUtils.PAGE_TYPE pageType) {
        // setValue writes the value into mValue and returns it as a number, which then picks the
        // colour of both the value and the unit.
        double val = HealthResultUtils.setValue(mValue,type,mData.getHealthDataEntity());
        String unit = type.getUnit();
        mUnit.setText(unit);
        setTextViewColor(mValue, val, type);
        setTextViewColor(mUnit, val, type);
        setIcon(mIcon,type.getIconResource());

        //update waveform icons every time showHealthData is called.
        updateWaveformIcons();

    }

    /**
     * Builds the preview from the first basic info entry of the ECG waveform, using only samples
     * inside the mask ranges. Leading samples are dropped while their running sum stays zero, and
     * the sample that makes it non-zero is dropped too. Example: values [0, 0, 120000, 90000] with
     * mask [1, 4] skip the first three and plot 0.9 at x = 0.
     */
    private void setData() {
        if (mWaveformInfo == null) {
            LogUtils.LOGE(TAG, "Can't find waveform info.");
            mLineChartView.setData(null);
            return;
        }
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        XAxis xAxis = mLineChartView.getXAxis();
        xAxis.removeAllLimitLines();
        // get(0) needs a non-empty basic info list; a value list with fewer than two entries
        // clears the chart instead of plotting.
        List<Integer> ecgList = mWaveformInfo.getBasicInfoList().get(0).getValueList();
        if (ecgList.size() > 1) {
            List<Integer> maskList = mWaveformInfo.getBasicInfoList().get(0).getMaskList();
            LogUtils.LOGD(TAG, "mask list is " + maskList);
            int index = 0;
            boolean flag = false;
            double correctValueInBeginning = 0;
            // the mask list holds pairs of 1-based start and end positions of valid samples
            for (int j = 0; j < maskList.size(); j+=2) {
                // The inner bound is k < end, so a pair [3, 5] covers 0-based samples 2, 3 and 4,
                // the end position included.
                for (int k = maskList.get(j) - 1; k < maskList.get(j + 1); k++) {
                    if (correctValueInBeginning == 0 && !flag) {
                        correctValueInBeginning += ecgList.get(k) / (float) NV_TO_TEN_MV;
                    } else {
                        flag = true;
                        // Each point's x is its running index, and the same index as text serves
                        // as its x label.
                        yVals.add(new Entry(ecgList.get(k) / (float) NV_TO_TEN_MV, index));
                        LogUtils.LOGD(TAG, "yVals value is " + (ecgList.get(k) / (float) NV_TO_TEN_MV));
                        xVals.add(String.valueOf(index));
                        index ++;
                        if (index >= MAX_AXISX_NUMBER) {
                            break;
                        }
                    }
                }
                // The inner break only leaves the current range; this check also stops the walk
                // over the remaining ranges once 800 points are plotted.
                if (index >= MAX_AXISX_NUMBER) {
                    break;
                }
            }
            LogUtils.LOGD(TAG, "total data number is " + index);

            LineDataSet set1;
            set1 = new LineDataSet(yVals, "DataSet 1");
            //set line color
            set1.setColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setDrawCircles(false);
            set1.setDrawValues(false);
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets
            LineData data = new LineData(xVals, dataSets);
            mLineChartView.setData(data);
            // Showing at most 800 x values at once matches the sampling cap, so the whole preview
            // fits in view.
            mLineChartView.setVisibleXRangeMaximum(MAX_AXISX_NUMBER);
        } else {
            LogUtils.LOGE(TAG, "No data for ecg waveform");
            mLineChartView.setData(null);
        }

    }

    /**
     * For each name, the last "pac_flag" or "pvc_flag" entry in the flag list decides; a flag
     * absent from the list counts as false and shows green. Without waveform info the icons keep
     * their current look.
     */
    public void updateWaveformIcons() {
        if (mWaveformInfo == null) {
            LogUtils.LOGE(TAG, "Can't find waveform info");
            return;
        }
        List<MeasurementDataWaveForm.WaveformFlag> waveformFlagList = mWaveformInfo.getFlagInfoList();
        boolean pvcFlag = false, pacFlag = false;
        for (MeasurementDataWaveForm.WaveformFlag flag : waveformFlagList) {
            if (flag.getName().equals("pac_flag")) {
                pacFlag = flag.getValue();
                LogUtils.LOGD(TAG, "pacFlag is " + pacFlag);
            } else if (flag.getName().equals("pvc_flag")) {
                pvcFlag = flag.getValue();
                LogUtils.LOGD(TAG, "pvcFlag is " + pvcFlag);
            }
        }
        setWaveforIcon(mPACImage, mPACText, pacFlag);
        setWaveforIcon(mPVCImage, mPVCText, pvcFlag);

    }

    /**
     * A set flag shows the orange icon and warning text colour; a clear flag shows the green pair.
     */
    private void setWaveforIcon(ImageView image, TextView text, boolean flag) {
        if (flag) {
            image.setImageResource(R.drawable.health_result_icon_waveform_orange);
            text.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
        } else {
            image.setImageResource(R.drawable.health_result_icon_waveform_green);
            text.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
        }
    }

    /**
     * Types with no standards always get the fixed blue colour; others take the colour
     * HealthResultUtils assigns to the value.
     */
    public void setTextViewColor(TextView view, double value, HealthResultUtils.HEALTH_DATA_TYPE type) {
        if (type.getStandards() == null) {
            view.setTextColor(mContext.getResources().getColor(R.color.colorBlueType2));
        } else {
            view.setTextColor(HealthResultUtils.getColorOfValue(value, type));
        }
    }

    /**
     * A non-positive icon id hides the image with GONE, so it takes no space in the layout.
     */
    public void setIcon(ImageView image, int iconID) {
        if (iconID > 0) {
            image.setImageResource(iconID);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
    }
}
