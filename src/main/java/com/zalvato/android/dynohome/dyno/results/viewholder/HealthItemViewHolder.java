/*
 * Binds one health measurement to a list row. refresh fills the icon, name, value, unit, status
 * colours and favourite checkbox, and it grays out the four blood-pressure related types when the
 * stored default-calibration flag is false. Tapping the title row either shows the calibration
 * prompt or toggles a standards panel. Opening that panel draws the range bar, lists the range
 * bands in refreshStandard and adds per-type buttons or ECG charts in settButtonAndChartView. ECG
 * samples come from the cloud in getHealthWaveFormData and reach the ChartView through mHandler.
 * Every click handler and callback reads mData, so refresh must run before any of them.
 */
package com.zalvato.android.dynohome.dyno.results.viewholder;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.calibration.CalibrationActivity;
import com.zalvato.android.dynohome.dyno.healthresult.ChartView;
import com.zalvato.android.dynohome.dyno.healthresult.EcgActivity;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthResultListItemEntity;
import com.zalvato.android.dynohome.dyno.results.FavouriteOperationHandler;
import com.zalvato.android.dynohome.dyno.results.HealthResultFragment;
import com.zalvato.android.dynohome.dyno.settings.goals.SetGoalActivity;
import com.zalvato.android.dynohome.dyno.utils.HealthResultItemsUtils;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.EcgAnalysisRequestOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.EcgAndQrsOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.FavoriteOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.EcgAnalysisDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.EcgQrsDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.FavoriteEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultWaveFromParamsEntity;
import com.zalvato.android.dynohome.ui.CommomDialog;
import com.zalvato.android.dynohome.ui.EcgDialog;
import com.zalvato.android.dynohome.ui.capture.DetailScopeLineView;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.zalvato.android.dynohome.utils.SizeUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;

/**
 * Holder for one row of the health result list. The same instance is rebound to different items,
 * so every visibility, colour and listener that one item changes is set again on each bind.
 */
public class HealthItemViewHolder extends BaseViewHolder<HealthResultListItemEntity, OperationCallback> {

    @BindView(R.id.standards_view)
    DetailScopeLineView mDetailScopeLineView;

    @BindView(R.id.layout_iv_background)
    RelativeLayout mLayoutIconBackground;

    @BindView(R.id.name_value_unit_layout)
    LinearLayout mLayoutTitleBackground;

    @BindView(R.id.icon_image_view)
    ImageView mIvItemIcon;

    @BindView(R.id.text_view_name)
    TextView mTvItemName;

    @BindView(R.id.text_view_value)
    TextView mTvItemValue;

    @BindView(R.id.text_view_unit)
    TextView mTvItemUnit;

    @BindView(R.id.standards_layout)
    RelativeLayout mLayoutStandards;

    @BindView(R.id.tv_unit)
    TextView mTvStandardUnit;

    @BindView(R.id.iv_value_indicator)
    LinearLayout mIvValueIndicator;

    @BindView(R.id.value_indicator_layout)
    RelativeLayout valueIndicatorLayout;

    @BindView(R.id.iv_definition)
    ImageView mIvItemDefinition;

    @BindView(R.id.tv_description)
    TextView mTvItemDescription;

    @BindView(R.id.use_button)
    Button useButton;

    @BindView(R.id.calibrate_icon_img)
    ImageView calibrateIconImg;

    @BindView(R.id.tv_value_indicator)
    TextView tvValueIndicator;

    @BindView(R.id.unit_layout)
    LinearLayout unitLayout;

    @BindView(R.id.favorite_cb)
    CheckBox favoriteCb;
    //favourite text list.
    List<String> favoriteList;

    /**
     * The five range rows sit in a fixed order: caution1, warning1, normal, warning2, caution2.
     * Each row has a name label and a range label, and refreshStandard fills and relabels them
     * according to the standards type.
     */
    @BindView(R.id.caution1)
    LinearLayout mLinearLayoutCaution1;

    @BindView(R.id.tv_caution1_text)
    TextView mTvCaution1Name;

    @BindView(R.id.tv_caution1)
    TextView mTvCaution1Range;

    @BindView(R.id.caution2)
    LinearLayout mLinearLayoutCaution2;

    @BindView(R.id.tv_caution2_text)
    TextView mTvCaution2Name;

    @BindView(R.id.tv_caution2)
    TextView mTvCaution2Range;

    @BindView(R.id.warning1)
    LinearLayout mLinearLayoutWarning1;

    @BindView(R.id.tv_warning1_text)
    TextView mTvWarning1Name;

    @BindView(R.id.tv_warning1)
    TextView mTvWarning1Rnage;

    @BindView(R.id.normal)
    LinearLayout mLinearLayoutNormal;

    @BindView(R.id.tv_normal_text)
    TextView mTvNormalName;

    @BindView(R.id.tv_normal)
    TextView mTvNormalRange;

    @BindView(R.id.warning2)
    LinearLayout mLinearLayoutWarning2;

    @BindView(R.id.tv_warning2_text)
    TextView mTvWarning2Name;

    @BindView(R.id.tv_warning2)
    TextView mTvWarning2Range;

    /**
     * Built in refresh only for the four calibration-dependent types while the calibration flag is
     * false, and shown later by clickToUnfold under the same condition.
     */
    private CommomDialog dialog;

    /**
     * Original text colours of the value label, saved before any bind changes them. refresh
     * restores them first, so a recycled row that was grayed for calibration does not keep the
     * gray.
     */
    private final ColorStateList mDefaultValueColors;

    public HealthItemViewHolder(ViewGroup parent, OperationCallback callback) {
        // The parent constructor inflates health_item_view_holder; itemView must exist before
        // ButterKnife can bind into it.
        super(R.layout.health_item_view_holder, parent, callback);
        ButterKnife.bind(this, itemView);
        // Read right after binding, while the label still carries the colours from the layout
        // file.
        mDefaultValueColors = mTvItemValue.getTextColors();
    }

    @Override
    public void refresh(HealthResultListItemEntity data) {
        // Kept for clickToUnfold, refreshValueIndicator, settButtonAndChartView and the network
        // callbacks, which all read the current item from this field and not from a parameter.
        mData = data;

        //icon
        HealthResultItemsUtils.HealthResultResourceEntity entity = HealthResultItemsUtils.getHealthResultResources(data.getDATAType());
        // tintDrawable returns null for a non-positive icon id. In that case the image view keeps
        // whatever drawable it already had.
        Drawable mDrawableIcon = tintDrawable(entity.getIcon(), R.color.colorWhite);
        if (mDrawableIcon != null) {
            mIvItemIcon.setImageDrawable(mDrawableIcon);
        }
        //definition icon
        mIvItemDefinition.setImageResource(entity.getImageDefinition());
        //description
        mTvItemDescription.setText(entity.getDetailDescription());
        //name
        data.getDATAType().getBriefName();
        mTvItemName.setText(data.getDATAType().getBriefName());
        //unit
        mTvItemUnit.setText(data.getDATAType().getUnit());
        mTvStandardUnit.setText(data.getDATAType().getUnit());

        // favourite list
        favoriteList = UserProfile.getUserProfile().getFavorite_list();
        // A missing favourite list from the profile becomes an empty list, so the contains, add
        // and remove calls below never meet null.
        if (favoriteList == null) {
            favoriteList = new ArrayList<>();
        }

        String favoriteName = null;
        // The old listener is removed before setChecked. Otherwise setting the state for the new
        // item would fire the previous item's listener and add or remove a favourite for the wrong
        // entry.
        favoriteCb.setOnCheckedChangeListener(null);
        // If getFavoriteName throws, favoriteName stays null and the checkbox keeps its previous
        // checked state. The new listener is still installed, working with that null name.
        try {
            favoriteName = data.getDATAType().getFavoriteName();
            if (favoriteList != null && favoriteList.contains(favoriteName)) {
                favoriteCb.setChecked(true);
            } else {
                favoriteCb.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Android==>" + e.toString());
        }
        // Copied into a final local so that the anonymous listener can capture it.
        final String finalFavoriteName = favoriteName;
        favoriteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new FavoriteOperation();
                FavoriteEntity updateFavoriteEntity = new FavoriteEntity();

                if (isChecked) {
                    // The early returns make the handler idempotent. Checking an item already in
                    // the list, or unchecking one already absent, sends no update.
                    if (favoriteList.contains(finalFavoriteName)) return;
                    System.out.println("Android==>添加");
                    favoriteList.add(finalFavoriteName);
                    updateFavoriteEntity.setFavorite_list(favoriteList);
                } else {
                    if (!favoriteList.contains(finalFavoriteName)) return;
                    System.out.println("Android==>去除");
                    favoriteList.remove(finalFavoriteName);
                    updateFavoriteEntity.setFavorite_list(favoriteList);
                }
                // The changed list is written back to the profile. It is also sent to the handler
                // registered for HealthResultFragment, if one exists; without one, only the
                // in-memory profile changes.
                UserProfile.getUserProfile().setFavorite_list(favoriteList);
                FavouriteOperationHandler favouriteOperationHandler
                        = FavouriteOperationHandler.getInstance(HealthResultFragment.class);
                if (favouriteOperationHandler != null) {
                    favouriteOperationHandler.performFavouriteOperation(updateFavoriteEntity);
                }
            }
        });

        //value
        mTvItemValue.setTextColor(mDefaultValueColors);
        // The indicator is made visible again because a previous bind with no value may have
        // hidden it.
        mIvValueIndicator.setVisibility(View.VISIBLE);
        // setValue writes the formatted value into mTvItemValue and also returns it as a number
        // for the zero test and status lookup below.
        double value = HealthResultUtils.setValue(mTvItemValue, data.getDATAType(), data.getHealthDataEntity());
        boolean isNoneValue = false;
        // Any value strictly between -0.0001 and 0.0001 counts as no measurement. For example,
        // 0.00005 gives "--" with no unit and a hidden indicator, while 0.0002 is shown normally.
        // ECG-type rows show an empty string instead of "--".
        if (value == 0.0 || (value >= 0 && value < 0.0001) || (value < 0 && value > -0.0001)) {
            if (data.getDATAType() == HEALTH_DATA_TYPE.TEMPECG ||
                    data.getDATAType() == HEALTH_DATA_TYPE.QRS) {
                mTvItemValue.setText("");
            } else {
                mTvItemValue.setText("--");
            }
            mTvItemUnit.setText("");
            mIvValueIndicator.setVisibility(View.INVISIBLE);
            isNoneValue = true;
        }

        // The status is still computed for a missing value, but isNoneValue forces the blue scheme
        // first.
        HealthResultUtils.STATUS status
                = HealthResultUtils.getOneHealthDataLeafStatus(value, data.getDATAType());
        // The colour scheme is chosen as follows: blue for no value, NONE or NORMAL; red with the
        // caution text for CAUTION and WRONG; orange with the warning text for WARNING. A status
        // matching none of these leaves the previous row's backgrounds and text in place.
        if (isNoneValue || status.equals(HealthResultUtils.STATUS.NONE) ||
                status.equals(HealthResultUtils.STATUS.NORMAL)) {
            mLayoutTitleBackground.setBackgroundResource(R.drawable.common_background_blue_stoke_four_round_cornor);
            mLayoutIconBackground.setBackgroundResource(R.drawable.common_background_blue_solid_tl_bl_round_cornor);
            tvValueIndicator.setText(mContext.getResources().getString(R.string.mobile_health_status_normal));
        } else if (status.equals(HealthResultUtils.STATUS.CAUTION)) {
            mLayoutTitleBackground.setBackgroundResource(R.drawable.common_background_red_stoke_four_round_cornor);
            mLayoutIconBackground.setBackgroundResource(R.drawable.common_background_red_solid_tl_bl_round_cornor);
            tvValueIndicator.setText(mContext.getResources().getString(R.string.mobile_health_status_caution));
        } else if (status.equals(HealthResultUtils.STATUS.NORMAL)) {
            mLayoutTitleBackground.setBackgroundResource(R.drawable.common_background_green_stoke_four_round_cornor);
            mLayoutIconBackground.setBackgroundResource(R.drawable.common_background_green_solid_tl_bl_round_cornor);
            tvValueIndicator.setText(mContext.getResources().getString(R.string.mobile_health_status_normal));
        } else if (status.equals(HealthResultUtils.STATUS.WARNING)) {
            mLayoutTitleBackground.setBackgroundResource(R.drawable.common_background_orange_stoke_four_round_cornor);
            mLayoutIconBackground.setBackgroundResource(R.drawable.common_background_orange_solid_tl_bl_round_cornor);
            tvValueIndicator.setText(mContext.getResources().getString(R.string.mobile_health_status_warning));
        } else if (status.equals(HealthResultUtils.STATUS.WRONG)) {
            mLayoutTitleBackground.setBackgroundResource(R.drawable.common_background_red_stoke_four_round_cornor);
            mLayoutIconBackground.setBackgroundResource(R.drawable.common_background_red_solid_tl_bl_round_cornor);
            tvValueIndicator.setText(mContext.getResources().getString(R.string.mobile_health_status_caution));
        }

        // Set the value indicator text color.
        tvValueIndicator.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreenNormal));
        //  If it is PTT\DIA\SYS\MAP and the default config is false, a calibration dialog is prepared.
        boolean mDefaultCalibrationConfig = (boolean) SPUtils.get("KEY_DEFAULT_CALIBRATION_CONFIG", false);
        // Systolic, diastolic, PTT and MAP rows are treated as uncalibrated here. Because this
        // block runs after the status colouring, its gray backgrounds replace whatever colour the
        // status chose.
        if (!mDefaultCalibrationConfig && (
                data.getDATAType() == HEALTH_DATA_TYPE.SYSTOLIC || data.getDATAType() == HEALTH_DATA_TYPE.DIASTOLIC
                        || data.getDATAType() == HEALTH_DATA_TYPE.PTT || data.getDATAType() == HEALTH_DATA_TYPE.MAP)) {
            mLayoutTitleBackground.setBackgroundResource(R.drawable.common_background_gray_stoke_four_round_cornor);
            mLayoutIconBackground.setBackgroundResource(R.drawable.common_background_gray_solid_tl_bl_round_cornor);
            mTvItemValue.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayCaution));
            // Uncalibrated rows cannot be favourited; the checkbox is hidden and the calibrate
            // icon shown in its place.
            favoriteCb.setVisibility(View.GONE);
            calibrateIconImg.setVisibility(View.VISIBLE);

            // The dialog is only constructed here; clickToUnfold shows it. The button given the
            // config_no label just dismisses it. The button given the config_yes label opens
            // CalibrationActivity with TAG_CALIBRATION_HOME set to true, then dismisses.
            dialog = new CommomDialog(mContext, R.style.dialog, mContext.getString(R.string.mobile_calibration_needed_msg), new CommomDialog.OnCloseListener() {
                @Override
                public void onPositiveClick(Dialog dialog, String edit_text) {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick(Dialog dialog) {
                    Intent calibrationIntent = new Intent(mContext, CalibrationActivity.class);
                    calibrationIntent.putExtra("TAG_CALIBRATION_HOME", true);
                    mContext.startActivity(calibrationIntent);
                    dialog.dismiss();
                }

                @Override
                public void onSingleClick(Dialog dialog) {
                }
            }).setTitle(mContext.getString(R.string.mobile_calibration_needed_title))
                    .setPositiveButton(mContext.getString(R.string.mobile_dyno_config_no))
                    .setNegativeButton(mContext.getString(R.string.mobile_dyno_config_yes)).showButtonStyleOne(true);
        } else {
            // The else branch restores the checkbox and hides the calibrate icon, undoing the
            // calibration state a recycled row may carry.
            favoriteCb.setVisibility(View.VISIBLE);
            calibrateIconImg.setVisibility(View.GONE);
        }
    }

    /**
     * change drawable color
     *
     * @param id iconId
     * @return return the new drawable
     */
    private Drawable tintDrawable(int id, int colorId) {
        // Returns null unless both resource ids are positive, so callers must handle null.
        if (id > 0 && colorId > 0) {
            // mutate() gives this drawable its own state. Tinting it therefore does not change
            // other drawables loaded from the same resource.
            Drawable drawable = mContext.getResources().getDrawable(id).mutate();
            int color = mContext.getResources().getColor(colorId);
            if (drawable != null) {
                Drawable wrapDrawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrapDrawable, color);
                return wrapDrawable;
            }
        }
        return null;
    }

    /**
     * Rounds half up to three decimals through BigDecimal and prints the result as a double. For
     * example, 1.23456 becomes "1.235" and 0.5 becomes "0.5". The BigDecimal is built from the
     * exact binary value of the double, so halves that are not exact in binary may round either
     * way.
     */
    private static String double3String(double data) {
        return String.valueOf(new BigDecimal(data).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    @OnClick(R.id.ll_title_with_value)
    public void clickToUnfold() {
        // What a tap does depends on the calibration flag. With the flag false, only the four
        // calibration-dependent types react, by showing the prompt, and every other type ignores
        // the tap. With the flag true, the standards panel is toggled.
        LOGD(TAG, "click to unfold.");
        boolean mDefaultCalibrationConfig = (boolean) SPUtils.get("KEY_DEFAULT_CALIBRATION_CONFIG", false);
        if (!mDefaultCalibrationConfig) {
            if (mData.getDATAType() == HEALTH_DATA_TYPE.SYSTOLIC || mData.getDATAType() == HEALTH_DATA_TYPE.DIASTOLIC
                    || mData.getDATAType() == HEALTH_DATA_TYPE.PTT || mData.getDATAType() == HEALTH_DATA_TYPE.MAP) {
                // dialog was built by refresh when this same flag and type test held for this
                // item.
                dialog.show();
            }
        } else { //Toggle the standards layout.
            // Toggle behaviour: a visible panel is hidden. A hidden panel is rebuilt from the
            // current mData each time it opens, so content changed by rebinding to another item is
            // refreshed.
            if (mLayoutStandards.getVisibility() == View.VISIBLE) {
                mLayoutStandards.setVisibility(View.GONE);
            } else {
                mLayoutStandards.setVisibility(View.VISIBLE);
                // Types without standards never open the panel, even though it was just made
                // visible.
                if (mData.getDATAType().getStandards() == null) {
                    mLayoutStandards.setVisibility(View.GONE);
                } else {
                    mLayoutStandards.setVisibility(View.VISIBLE);
                    //draw standard
                    mDetailScopeLineView.setStandards(mData.getDATAType().getStandards()
                            , mData.getDATAType().getStandardsType());
                    // The indicator position depends on the bar's measured width, which is only
                    // known once the view has drawn. Placing it in onDrawFinished avoids computing
                    // with a width of zero.
                    mDetailScopeLineView.setCallback(new DetailScopeLineView.DetailScopeLineViewCallback() {
                        @Override
                        public void onDrawFinished() {
                            refreshValueIndicator();
                        }
                    });
                    //get standard data for refresh UI
                    refreshStandard();
                    // Runs after refreshStandard. For QRS and TEMPECG it hides all five range rows
                    // that refreshStandard may just have shown.
                    settButtonAndChartView();
                }
            }
        }
    }

    /**
     * Places the value marker along the scope bar. The measured value is mapped linearly from the
     * span between standards index 0 and index 5 onto the bar's pixel width, then shifted left by
     * half the 45dp marker so the marker's centre lands on the value.
     */
    private void refreshValueIndicator() {

        int totalWidth = mDetailScopeLineView.getWidth();
        // This expects at least six standard boundaries; index 5 is the top end and index 0 the
        // bottom.
        double totalValue
                = mData.getDATAType().getStandards().get(5) - mData.getDATAType().getStandards().get(0);
        double deltaValue
                = HealthResultUtils.getHealthDataValue(mData.getDATAType(), mData.getHealthDataEntity()) -
                mData.getDATAType().getStandards().get(0);
        // Worked example: boundaries 0 to 200, value 50 and a bar 800px wide give 50/200*800 =
        // 200px. If 22.5dp converts to 45px, the margin is 155px. A value below the first boundary
        // gives a negative margin, which is clamped to zero below.
        int marginLeft = (int) (deltaValue / totalValue * totalWidth - SizeUtils.dip2px(mContext, (float) (45 / 2.0)));
        LOGD(TAG, "marginLeft = " + marginLeft);

        // The marker is a 45dp square. Replacing its layout params on each call resets any earlier
        // margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SizeUtils.dip2px(mContext, 45),
                SizeUtils.dip2px(mContext, 45));
        layoutParams.leftMargin = marginLeft > 0 ? marginLeft : 0;
        mIvValueIndicator.setLayoutParams(layoutParams);
    }

    /**
     * Views for the ECG and QRS section, bound by the same ButterKnife call in the constructor.
     */
    @BindView(R.id.qrs_data_img)
    ChartView qrsDataImg;

    @BindView(R.id.pr_intv_tv)
    TextView prIntvTv;

    @BindView(R.id.qrs_intv_tv)
    TextView qrsIntvTv;

    @BindView(R.id.st_intv_tv)
    TextView stIntvTv;

    @BindView(R.id.qt_intv_tv)
    TextView qtIntvTv;

    @BindView(R.id.qtc_intv_tv)
    TextView qtcIntvTv;

    @BindView(R.id.qrs_data_lay)
    LinearLayout qrsDataLay;

    /**
     * First resets every optional part to the default layout: scope bar, indicator and unit
     * visible; ECG section and action button hidden. It then enables only what the current type
     * needs. Types with no case below keep this default, with no button.
     */
    private void settButtonAndChartView() {
        mDetailScopeLineView.setVisibility(View.VISIBLE);
        valueIndicatorLayout.setVisibility(View.VISIBLE);
        unitLayout.setVisibility(View.VISIBLE);
        qrsDataLay.setVisibility(View.GONE);
        qrsDataImg.setVisibility(View.GONE);
        useButton.setVisibility(View.GONE);
        switch (mData.getDATAType()) {
            case QRS:
            case TEMPECG:
                // Values are always read as QRS data, even for TEMPECG rows. The five indices used
                // below mean the list must hold at least five entries.
                List<Double> qrsDatas = HealthResultUtils.getHealthDataValues(HEALTH_DATA_TYPE.QRS, mData.getHealthDataEntity());
                mDetailScopeLineView.setVisibility(View.GONE);
                valueIndicatorLayout.setVisibility(View.GONE);
                unitLayout.setVisibility(View.GONE);

                // The ECG view replaces the range bands, so all five rows are hidden, including
                // any that refreshStandard showed just before.
                mLinearLayoutCaution2.setVisibility(View.GONE);
                mLinearLayoutWarning2.setVisibility(View.GONE);
                mLinearLayoutNormal.setVisibility(View.GONE);
                mLinearLayoutCaution1.setVisibility(View.GONE);
                mLinearLayoutWarning1.setVisibility(View.GONE);

                qrsDataLay.setVisibility(View.VISIBLE);
                qrsDataImg.setVisibility(View.VISIBLE);

                prIntvTv.setText(String.valueOf(qrsDatas.get(0)) + "mesc");
                qrsIntvTv.setText(String.valueOf(qrsDatas.get(1)) + "mesc");
                // Only the ST value is rounded, through double3String; the other four intervals
                // are printed as stored.
                stIntvTv.setText(double3String(qrsDatas.get(2)) + "mm");
                qtIntvTv.setText(String.valueOf(qrsDatas.get(3)) + "mesc");
                qtcIntvTv.setText(String.valueOf(qrsDatas.get(4)) + "mesc");
                qrsDataImg.setContext(mContext);
                // Both ECG types fetch the "ecg" waveform for the item's session. The status
                // argument, 0 for QRS and 1 for TEMPECG, travels in msg.arg1 to ChartView.setData.
                if (mData.getDATAType() == HEALTH_DATA_TYPE.QRS) {
                    int status = 0;
                    getHealthWaveFormData(mData.getHealthDataEntity().getSessionId(), "ecg", status);
                } else if (mData.getDATAType() == HEALTH_DATA_TYPE.TEMPECG) {
                    int status = 1;
                    getHealthWaveFormData(mData.getHealthDataEntity().getSessionId(), "ecg", status);
                    // The chart opens EcgActivity only after the waveform has arrived through
                    // mHandler. Before that, or if the fetch failed or returned no samples, the
                    // tap does nothing.
                    qrsDataImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ecgDatas != null && ecgDatas.size() > 0) {
                                Intent intent = new Intent(mContext, EcgActivity.class);
                                // The samples are unboxed into a double[] because the intent extra
                                // is written as a primitive array under the key "data".
                                double[] data = new double[ecgDatas.size()];
                                for (int i = 0; i < data.length; i++) {
                                    data[i] = ecgDatas.get(i);
                                }
                                intent.putExtra("data", data);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    useButton.setText(mContext.getString(R.string.health_result_analyze));
                    useButton.setVisibility(View.VISIBLE);
                    useButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog opens before the analysis request starts. On success it
                            // receives the result through setData. On failure a toast shows the
                            // server message and the dialog stays open until closed.
                            final EcgDialog mEcgDialog = new EcgDialog(mContext, new EcgDialog.OnCloseListener() {
                                @Override
                                public void onCloseClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            mEcgDialog.show();

                            EcgAnalysisRequestOperation ecgAnalysisRequestOperation = new EcgAnalysisRequestOperation();
                            ecgAnalysisRequestOperation.run(mData.getHealthDataEntity().getSessionId(), new OperationCallBack<EcgAnalysisDataEntity, DynoCloudUtils.ErrorEvent>() {
                                        @Override
                                        public void onSuccess(EcgAnalysisDataEntity data) {
                                            useButton.setEnabled(true);
                                            mEcgDialog.setData(data);
                                            LogUtils.LOGD(TAG, "Get ECG Analysis request data successful.");
                                        }

                                        @Override
                                        public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                                            LogUtils.LOGD(TAG, "Get ECG Analysis request data failed, error = " +
                                                    errorEvent.getErrMsg());
                                            Toast.makeText(mContext, errorEvent.getErrMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                            );
                        }
                    });
                }
                break;


            // The HR through WEIGHT cases differ only in the string resource sent as the "name"
            // extra to SetGoalActivity. That extra is the localized parameter name, not an enum
            // constant.
            case HR:
                useButton.setText(mContext.getString(R.string.health_result_set_goal));
                useButton.setVisibility(View.VISIBLE);
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SetGoalActivity.class);
                        intent.putExtra("name", mContext.getResources().getString(R.string.param_heart_rate));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case SPO2:
                useButton.setText(mContext.getString(R.string.health_result_set_goal));
                useButton.setVisibility(View.VISIBLE);
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SetGoalActivity.class);
                        intent.putExtra("name", mContext.getResources().getString(R.string.param_spo2));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case ORAL_TEMPERATURE:
                useButton.setText(mContext.getString(R.string.health_result_set_goal));
                useButton.setVisibility(View.VISIBLE);
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SetGoalActivity.class);
                        intent.putExtra("name", mContext.getResources().getString(R.string.param_oral_temp));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case RESP_RATE:
                useButton.setText(mContext.getString(R.string.health_result_set_goal));
                useButton.setVisibility(View.VISIBLE);
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SetGoalActivity.class);
                        intent.putExtra("name", mContext.getResources().getString(R.string.param_resp_rate));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case BMI:
                useButton.setText(mContext.getString(R.string.health_result_set_goal));
                useButton.setVisibility(View.VISIBLE);
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SetGoalActivity.class);
                        intent.putExtra("name", mContext.getResources().getString(R.string.scale_bmi));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case BMR:
                useButton.setText(mContext.getString(R.string.health_result_set_goal));
                useButton.setVisibility(View.VISIBLE);
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SetGoalActivity.class);
                        intent.putExtra("name", mContext.getResources().getString(R.string.scale_bmr));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case BODY_FAT:
                useButton.setText(mContext.getString(R.string.health_result_set_goal));
                useButton.setVisibility(View.VISIBLE);
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SetGoalActivity.class);
                        intent.putExtra("name", mContext.getResources().getString(R.string.param_body_fat));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case BODY_WATER:
                useButton.setText(mContext.getString(R.string.health_result_set_goal));
                useButton.setVisibility(View.VISIBLE);
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SetGoalActivity.class);
                        intent.putExtra("name", mContext.getResources().getString(R.string.param_body_water));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case BONE:
                useButton.setText(mContext.getString(R.string.health_result_set_goal));
                useButton.setVisibility(View.VISIBLE);
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SetGoalActivity.class);
                        intent.putExtra("name", mContext.getResources().getString(R.string.param_bone));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case MUSCLE_MASS:
                useButton.setText(mContext.getString(R.string.health_result_set_goal));
                useButton.setVisibility(View.VISIBLE);
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SetGoalActivity.class);
                        intent.putExtra("name", mContext.getResources().getString(R.string.param_muscle_mass));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case VISCERAL_FAT:
                useButton.setText(mContext.getString(R.string.health_result_set_goal));
                useButton.setVisibility(View.VISIBLE);
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SetGoalActivity.class);
                        intent.putExtra("name", mContext.getResources().getString(R.string.param_visceral_fat));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case WEIGHT:
                useButton.setText(mContext.getString(R.string.health_result_set_goal));
                useButton.setVisibility(View.VISIBLE);
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SetGoalActivity.class);
                        intent.putExtra("name", mContext.getResources().getString(R.string.param_weight));
                        mContext.startActivity(intent);
                    }
                });
                break;
            default:
        }
    }

    /**
     * refresh the standard view.
     */
    private void refreshStandard() {
        // Fills the range rows from the type's standards. In all three types a band appears only
        // when its lower boundary is strictly below its upper one, and each visible band is
        // formatted with the type's DecimalFormat into the health_result_standard_range string.
        // Null standards or an unrecognized type leave the rows untouched.
        ArrayList<Float> standards = mData.getDATAType().getStandards();
        if (standards != null) {
            String standardType = mData.getDATAType().getStandardsType();
            // Type one uses six boundaries for five bands: caution1 covers index 0 to 1, warning1
            // 1 to 2, normal 2 to 3, warning2 3 to 4 and caution2 4 to 5. Example: with 0, 0, 60,
            // 100, 120 and 200, caution1 is hidden because 0 is not below 0, and the other four
            // show 0–60, 60–100, 100–120 and 120–200.
            if (standardType.equals(HealthResultUtils.STANDARDS_TYPE_ONE)) {
                DecimalFormat df = HealthResultUtils.getHealthDataValueFormat(mData.getDATAType());
                HealthResultUtils.getUnitValue(mData.getDATAType());
                if (standards.get(0) < standards.get(1)) {
                    String caution1 = mContext.getString(R.string.health_result_standard_range,
                            df.format(mData.getDATAType().getStandards().get(0)),
                            df.format(mData.getDATAType().getStandards().get(1).equals(mData.getDATAType().getStandards().get(5))
                                    ? mData.getDATAType().getStandards().get(1)
                                    : mData.getDATAType().getStandards().get(1)));
                    mTvCaution1Range.setText(caution1);
                    mLinearLayoutCaution1.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutCaution1.setVisibility(View.GONE);
                }
                if (standards.get(1) < standards.get(2)) {
                    String warning1 = mContext.getString(R.string.health_result_standard_range,
                            df.format(mData.getDATAType().getStandards().get(1)),
                            df.format(mData.getDATAType().getStandards().get(2).equals(mData.getDATAType().getStandards().get(5))
                                    ? mData.getDATAType().getStandards().get(2)
                                    : mData.getDATAType().getStandards().get(2)));
                    mTvWarning1Rnage.setText(warning1);
                    mLinearLayoutWarning1.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutWarning1.setVisibility(View.GONE);
                }
                if (standards.get(2) < standards.get(3)) {
                    String Normal = mContext.getString(R.string.health_result_standard_range,
                            df.format(mData.getDATAType().getStandards().get(2)),
                            df.format(mData.getDATAType().getStandards().get(3).equals(mData.getDATAType().getStandards().get(5))
                                    ? mData.getDATAType().getStandards().get(3)
                                    : mData.getDATAType().getStandards().get(3)));
                    mTvNormalRange.setText(Normal);
                    mLinearLayoutNormal.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutNormal.setVisibility(View.GONE);
                }
                if (standards.get(3) < standards.get(4)) {
                    String warning2 = mContext.getString(R.string.health_result_standard_range,
                            df.format(mData.getDATAType().getStandards().get(3)),
                            df.format(mData.getDATAType().getStandards().get(4).equals(mData.getDATAType().getStandards().get(5))
                                    ? mData.getDATAType().getStandards().get(4)
                                    : mData.getDATAType().getStandards().get(4)));
                    mTvWarning2Range.setText(warning2);
                    mLinearLayoutWarning2.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutWarning2.setVisibility(View.GONE);
                }
                if (standards.get(4) < standards.get(5)) {
                    String caution2 = mContext.getString(R.string.health_result_standard_range,
                            df.format(mData.getDATAType().getStandards().get(4)),
                            df.format(mData.getDATAType().getStandards().get(5)));
                    mTvCaution2Range.setText(caution2);
                    mLinearLayoutCaution2.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutCaution2.setVisibility(View.GONE);
                }
            } else if (standardType.equals(HealthResultUtils.STANDARDS_TYPE_TWO)) {
                // Type two shows a single band from index 0 to 1. It reuses the caution1 row,
                // renamed with the normal label and given a green background.
                mLinearLayoutWarning1.setVisibility(View.GONE);
                mLinearLayoutNormal.setVisibility(View.GONE);
                mLinearLayoutWarning2.setVisibility(View.GONE);
                mLinearLayoutCaution2.setVisibility(View.GONE);

                DecimalFormat df = HealthResultUtils.getHealthDataValueFormat(mData.getDATAType());

                // When index 0 is not below index 1, caution1's visibility is left as it was
                // before this call.
                if (standards.get(0) < standards.get(1)) {
                    String normal = mContext.getString(R.string.health_result_standard_range,
                            df.format(mData.getDATAType().getStandards().get(0)),
                            df.format(mData.getDATAType().getStandards().get(1)));
                    mTvCaution1Range.setText(normal);
                    mTvCaution1Name.setText(R.string.health_result_standard_normal);
                    mLinearLayoutCaution1.setVisibility(View.VISIBLE);
                    mLinearLayoutCaution1.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.health_result_standard_background_green_four_round_cornor));
                }
            } else if (standardType.equals(HealthResultUtils.STANDARDS_TYPE_THREE)) {
                // Type three drops both caution rows. The two warning rows are relabelled with the
                // "none" string and given blue backgrounds around the normal band.
                mLinearLayoutCaution1.setVisibility(View.GONE);
                mLinearLayoutCaution2.setVisibility(View.GONE);

                DecimalFormat df = HealthResultUtils.getHealthDataValueFormat(mData.getDATAType());
                HealthResultUtils.getUnitValue(mData.getDATAType());

                if (standards.get(1) < standards.get(2)) {
                    String warning1 = mContext.getString(R.string.health_result_standard_range,
                            df.format(mData.getDATAType().getStandards().get(1)),
                            df.format(mData.getDATAType().getStandards().get(2).equals(mData.getDATAType().getStandards().get(5))
                                    ? mData.getDATAType().getStandards().get(2)
                                    : mData.getDATAType().getStandards().get(2)));
                    mTvWarning1Rnage.setText(warning1);
                    mTvWarning1Name.setText(R.string.health_result_standard_none);
                    mLinearLayoutWarning1.setVisibility(View.VISIBLE);
                    mLinearLayoutWarning1.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.health_result_standard_background_blue_four_round_cornor));
                } else {
                    mLinearLayoutWarning1.setVisibility(View.GONE);
                }
                if (standards.get(2) < standards.get(3)) {
                    String Normal = mContext.getString(R.string.health_result_standard_range,
                            df.format(mData.getDATAType().getStandards().get(2)),
                            df.format(mData.getDATAType().getStandards().get(3).equals(mData.getDATAType().getStandards().get(5))
                                    ? mData.getDATAType().getStandards().get(3)
                                    : mData.getDATAType().getStandards().get(3)));
                    mTvNormalRange.setText(Normal);
                    mLinearLayoutNormal.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutNormal.setVisibility(View.GONE);
                }
                if (standards.get(3) < standards.get(4)) {
                    String warning2 = mContext.getString(R.string.health_result_standard_range,
                            df.format(mData.getDATAType().getStandards().get(3)),
                            df.format(mData.getDATAType().getStandards().get(4).equals(mData.getDATAType().getStandards().get(5))
                                    ? mData.getDATAType().getStandards().get(4)
                                    : mData.getDATAType().getStandards().get(4)));
                    mTvWarning2Range.setText(warning2);
                    mTvWarning2Name.setText(R.string.health_result_standard_none);
                    mLinearLayoutWarning2.setVisibility(View.VISIBLE);

                    mLinearLayoutWarning2.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.health_result_standard_background_blue_four_round_cornor));
                } else {
                    mLinearLayoutWarning2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The last waveform delivered through mHandler. The chart's click handler reads it, so it
     * stays null until the first fetch succeeds.
     */
    List<Double> ecgDatas;
    /**
     * The no-argument Handler binds to the looper of the thread that created this holder.
     * ChartView.setData is therefore posted there instead of running on whatever thread invokes
     * the network callback.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // msg.obj carries the trimmed sample list and arg1 the status chosen in
                    // settButtonAndChartView. Only what == 0 is handled.
                    ecgDatas = (List<Double>) msg.obj;
                    qrsDataImg.setData(ecgDatas, msg.arg1);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Requests the waveform for one session in "json" form under the given key. On success, the
     * first sample series is trimmed and posted to mHandler. On failure, the server message is
     * shown as a toast and the chart keeps its previous data.
     */
    public void getHealthWaveFormData(String session_id, String key, final int status) {
        final GetHealthResultWaveFromParamsEntity getFavoriteSingleResultParams = new GetHealthResultWaveFromParamsEntity(session_id, "json", key);
        EcgAndQrsOperation operation = new EcgAndQrsOperation();
        operation.run(getFavoriteSingleResultParams, new OperationCallBack<EcgQrsDataEntity, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(EcgQrsDataEntity data) {
                List<Double> datas = new ArrayList<>();
                boolean isFound = false;
                // Only the first field member and its first basic-info series are used. Any other
                // members or series in the response are ignored.
                if (null != data && null != data.getFieldMember() && null != data.getFieldMember().get(0).getBasicInfo()) {//General EcgData
                    // start from the first jump larger than 10 between neighbouring samples
                    int cutIndex = 0;
                    // Searches for the first index whose sample differs from the previous one by
                    // more than 10. For example, the values 5, 5, 30, 31 give a cut index of 2. If
                    // no such jump exists, the cut index stays 0 and the whole series is kept.
                    for (int i = 1; i < data.getFieldMember().get(0).getBasicInfo().get(0).getValue().size(); i++) {
                        if (Math.abs(data.getFieldMember().get(0).getBasicInfo().get(0).getValue().get(i - 1) - data.getFieldMember().get(0).getBasicInfo().get(0).getValue().get(i)) > 10) {
                            cutIndex = i;
                            break;
                        }
                    }
                    System.out.println("start===>" + cutIndex);
                    System.out.println("Size===>" + data.getFieldMember().get(0).getBasicInfo().get(0).getValue().size());
                    // A jump found only at the final sample would leave a single sample, so the
                    // cut falls back to the start of the series.
                    if (cutIndex == data.getFieldMember().get(0).getBasicInfo().get(0).getValue().size() - 1) {
                        System.out.println("<======>");
                        cutIndex = 0;
                    }
                    // From the cut index, samples are skipped until the first non-zero one. From
                    // then on, every sample, zeros included, is copied. The copy stops at 6000
                    // samples, so a 10000-sample series with no leading zeros delivers its first
                    // 6000.
                    for (int i = cutIndex; i < data.getFieldMember().get(0).getBasicInfo().get(0).getValue().size(); i++) {
                        if (data.getFieldMember().get(0).getBasicInfo().get(0).getValue().get(i) != 0 && !isFound) {//leading zero samples are skipped
                            isFound = true;
                        }
                        if (isFound) {
                            datas.add(data.getFieldMember().get(0).getBasicInfo().get(0).getValue().get(i));
                            if (datas.size() == 6000) break;
                        }
                    }
                    // The trimmed list travels to the Handler instead of being set on the chart
                    // here, so the chart update happens on the Handler's looper thread.
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = datas;
                    msg.arg1 = status;
                    mHandler.sendMessage(msg);
                    LOGD(TAG, "Upload Favorite session data successful.");
                    System.out.println("Upload Favorite session data successful.==>"
                            + data.getFieldMember().get(0).getName() + "==" + data.getSession_id() + data.getEnd_time() + data.getStart_time());

                }
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                System.out.println("Upload Favorite session data failed, error = " + errorEvent.getErrMsg());
                LOGD(TAG, "Upload Favorite session data failed, error = " + errorEvent.getErrMsg());
                Toast.makeText(mContext, errorEvent.getErrMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
