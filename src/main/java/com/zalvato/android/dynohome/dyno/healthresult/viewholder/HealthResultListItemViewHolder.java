/*
 * Binds one health-result row and lets the user fold it open to see the description and reference
 * ranges. refresh stores the entry in mData, shows name, unit and value, and colours the header by
 * the value's status. It also folds both panels shut. Tapping the header runs clickToUnfold, which
 * reads mData, so a row must be refreshed before it can be tapped. When the data type has
 * standards, that tap fills the scale line and the range rows from a six-boundary list (indices 0
 * to 5). Once the scale line reports that it has drawn, the value marker is placed along it.
 */
package com.zalvato.android.dynohome.dyno.healthresult.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthResultListItemEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.ui.capture.DetailScopeLineView;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SizeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HealthResultListItemViewHolder extends BaseViewHolder<HealthResultListItemEntity, ViewHolderCallback> {
    /**
     * Layout inflated by the base holder for every row of this kind.
     */
    private static final int LAYOUT = R.layout.health_result_list_item_view_holder;

    @BindView(R.id.description_layout)
    LinearLayout mLinearLayout;
    @BindView(R.id.text_view_name)
    TextView mName;
    @BindView(R.id.text_view_unit)
    TextView mUnit;
    @BindView(R.id.text_view_value)
    TextView mValue;
    @BindView(R.id.name_value_unit_layout)
    RelativeLayout mNameLayout;
    @BindView(R.id.description_title)
    TextView mDescriptionTitle;
    @BindView(R.id.description_detail)
    TextView mDescriptionDetail;
    @BindView(R.id.icon_image_view)
    ImageView mIcon;
    @BindView(R.id.standards_view)
    DetailScopeLineView mDetailScopeLineView;
    @BindView(R.id.standards_layout)
    RelativeLayout mStandardsLayout;
    @BindView(R.id.tv_unit)
    TextView mStandardUnit;
    @BindView(R.id.tv_caution1)
    TextView mStandardCaution1;
    @BindView(R.id.tv_caution2)
    TextView mStandardCaution2;
    @BindView(R.id.tv_warning1)
    TextView mStandardWarning1;
    @BindView(R.id.tv_warning2)
    TextView mStandardWarning2;
    @BindView(R.id.tv_normal)
    TextView mStandardNormal;

    @BindView(R.id.tv_caution1_text)
    TextView mCaution1Text;
    @BindView(R.id.tv_warning1_text)
    TextView mWarning1Text;
    @BindView(R.id.tv_normal_text)
    TextView mNormalText;
    @BindView(R.id.tv_caution2_text)
    TextView mCaution2Text;
    @BindView(R.id.tv_warning2_text)
    TextView mWarning2Text;

    @BindView(R.id.caution1)
    LinearLayout mLinearLayoutCaution1;
    @BindView(R.id.warning1)
    LinearLayout mLinearLayoutWarning1;
    @BindView(R.id.normal)
    LinearLayout mLinearLayoutNormal;
    @BindView(R.id.warning2)
    LinearLayout mLinearLayoutWarning2;
    @BindView(R.id.caution2)
    LinearLayout mLinearLayoutCaution2;

    @BindView(R.id.iv_value_indicator)
    ImageView mValueIndicator;

    /**
     * ButterKnife.bind must follow super because it looks up views in itemView, which exists only
     * after the base constructor has inflated LAYOUT.
     */
    public HealthResultListItemViewHolder(ViewGroup itemsView, ViewHolderCallback callback) {
        super(LAYOUT, itemsView, callback);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void refresh(HealthResultListItemEntity data) {
        // Logged before mData is replaced, so a null entry fails here first, before any view
        // changes.
        LogUtils.LOGD(TAG, "refresh, data type = " + data.getDATAType());
        mData = data;
        mName.setText(data.getDATAType().getBriefName());
        mUnit.setText(data.getDATAType().getUnit());
        // setValue writes the formatted reading into mValue; its returned number is what gets
        // classified, so the colour always matches the shown value.
        double value = HealthResultUtils.setValue(mValue, data.getDATAType(), data.getHealthDataEntity());
        HealthResultUtils.STATUS status = HealthResultUtils.getOneHealthDataLeafStatus(value, data.getDATAType());
        mName.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        mUnit.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        mValue.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        // Each status picks a header background and a marker image together. A status outside
        // these four leaves both as they were from the previous bind.
        if (status.equals(HealthResultUtils.STATUS.NONE)) {
            mNameLayout.setBackgroundResource(R.drawable.health_result_common_background_blue_four_round_cornor);
            mValueIndicator.setImageResource(R.drawable.blue_indicator);
        } else if (status.equals(HealthResultUtils.STATUS.CAUTION)) {
            mNameLayout.setBackgroundResource(R.drawable.health_result_common_background_red_four_round_cornor);
            mValueIndicator.setImageResource(R.drawable.red_indicator);
        } else if (status.equals(HealthResultUtils.STATUS.NORMAL)) {
            mNameLayout.setBackgroundResource(R.drawable.health_result_common_background_green_four_round_cornor);
            mValueIndicator.setImageResource(R.drawable.green_indicator);
        } else if (status.equals(HealthResultUtils.STATUS.WARNING)) {
            mNameLayout.setBackgroundResource(R.drawable.health_result_common_background_orange_four_round_cornor);
            mValueIndicator.setImageResource(R.drawable.orange_indicator);
        }

        // The format string takes the full name first and the brief name second, matching its two
        // placeholders in that order.
        String title = String.format(mContext.getString(R.string.health_result_detail_description_title),
                data.getDATAType().getFullName(),data.getDATAType().getBriefName());
        mDescriptionTitle.setText(title);
        mDescriptionDetail.setText(data.getDATAType().getDescription());
        // Folds both panels on every bind, so a recycled row never opens showing the previous
        // row's expanded state.
        mLinearLayout.setVisibility(View.GONE);
        mStandardsLayout.setVisibility(View.GONE);

    }

    /**
     * Toggle driven by the description panel's visibility: if it is shown, both panels fold;
     * otherwise the description opens, and the standards panel opens only when standards exist.
     */
    @OnClick(R.id.name_value_unit_layout)
    public void clickToUnfold() {
        LogUtils.LOGD(TAG, "click to unfold.");
        if (mLinearLayout.getVisibility() == View.VISIBLE) {
            mLinearLayout.setVisibility(View.GONE);
            mStandardsLayout.setVisibility(View.GONE);
        } else {
            mLinearLayout.setVisibility(View.VISIBLE);
            if (mData.getDATAType().getStandards() == null) {
                mStandardsLayout.setVisibility(View.GONE);
            } else {
                mStandardsLayout.setVisibility(View.VISIBLE);
                // The scale line gets the boundaries before refreshStandard runs. The marker is
                // placed only from the draw callback, because the panel was GONE until now and its
                // width may still be 0.
                mDetailScopeLineView.setStandards(mData.getDATAType().getStandards(), mData.getDATAType().getStandardsType());
                mDetailScopeLineView.setCallback(new DetailScopeLineView.DetailScopeLineViewCallback() {
                    @Override
                    public void onDrawFinished() {
                        refreshValueIndicator();
                    }
                });
                // Fills the range rows straight away; it does not wait for the scale line to draw.
                refreshStandard();
            }
        }
    }

    /**
     * Maps the current value linearly onto the scale line's pixel width, from boundary 0 (left
     * edge) to boundary 5 (right edge).
     */
    private void refreshValueIndicator() {
        int width = mDetailScopeLineView.getWidth();
        float max = mData.getDATAType().getStandards().get(5);
        float min = mData.getDATAType().getStandards().get(0);
        // Value is shifted so that boundary 0 sits at offset 0.
        double value = HealthResultUtils.getHealthDataValue(mData.getDATAType(), mData.getHealthDataEntity()) - mData.getDATAType().getStandards().get(0);
        // Example: boundaries 0 and 10, value 2.5, width 400 px gives (2.5 - 0) / (10 - 0) * 400 =
        // 100 px left margin. The cast truncates toward zero.
        int marginLeft = (int)(value / (max - min) * width);
        LogUtils.LOGD(TAG, "marginLeft = " + marginLeft);

        // Fresh 21x30 dp params replace the marker's existing ones, so only leftMargin places it
        // inside the RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SizeUtils.dip2px(mContext, 21), SizeUtils.dip2px(mContext, 30));
        layoutParams.leftMargin = marginLeft;
        mValueIndicator.setLayoutParams(layoutParams);
    }

    /**
     * Fills the range rows from the six boundaries. Each row covers [standards[i], standards[i+1]]
     * and is hidden when its two bounds are equal or reversed. The standards type decides which
     * rows can appear.
     */
    private void refreshStandard() {
        ArrayList<Float> standards = mData.getDATAType().getStandards();
        // clickToUnfold calls this only when standards are non-null, but this check keeps direct
        // callers from failing on get().
        if (standards != null) {
            mStandardUnit.setText(mData.getDATAType().getUnit());
            String type = mData.getDATAType().getStandardsType();
            // Type one can show all five rows: caution, warning, normal, warning, caution.
            if (type.equals(HealthResultUtils.STANDARDS_TYPE_ONE)) {
                DecimalFormat df = HealthResultUtils.getHealthDataValueFormat(mData.getDATAType());
                // Step subtracted from each inner upper bound so adjacent rows do not share an
                // endpoint.
                double unit = HealthResultUtils.getUnitValue(mData.getDATAType());
                // Example with boundaries [0, 18.5, 24, 28, 32, 40] and a unit of 0.1: this row
                // runs from 0 to 18.4. An upper bound equal to boundary 5 is kept whole, since it
                // is the top of the scale.
                if (standards.get(0) < standards.get(1)) {
                    String caution1 = mContext.getString(R.string.health_result_standard_range, df.format(mData.getDATAType().getStandards().get(0)),
                            df.format(mData.getDATAType().getStandards().get(1).equals(mData.getDATAType().getStandards().get(5)) ? mData.getDATAType().getStandards().get(1) :
                                    (mData.getDATAType().getStandards().get(1) - unit)));
                    mStandardCaution1.setText(caution1);
                    mLinearLayoutCaution1.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutCaution1.setVisibility(View.GONE);
                }
                if (standards.get(1) < standards.get(2)) {
                    String warning1 = mContext.getString(R.string.health_result_standard_range, df.format(mData.getDATAType().getStandards().get(1)),
                            df.format(mData.getDATAType().getStandards().get(2).equals(mData.getDATAType().getStandards().get(5)) ? mData.getDATAType().getStandards().get(2) :
                                    (mData.getDATAType().getStandards().get(2) - unit)));
                    mStandardWarning1.setText(warning1);
                    mLinearLayoutWarning1.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutWarning1.setVisibility(View.GONE);
                }
                if (standards.get(2) < standards.get(3)) {
                    String normal = mContext.getString(R.string.health_result_standard_range, df.format(mData.getDATAType().getStandards().get(2)),
                            df.format(mData.getDATAType().getStandards().get(3).equals(mData.getDATAType().getStandards().get(5)) ? mData.getDATAType().getStandards().get(3) :
                                    (mData.getDATAType().getStandards().get(3) - unit)));
                    mStandardNormal.setText(normal);
                    mLinearLayoutNormal.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutNormal.setVisibility(View.GONE);
                }
                if (standards.get(3) < standards.get(4)) {
                    String warning2 = mContext.getString(R.string.health_result_standard_range, df.format(mData.getDATAType().getStandards().get(3)),
                            df.format(mData.getDATAType().getStandards().get(4).equals(mData.getDATAType().getStandards().get(5)) ? mData.getDATAType().getStandards().get(4) :
                                    (mData.getDATAType().getStandards().get(4) - unit)));
                    mStandardWarning2.setText(warning2);
                    mLinearLayoutWarning2.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutWarning2.setVisibility(View.GONE);
                }
                // The last row always ends at boundary 5 itself, so no unit is subtracted.
                if (standards.get(4) < standards.get(5)) {
                    String caution2 = mContext.getString(R.string.health_result_standard_range, df.format(mData.getDATAType().getStandards().get(4)),
                            df.format(mData.getDATAType().getStandards().get(5)));
                    mStandardCaution2.setText(caution2);
                    mLinearLayoutCaution2.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutCaution2.setVisibility(View.GONE);
                }
            } else if (type.equals(HealthResultUtils.STANDARDS_TYPE_TWO)) {
                // The other rows are hidden unconditionally; only the first row's visibility
                // depends on the comparison below.
                mLinearLayoutWarning1.setVisibility(View.GONE);
                mLinearLayoutNormal.setVisibility(View.GONE);
                mLinearLayoutWarning2.setVisibility(View.GONE);
                mLinearLayoutCaution2.setVisibility(View.GONE);
                DecimalFormat df = HealthResultUtils.getHealthDataValueFormat(mData.getDATAType());
                // Both bounds are shown as-is; no unit is subtracted for this type.
                if (standards.get(0) < standards.get(1)) {
                    String none = mContext.getString(R.string.health_result_standard_range, df.format(mData.getDATAType().getStandards().get(0)),
                            df.format(mData.getDATAType().getStandards().get(1)));
                    mStandardCaution1.setText(none);
                    mCaution1Text.setText(R.string.health_result_standard_none);
                    mLinearLayoutCaution1.setVisibility(View.VISIBLE);
                    mLinearLayoutCaution1.setBackground(mContext.getResources().getDrawable(R.drawable.health_result_standard_background_blue_four_round_cornor));
                }
            } else if (type.equals(HealthResultUtils.STANDARDS_TYPE_THREE)) {
                mLinearLayoutCaution1.setVisibility(View.GONE);
                mLinearLayoutCaution2.setVisibility(View.GONE);
                DecimalFormat df = HealthResultUtils.getHealthDataValueFormat(mData.getDATAType());
                // Same unit step as type one, applied to the inner upper bounds.
                double unit = HealthResultUtils.getUnitValue(mData.getDATAType());
                if (standards.get(1) < standards.get(2)) {
                    String warning1 = mContext.getString(R.string.health_result_standard_range, df.format(mData.getDATAType().getStandards().get(1)),
                            df.format(mData.getDATAType().getStandards().get(2).equals(mData.getDATAType().getStandards().get(5)) ? mData.getDATAType().getStandards().get(2) :
                                    (mData.getDATAType().getStandards().get(2) - unit)));
                    mStandardWarning1.setText(warning1);
                    // The label text and background are only changed here, never reset in the type
                    // one branch; a holder is reused only for its own data type (the view type), so
                    // it never shows another standards type.
                    mWarning1Text.setText(R.string.health_result_standard_none);
                    mLinearLayoutWarning1.setVisibility(View.VISIBLE);
                    mLinearLayoutWarning1.setBackground(mContext.getResources().getDrawable(R.drawable.health_result_standard_background_blue_four_round_cornor));
                } else {
                    mLinearLayoutWarning1.setVisibility(View.GONE);
                }
                if (standards.get(2) < standards.get(3)) {
                    String normal = mContext.getString(R.string.health_result_standard_range, df.format(mData.getDATAType().getStandards().get(2)),
                            df.format(mData.getDATAType().getStandards().get(3).equals(mData.getDATAType().getStandards().get(5)) ? mData.getDATAType().getStandards().get(3) :
                                    (mData.getDATAType().getStandards().get(3) - unit)));
                    mStandardNormal.setText(normal);
                    mLinearLayoutNormal.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutNormal.setVisibility(View.GONE);
                }
                // Compares boundaries 3 and 4; boundary 4 is trimmed by the unit unless it equals
                // boundary 5.
                if (standards.get(3) < standards.get(4)) {
                    String warning2 = mContext.getString(R.string.health_result_standard_range, df.format(mData.getDATAType().getStandards().get(3)),
                            df.format(mData.getDATAType().getStandards().get(4).equals(mData.getDATAType().getStandards().get(5)) ? mData.getDATAType().getStandards().get(4) :
                                    (mData.getDATAType().getStandards().get(4) - unit)));
                    mStandardWarning2.setText(warning2);
                    mWarning2Text.setText(R.string.health_result_standard_none);
                    mLinearLayoutWarning2.setVisibility(View.VISIBLE);
                    mLinearLayoutWarning2.setBackground(mContext.getResources().getDrawable(R.drawable.health_result_standard_background_blue_four_round_cornor));
                } else {
                    mLinearLayoutWarning2.setVisibility(View.GONE);
                }
            }
        }
    }
}
