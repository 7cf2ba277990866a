/*
 * Shows a health-result summary screen with six status icons in a two-by-three grid, two round
 * progress rings for a numeric score and a letter grade, a reward count and a time. onCreateView
 * inflates the layout and binds the views, then initUI fills the position-indexed icon and
 * drawable tables that updateIcons reads, so updateIcons needs initUI to have run. The public
 * update methods write straight to the bound views, so they work only between binding and
 * unbinding. Each icon click asks mCallback to switch to that measurement's overview list page.
 * One shared timestamp drops any click that comes less than CLICK_INTERVAL after the last accepted
 * one.
 */
package com.zalvato.android.dynohome.dyno.statistics.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.statistics.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.progress.RoundProgressView;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SizeUtils;

import java.util.Date;
import java.util.List;

public class HealthResultOverViewFragment extends HealthResultFragment {

  @BindView(R.id.left_up_icon)
  ImageView mLeftUpIcon;

  @BindView(R.id.middle_up_icon)
  ImageView mMiddleUpIcon;

  @BindView(R.id.right_up_icon)
  ImageView mRightUpIcon;

  @BindView(R.id.left_down_icon)
  ImageView mLeftdownIcon;

  @BindView(R.id.middle_down_icon)
  ImageView mMiddleDownIcon;

  @BindView(R.id.right_down_icon)
  ImageView mRightDownIcon;

  @BindView(R.id.roundprogressbarleft)
  RoundProgressView mRoundProgressViewLeft;

  @BindView(R.id.roundprogressbarright)
  RoundProgressView mRoundProgressViewRight;

  @BindView(R.id.tt_result_score)
  TextView mScore;

  @BindView(R.id.tt_result_grade)
  TextView mGrade;

  @BindView(R.id.tt_result_reward)
  TextView mReward;

  @BindView(R.id.text_view_time)
  TextView mTime;

  /**
   * Holds the last list passed to showHealthData, stored only when both that list and mCallback
   * were non-null.
   */
  List<HealthDataEntity> mHealthDataEntities;

  /**
   * Indexed by Position ordinal, and NUM is the last constant, so its ordinal equals the number of
   * real positions and sizes the array.
   */
  ImageView[] mIcons = new ImageView[Position.NUM.ordinal()];
  /**
   * Rows are indexed by Position ordinal and columns by STATUS ordinal. initUI replaces every row
   * with one of the arrays below, so the inner arrays allocated here are dropped.
   */
  int[][] mIconResources =
      new int[Position.NUM.ordinal()][HealthResultUtils.STATUS.NUM.ordinal()];
  /**
   * updateIcons reads these drawables by STATUS ordinal, so the order of each array must follow
   * the order of the STATUS constants that are used.
   */
  int[] mLeftUpIconResource = new int[] {
      R.drawable.health_result_icon_ecg_normal, R.drawable.health_result_icon_ecg_warning,
      R.drawable.health_result_icon_ecg_caution, R.drawable.health_result_icon_ecg_none
  };
  int[] mMiddleUpIconResource = new int[] {
      R.drawable.health_result_icon_ppg_normal,
      R.drawable.health_result_icon_ppg_warning,
      R.drawable.health_result_icon_ppg_caution
  };
  int[] mRightUpIconResource = new int[] {
      R.drawable.health_result_icon_bp_normal,
      R.drawable.health_result_icon_bp_warning,
      R.drawable.health_result_icon_bp_caution
  };
  int[] mLeftDownIconResource = new int[] {
      R.drawable.health_result_icon_resp_normal,
      R.drawable.health_result_icon_resp_warning,
      R.drawable.health_result_icon_resp_caution
  };
  int[] mMiddleDownIconResource = new int[] {
      R.drawable.health_result_icon_oral_gas_normal,
      R.drawable.health_result_icon_oral_gas_warning,
      R.drawable.health_result_icon_oral_gas_caution
  };
  int[] mRightDownIconResource = new int[] {
      R.drawable.health_result_icon_temp_normal,
      R.drawable.health_result_icon_temp_warning,
      R.drawable.health_result_icon_temp_caution
  };

  HealthResultUtils.STATUS mECGStatus = null;
  HealthResultUtils.STATUS mPPGStatus = null;
  HealthResultUtils.STATUS mBPStatus = null;
  HealthResultUtils.STATUS mRESPStatus = null;
  HealthResultUtils.STATUS mGASStatus = null;
  HealthResultUtils.STATUS mTEMPStatus = null;

  /**
   * NUM must stay last because it serves as the count. A new position added before it grows both
   * tables, but initUI must also fill its slots, or lookups hit a null icon or row.
   */
  enum Position {
    LEFT_UP, MIDDLE_UP, LEFT_DOWN, RIGHT_UP, MIDDLE_DOWN, RIGHT_DOWN, NUM
  }

  /**
   * Shared by all six click handlers, so accepting a click on one icon also blocks clicks on every
   * other icon for the interval.
   */
  private long mClickTime = 0;
  /**
   * Milliseconds, compared against differences of System.currentTimeMillis().
   */
  private final long CLICK_INTERVAL = 300;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false, so the container only supplies layout params, and the returned view
    // is attached by the fragment framework.
    View view = inflater.inflate(R.layout.mobile_health_statistics_overview_frag,
        container, false);
    // Binding must come before initUI, because initUI copies the bound icon fields into mIcons and
    // would otherwise copy nulls.
    ButterKnife.bind(this, view);
    initUI();
    // mHealthWrapperEntities is inherited. Only its first wrapper is shown, and a null or empty
    // list just logs and leaves the layout's default content.
    if (mHealthWrapperEntities == null || mHealthWrapperEntities.size() == 0) {
      LogUtils.LOGE(TAG, "Can't find argument for this fragment");
    } else {
      HealthWrapperEntity wrapperEntity = mHealthWrapperEntities.get(0);
      // Passes null for the data type and page type, because the overview is not tied to one
      // measurement.
      showHealthData(wrapperEntity.getHealthDataEntities(), null, null);
    }
    return view;
  }

  public void showHealthData(List<HealthDataEntity> healthDataEntities,
      HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType) {
    // With a null list or no callback, the method returns early and the previously stored list is
    // kept.
    if (healthDataEntities == null || mCallback == null) {
      return;
    }
    mHealthDataEntities = healthDataEntities;
  }

  /**
   * Pairs each icon view with its drawable row under the same Position ordinal. The order of the
   * assignments does not matter.
   */
  private void initUI() {
    // 初始化正确 空白 危险和警告的图标资源
    mIcons[Position.LEFT_UP.ordinal()] = mLeftUpIcon;
    mIcons[Position.RIGHT_UP.ordinal()] = mRightUpIcon;
    mIcons[Position.LEFT_DOWN.ordinal()] = mLeftdownIcon;
    mIcons[Position.RIGHT_DOWN.ordinal()] = mRightDownIcon;
    mIcons[Position.MIDDLE_UP.ordinal()] = mMiddleUpIcon;
    mIcons[Position.MIDDLE_DOWN.ordinal()] = mMiddleDownIcon;
    mIconResources[Position.MIDDLE_UP.ordinal()] = mMiddleUpIconResource;
    mIconResources[Position.MIDDLE_DOWN.ordinal()] = mMiddleDownIconResource;
    mIconResources[Position.LEFT_UP.ordinal()] = mLeftUpIconResource;
    mIconResources[Position.RIGHT_UP.ordinal()] = mRightUpIconResource;
    mIconResources[Position.LEFT_DOWN.ordinal()] = mLeftDownIconResource;
    mIconResources[Position.RIGHT_DOWN.ordinal()] = mRightDownIconResource;
  }

  /**
   * 根据状态更新图标
   *
   * @param position 图标显示的位置，参见枚举类型Position
   * @param status 状态
   */
  public void updateIcons(Position position, float status, float[] standards) {
    // Without thresholds, the icon falls back to the CAUTION drawable for that position.
    if (standards == null) {
      LogUtils.LOGD(TAG, "standards is null, set icon to default one");
      mIcons[position.ordinal()]
          .setImageResource(
              mIconResources[position.ordinal()][HealthResultUtils.STATUS.CAUTION.ordinal()]);
    } else {
      LogUtils.LOGD(TAG, "Update icon to status " + status);
      // Reads only standards[3] and standards[4], so the array needs at least five elements. With
      // 100 and 140, a status of 90 gives NORMAL, 120 gives WARNING, and 140 gives CAUTION. A NaN
      // status fails both tests and lands on CAUTION.
      if (status < standards[3]) {
        mIcons[position.ordinal()]
            .setImageResource(
                mIconResources[position.ordinal()][HealthResultUtils.STATUS.NORMAL.ordinal()]);
      } else if (status < standards[4]) {
        mIcons[position.ordinal()]
            .setImageResource(
                mIconResources[position.ordinal()][HealthResultUtils.STATUS.WARNING.ordinal()]);
      } else {
        mIcons[position.ordinal()]
            .setImageResource(
                mIconResources[position.ordinal()][HealthResultUtils.STATUS.CAUTION.ordinal()]);
      }
    }
  }

  /**
   * 更新积分
   *
   * @param reward 积分
   */
  public void updateReward(int reward) {
    // Zero and negative rewards both show "-".
    if (reward > 0) {
      mReward.setText(String.valueOf(reward));
    } else {
      mReward.setText("-");
    }
  }

  public void updateScoreAndGrade(int score, String grade) {
    // The raw score and grade are written before validation, and the else branch below overwrites
    // them with "-" when the input is invalid.
    LogUtils.LOGD(TAG, "update score to " + score + " and grade to " + grade);
    mScore.setText(String.valueOf(score));
    mGrade.setText(grade);
    // Ring text size and stroke width are set again on every call. The stroke is 8 dp converted to
    // pixels for the current screen.
    mRoundProgressViewLeft.setTextSize(100f);
    mRoundProgressViewLeft.setRoundWidth(SizeUtils.dip2px(getActivity(), 8));
    mRoundProgressViewRight.setTextSize(100f);
    mRoundProgressViewRight.setRoundWidth(SizeUtils.dip2px(getActivity(), 8));
    // Both parts must be valid. If either a negative score or a null or empty grade comes in, both
    // rings go to zero and both texts become "-".
    if (score >= 0 && grade != null && grade.length() != 0) {
      // Score bands: 85 is green, 70 is orange and 30 is red. The last test always holds here,
      // because the outer check already requires score >= 0.
      if (score >= 80) {
        mRoundProgressViewLeft.setRoundProgressColor(
            getActivity().getResources().getColor(R.color.colorGreenNormal));
        mScore.setTextColor(
            getActivity().getResources().getColor(R.color.colorGreenNormal));
      } else if (score >= 60) {
        mRoundProgressViewLeft.setRoundProgressColor(
            getActivity().getResources().getColor(R.color.colorOrangeWarning));
        mScore.setTextColor(
            getActivity().getResources().getColor(R.color.colorOrangeWarning));
      } else if (score >= 0) {
        mRoundProgressViewLeft.setRoundProgressColor(
            getActivity().getResources().getColor(R.color.colorRedCaution));
        mScore.setTextColor(
            getActivity().getResources().getColor(R.color.colorRedCaution));
      }
      // The score goes to the ring unchanged, so 85 sets progress to 85.
      mRoundProgressViewLeft.setProgress(score);
      // Maps A to E onto 100, 80, 60, 40 and 20. The match is exact and case-sensitive, so "a" or
      // "F" leaves 0 and keeps the previous ring and text colour.
      int gradeValue = 0;
      if (grade.equals("A")) {
        mRoundProgressViewRight.setRoundProgressColor(
            getActivity().getResources().getColor(R.color.colorGreenNormal));
        mGrade.setTextColor(
            getActivity().getResources().getColor(R.color.colorGreenNormal));
        gradeValue = 100;
      } else if (grade.equals("B")) {
        mRoundProgressViewRight.setRoundProgressColor(
            getActivity().getResources().getColor(R.color.colorGreenNormal));
        mGrade.setTextColor(
            getActivity().getResources().getColor(R.color.colorGreenNormal));
        gradeValue = 80;
      } else if (grade.equals("C")) {
        mRoundProgressViewRight.setRoundProgressColor(
            getActivity().getResources().getColor(R.color.colorOrangeWarning));
        mGrade.setTextColor(
            getActivity().getResources().getColor(R.color.colorOrangeWarning));
        gradeValue = 60;
      } else if (grade.equals("D")) {
        mRoundProgressViewRight.setRoundProgressColor(
            getActivity().getResources().getColor(R.color.colorOrangeWarning));
        mGrade.setTextColor(
            getActivity().getResources().getColor(R.color.colorOrangeWarning));
        gradeValue = 40;
      } else if (grade.equals("E")) {
        mRoundProgressViewRight.setRoundProgressColor(
            getActivity().getResources().getColor(R.color.colorRedCaution));
        mGrade.setTextColor(
            getActivity().getResources().getColor(R.color.colorRedCaution));
        gradeValue = 20;
      }
      mRoundProgressViewRight.setProgress(gradeValue);
    } else {
      // Uses the float overload of setProgress, while the valid path passes ints.
      mRoundProgressViewLeft.setProgress(0f);
      mScore.setText("-");
      mRoundProgressViewRight.setProgress(0f);
      mGrade.setText("-");
    }
  }

  public void updateTime(HealthDataEntity healthDataEntity) {
    // getEndTime is treated as epoch milliseconds. A null entity throws NullPointerException.
    long time = healthDataEntity.getEndTime();
    String strTime = DateFormatUtils.getHourMin(new Date(time));
    mTime.setText(strTime);
  }

  /**
   * These handlers are wired through the view binding. Unlike showHealthData, they do not check
   * mCallback for null.
   */
  @OnClick(R.id.left_up_icon)
  public void clickECGIcon() {
    long currentIconClickTime = System.currentTimeMillis();
    // The initial 0 lets the first click pass. For example, if a click is accepted at 1000 ms, a
    // click at 1250 is dropped and mClickTime stays 1000, and a click at 1300 is accepted.
    if (currentIconClickTime - mClickTime >= CLICK_INTERVAL) {
      mClickTime = currentIconClickTime;
      mCallback.switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE.ECG, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST);
    }
  }

  @OnClick(R.id.middle_up_icon)
  public void clickPPGIcon() {
    long currentIconClickTime = System.currentTimeMillis();
    if (currentIconClickTime - mClickTime >= CLICK_INTERVAL) {
      mClickTime = currentIconClickTime;
      mCallback.switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE.PPG, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST);

    }
  }

  @OnClick(R.id.right_up_icon)
  public void clickBPIcon() {
    long currentIconClickTime = System.currentTimeMillis();
    if (currentIconClickTime - mClickTime >= CLICK_INTERVAL) {
      mClickTime = currentIconClickTime;
      mCallback.switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE.BLOOD_PRESSURE, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST);
    }
  }

  /**
   * The middle-down icon opens the oral gas list.
   */
  @OnClick(R.id.middle_down_icon)
  public void clickORALGasIcon() {
    long currentIconClickTime = System.currentTimeMillis();
    if (currentIconClickTime - mClickTime >= CLICK_INTERVAL) {
      mClickTime = currentIconClickTime;
      mCallback.switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE.ORAL_GAS, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST);
    }
  }

  /**
   * The right-down icon opens the oral temperature list.
   */
  @OnClick(R.id.right_down_icon)
  public void clickORALTempIcon() {
    long currentIconClickTime = System.currentTimeMillis();
    if (currentIconClickTime - mClickTime >= CLICK_INTERVAL) {
      mClickTime = currentIconClickTime;
      mCallback.switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE.ORAL_TEMPERATURE, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST);

    }

  }

  /**
   * The left-down icon opens the respiration list, matching the LEFT_DOWN drawable row in initUI.
   */
  @OnClick(R.id.left_down_icon)
  public void clickRESPIcon() {
    long currentIconClickTime = System.currentTimeMillis();
    if (currentIconClickTime - mClickTime >= CLICK_INTERVAL) {
      mClickTime = currentIconClickTime;
      mCallback.switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE.RESP, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST);

    }
  }
}
