/*
 * Binds one item of the health results list: a score ring and a grade ring, the date, a reward
 * count and a no-data placeholder, all located by ButterKnife in the constructor. refresh picks
 * between the filled layout and the analyzing placeholder. It then hands off to updateDate,
 * updateScoreAndGrade and updateReward, which set text, ring progress and a green, orange or red
 * color. Clicking the score, grade or reward area opens a full-screen dialog with an explanation.
 * updateSBPAndDBP reuses the same two rings and labels for systolic and diastolic values, scaled
 * against HealthResultUtils standards.
 */
package com.zalvato.android.dynohome.dyno.results.viewholder;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthResultListItemEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.CommonDialogFullscreen;
import com.zalvato.android.dynohome.ui.progress.RoundProgressView;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SizeUtils;

import java.util.ArrayList;
import java.util.Date;

public class HealthAnalysingDataViewHolder extends BaseViewHolder<HealthResultListItemEntity, OperationCallback> {
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.tv_grade)
    TextView mTvGrade;
    @BindView(R.id.date_text_view)
    TextView mTvDate;
    @BindView(R.id.tv_reward)
    TextView mTvReward;

    @BindView(R.id.roundprogressbarleft)
    RoundProgressView mRoundProgressViewLeft;
    @BindView(R.id.roundprogressbarright)
    RoundProgressView mRoundProgressViewRight;

    /**
     * Placeholder container shown in place of the score and grade layouts when there is no entity.
     */
    @BindView(R.id.no_data_lay)
    LinearLayout mTvNoData;
    @BindView(R.id.tv_no_data)
    TextView mTvAnalysingData;
    @BindView(R.id.layout_score)
    LinearLayout mLayoutScore;
    @BindView(R.id.layout_grade)
    LinearLayout mLayoutGrade;
    @BindView(R.id.tv_score_text)
    TextView mTvScoreText;
    @BindView(R.id.tv_grade_text)
    TextView mTvGradeText;

    /**
     * Unit label that every refresh path in this class hides.
     */
    @BindView(R.id.bp_unit)
    TextView mTvBPUnit;

    @BindView(R.id.reward_ray)
    LinearLayout rewardRay;

    public HealthAnalysingDataViewHolder(ViewGroup viewGroup, OperationCallback callback) {
        super(R.layout.health_score_view_holder, viewGroup, callback);
        // Binding has to happen before the listeners below are attached, since the annotated
        // fields are null until then.
        ButterKnife.bind(this, itemView);

        // Each of the three clickable areas builds a new dialog on every click, with its own title
        // and content strings and a single OK button that dismisses it.
        mLayoutScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogFullscreen dialog_ok = new CommonDialogFullscreen(mContext, R.style.dialog, mContext.getString(R.string.home_health_score_dialog_content),
                        new CommonDialogFullscreen.OnCloseListener() {
                            @Override
                            public void onSingleClick(final Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).setTitle(mContext.getString(R.string.home_health_score_dialog_title)).setSingleButton(mContext.getString(R.string.common_dialog_button_ok));
                dialog_ok.show();

                // The window is resized after show(): it is MainApplication.width wide and 20 dp
                // shorter than MainApplication.height.
                WindowManager.LayoutParams lp = dialog_ok.getWindow().getAttributes();
                lp.width = MainApplication.width;
                lp.height = MainApplication.height - SizeUtils.dip2px(mContext, 20);
                dialog_ok.getWindow().setAttributes(lp);
            }
        });

        mLayoutGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogFullscreen dialog_ok = new CommonDialogFullscreen(mContext, R.style.dialog, mContext.getString(R.string.health_result_grade_content),
                        new CommonDialogFullscreen.OnCloseListener() {
                            @Override
                            public void onSingleClick(final Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).setTitle(mContext.getString(R.string.health_result_scale_grade)).setSingleButton(mContext.getString(R.string.common_dialog_button_ok));
                dialog_ok.show();

                WindowManager.LayoutParams lp = dialog_ok.getWindow().getAttributes();
                lp.width = MainApplication.width;
                lp.height = MainApplication.height - SizeUtils.dip2px(mContext, 20);
                dialog_ok.getWindow().setAttributes(lp);
            }
        });
        rewardRay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogFullscreen dialog_ok = new CommonDialogFullscreen(mContext, R.style.dialog, mContext.getString(R.string.home_health_rewards_dialog_content),
                        new CommonDialogFullscreen.OnCloseListener() {
                            @Override
                            public void onSingleClick(final Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).setTitle(mContext.getString(R.string.home_health_rewards_dialog_title)).setSingleButton(mContext.getString(R.string.common_dialog_button_ok));
                dialog_ok.show();

                WindowManager.LayoutParams lp = dialog_ok.getWindow().getAttributes();
                lp.width = MainApplication.width;
                lp.height = MainApplication.height - SizeUtils.dip2px(mContext, 20);
                dialog_ok.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void refresh(HealthResultListItemEntity data) {
        // The filled layout is used only when both the item and its entity exist; a null item, or
        // an item without an entity, shows the analyzing text.
        if (data != null && data.getHealthDataEntity() != null) {
            mTvNoData.setVisibility(View.INVISIBLE);
            mLayoutScore.setVisibility(View.VISIBLE);
            mLayoutGrade.setVisibility(View.VISIBLE);
            updateDate(data.getHealthDataEntity());
            // The blood-pressure unit stays hidden in both branches.
            mTvBPUnit.setVisibility(View.INVISIBLE);
            updateScoreAndGrade(data.getHealthDataEntity().getHealthScore(), data.getHealthDataEntity().getHealthGrade());
            updateReward(data.getHealthDataEntity().getHealthReward());
        } else {
            mTvNoData.setVisibility(View.VISIBLE);
            mLayoutScore.setVisibility(View.INVISIBLE);
            mLayoutGrade.setVisibility(View.INVISIBLE);
            mTvBPUnit.setVisibility(View.INVISIBLE);
            mTvAnalysingData.setText(mContext.getString(R.string.health_result_analyzing));
            // In this branch the expression always yields null, since either data or its entity is
            // null, so updateDate falls back to the current date.
            updateDate(data != null ? data.getHealthDataEntity() : null);//use current date
        }
    }

    /**
     * Update score and grade
     */
    public void updateScoreAndGrade(int score, String grade) {
        // Sets the score on the left ring and the grade on the right ring, coloring each by its
        // band.
        LogUtils.LOGD(TAG, "update score to " + score + " and grade to " + grade);
        mTvScore.setText(String.valueOf(score));
        mTvGrade.setText(grade);
        // Both rings get the same text size and an 8 dp stroke on every call, before any value is
        // checked.
        mRoundProgressViewLeft.setTextSize(100);
        mRoundProgressViewLeft.setRoundWidth(SizeUtils.dip2px(mContext, 8));
        mRoundProgressViewRight.setTextSize(100);
        mRoundProgressViewRight.setRoundWidth(SizeUtils.dip2px(mContext, 8));
        // A negative score or a null or empty grade counts as no result. Both rings go to 0 and
        // both numbers read 0, overriding the text set above, and colors are not touched.
        if (score < 0 || grade == null || grade.length() == 0) {
            mRoundProgressViewLeft.setProgress(0);
            mTvScore.setText("0");
            mRoundProgressViewRight.setProgress(0);
            mTvGrade.setText("0");
        } else {
            // Score bands are 85 and up green, 65 to 84 orange, and 0 to 64 red; a score of 70
            // gives an orange ring filled to 70.
            if (score >= 85) {
                mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvScore.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvScoreText.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
            } else if (score >= 65) {
                mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvScore.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvScoreText.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
            } else if (score >= 0) {
                mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(R.color.colorRedCaution));
                mTvScore.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
                mTvScoreText.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
            }
            mRoundProgressViewLeft.setProgress(score);
            // Grades map to ring progress A 100, B 80, C 60, D 40 and E 20, with A and B green, C
            // and D orange, and E red. Any other non-empty grade, lower case included, leaves
            // progress at 0 and the grade colors unchanged.
            int progress = 0;
            if(grade.equals("A")) {
                mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                progress = 100;
            }else if(grade.equals("B")) {
                mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                progress = 80;
            }else if(grade.equals("C")) {
                mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                progress = 60;
            }else if(grade.equals("D")) {
                mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                progress = 40;
            }else if(grade.equals("E")) {
                mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorRedCaution));
                mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
                mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
                progress = 20;
            }
            mRoundProgressViewRight.setProgress(progress);
        }
    }

    public void updateReward(int reward) {
        // Zero and negative rewards both display as 0.
        if (reward > 0) {
            mTvReward.setText(String.valueOf(reward));
        } else {
            mTvReward.setText("0");
        }
    }

    /**
     * Formats the entity's end time, read by Date as epoch milliseconds, as month/day; with no
     * entity, today's date is shown instead.
     */
    public void updateDate(HealthDataEntity data) {
        if (data != null) {
            String date = DateFormatUtils.getSpecificDate(new Date(data.getEndTime()), "MM/dd");
            mTvDate.setText(date);
        } else {
            String date = DateFormatUtils.getSpecificDate(new Date(), "MM/dd");
            mTvDate.setText(date);
        }
    }

    /**
     * Switches the score and grade slots to systolic and diastolic readings. The labels become the
     * SBP and DBP strings, the numbers are shown as given, and each ring is scaled and colored
     * against its HEALTH_DATA_TYPE standards.
     */
    public void updateSBPAndDBP(int sbp, int dbp){
        mTvScoreText.setText(R.string.bp_sbp);
        mTvScore.setText(String.valueOf(sbp));
        mTvGradeText.setText(R.string.bp_dbp);
        mTvGrade.setText(String.valueOf(dbp));
        mRoundProgressViewLeft.setTextSize(100);
        mRoundProgressViewLeft.setRoundWidth(SizeUtils.dip2px(mContext, 8));
        mRoundProgressViewRight.setTextSize(100);
        mRoundProgressViewRight.setRoundWidth(SizeUtils.dip2px(mContext, 8));

        ArrayList<Float> standardsSBP = HealthResultUtils.HEALTH_DATA_TYPE.SYSTOLIC.getStandards();
        // Only emptiness is checked, but the code reads entries 0 through 5, so each standards
        // list needs at least six values in ascending order for the bands below to hold.
        if(standardsSBP != null && standardsSBP.size() != 0) {
            // Progress is the position between entries 0 and 5 as a percentage, truncated toward
            // zero. A value halfway between them gives 50, and one at entry 5 gives 100; a result
            // below 0 is raised to 0.
            int progress = (int)(((float)(sbp - standardsSBP.get(0)) / (standardsSBP.get(5) - standardsSBP.get(0))) * 100);
            if(progress < 0)
                progress = 0;
            mRoundProgressViewLeft.setProgress(progress);
            // Red applies at or above entry 4 or below entry 1, orange at or above entry 3 or
            // below entry 2, and green otherwise, so green covers entry 2 up to but not including
            // entry 3.
            if(sbp >= standardsSBP.get(4) || sbp < standardsSBP.get(1)) {
                mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(R.color.colorRedCaution));
                mTvScoreText.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
                mTvScore.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
            }else if(sbp >= standardsSBP.get(3) || sbp < standardsSBP.get(2)){
                mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvScoreText.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvScore.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
            }else {
                mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvScoreText.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvScore.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
            }
        }

        ArrayList<Float> standardsDBP = HealthResultUtils.HEALTH_DATA_TYPE.DIASTOLIC.getStandards();
        if(standardsDBP != null && standardsDBP.size() != 0) {
            // Same percentage formula, against the diastolic standards.
            int progress = (int)(((float)(dbp - standardsDBP.get(0)) / (standardsDBP.get(5) - standardsDBP.get(0))) * 100);
            mRoundProgressViewRight.setProgress(progress);
            // Same red, orange and green bands as systolic, using the diastolic entries.
            if(dbp >= standardsDBP.get(4) || dbp < standardsDBP.get(1)) {
                mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorRedCaution));
                mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
                mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
            }else if(dbp >= standardsDBP.get(3) || dbp < standardsDBP.get(2)){
                mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
            }else {
                mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
            }
        }
    }
}
