/*
 * Abstract list view holder for a timeline card body: a shared frame whose upper strip shows a
 * category colour and title, with a subclass-supplied layout placed in its lower part. The
 * constructor binds the frame's views, inflates getSubLayoutResId() into the lower part, then
 * calls initView(), so both run before the subclass constructor body and its field initializers.
 * refresh stores the card, styles the header, background and status button, fills the relative
 * time text, and then calls refreshUI() for subclass content even when the card is null. A click
 * on the lower part passes the card and its adapter position to the callback's switchToDetailPage.
 */
package com.zalvato.android.dynohome.dyno.timeline.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.timeline.entity.CardEntity;
import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils;
import com.zalvato.android.dynohome.dyno.timeline.utils.ViewGroupType;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.utils.DateFormatUtils;

public abstract class BaseBodyView<T extends CardEntity> extends BaseViewHolder<T, ViewHolderCallback> {

    private static final int LAYOUT = R.layout.time_line_base_body_layout;

    /**
     * Subclass content, inflated from getSubLayoutResId() and added to mBodyDownPart; protected so
     * subclasses can reach what they supplied.
     */
    protected View mSubView;

    @BindView(R.id.layout_body_up_part)
    RelativeLayout mBodyUpPart;

    @BindView(R.id.body_title_text_view)
    TextView mBodyTitle;

    @BindView(R.id.layout_body_down_part)
    RelativeLayout mBodyDownPart;

    @BindView(R.id.button_status)
    Button mStatus;

    @BindView(R.id.task_time)
    protected TextView mTaskTime;

    @BindView(R.id.time_text_view)
    protected TextView mGeneralTime;

    @BindView(R.id.task_time_layout)
    RelativeLayout mTaskTimeLayout;

    @BindView(R.id.recycler_view_item_wrap_layout)
    LinearLayout mRecyclerViewItemWrap;

    public abstract void initView();

    public abstract void refreshUI();

    public abstract int getSubLayoutResId();

    public BaseBodyView(ViewGroup parent, ViewHolderCallback callback) {
        super(LAYOUT, parent, callback);
        ButterKnife.bind(this, itemView);
        // Inflating with no parent drops the root's layout params, so match-parent params are set
        // explicitly before it is added.
        mSubView = LayoutInflater.from(mContext).inflate(getSubLayoutResId(), null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT);
        mSubView.setLayoutParams(lp);
        mBodyDownPart.addView(mSubView);
        // Runs after binding and inflation, so the frame views and mSubView exist, but subclass
        // field initializers have not yet run.
        this.initView();
    }

    @Override
    public void refresh(T data) {
        // A null card keeps the previous mData and styling, but refreshUI() below still runs.
        if (data != null) {
            mData = data;
            // HEALTH_SCAN and HEALTH_RESULT share the blue header; any other type, such as
            // THREE_TIMES_HEALTH_SCAN, leaves the header colour and title as they were, which a
            // recycled holder may carry over from an earlier card.
            if (data.getViewType() == TimeLineUtils.CardType.FOOD.ordinal()) {
                mBodyUpPart.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mBodyTitle.setText(R.string.food_tips);
            } else if (data.getViewType() == TimeLineUtils.CardType.HEALTH_SCAN.ordinal() ||
                    data.getViewType() == TimeLineUtils.CardType.HEALTH_RESULT.ordinal()) {
                mBodyUpPart.setBackgroundColor(mContext.getResources().getColor(R.color.colorTimeLineBlue));
                mBodyTitle.setText(R.string.health_scan_tips);
            } else if (data.getViewType() == TimeLineUtils.CardType.LIFE.ordinal()) {
                mBodyUpPart.setBackgroundColor(mContext.getResources().getColor(R.color.colorTImeLineLifeTitleBlue));
                mBodyTitle.setText(R.string.health_life_tips);
            } else if (data.getViewType() == TimeLineUtils.CardType.SPORT.ordinal()) {
                mBodyUpPart.setBackgroundColor(mContext.getResources().getColor(R.color.colorTimeLineSportTitlePurple));
                mBodyTitle.setText(R.string.sport_tips);
            }

            // The last card gets the drawable with a bottom shadow edge; others are shaded only on
            // the left and right.
            if (mData.isLast()) {
                mRecyclerViewItemWrap.setBackground(mContext.getResources().getDrawable(R.drawable.timeline_white_background_with_shadow_left_right_bottom));
            } else {
                mRecyclerViewItemWrap.setBackground(mContext.getResources().getDrawable(R.drawable.timeline_white_background_with_shadow_left_right));
            }

            // Reminder cards that show a time never show the status icon; for other cards the
            // finished icon appears only when the task is done.
            if (mData.getViewGroupType().equals(ViewGroupType.REMINDER) && mData.isShowTime()) {
                mStatus.setVisibility(View.INVISIBLE);
            } else if (mData.getTaskDone()) {
                mStatus.setVisibility(View.VISIBLE);
                mStatus.setBackgroundResource(R.drawable.time_line_icon_finished);
            } else {
                mStatus.setVisibility(View.INVISIBLE);
            }

            refreshTime();
        }
        refreshUI();
    }

    @OnClick(R.id.layout_body_down_part)
    public void onClickImage() {
        if (mCallback != null) {
            mCallback.switchToDetailPage(mData, getAdapterPosition());
        }
    }

    /**
     * Does nothing when the start time is null. History cards show the end time and others the
     * start time. When isShowTime is false, the task-time row is hidden and mGeneralTime is filled
     * from the delta between now and the end time. When it is true, the row is visible and the
     * text is either the start-to-end range or the time elapsed since the end.
     */
    private void refreshTime() {
        if (mData.getStartTime() != null) {
            if (mData.getViewGroupType().equals(ViewGroupType.HISTORY)) {
                mTaskTime.setText(mData.getEndTime());
            } else {
                mTaskTime.setText(mData.getStartTime());
            }
            long curTime = System.currentTimeMillis();
            if (!mData.isShowTime()) {
                int min = DateFormatUtils.getDeltaMinute(curTime, mData.getEndLongTime());
                mTaskTimeLayout.setVisibility(View.INVISIBLE);
                String time;
                // Deltas under one minute, including negative ones, are shown as one minute.
                if (min < 1) {
                    min = 1;
                }
                if (min < 60) {
                    time = String.format(mContext.getString(R.string.time_line_minute_later), min);
                    mGeneralTime.setText(time);
                } else {
                    // Rounds to the nearest hour: 89 minutes gives (89+30)/60 = 1, and 90 gives
                    // 120/60 = 2.
                    int hour = (min + 30) / 60;
                    time = String.format(mContext.getString(R.string.time_line_hour_later), hour);
                    mGeneralTime.setText(time);
                }
            } else {
                mTaskTimeLayout.setVisibility(View.VISIBLE);
                int min = DateFormatUtils.getDeltaMinute(mData.getStartLongTime(), curTime);
                String time;
                // A negative start delta shows the formatted start and end times instead of an
                // elapsed time.
                if (min < 0) {
                    if (mData.isShowTime()) {
                        time = String.format(mContext.getString(R.string.time_line_start_to_time),
                                mData.getStartTime(), mData.getEndTime());
                        mGeneralTime.setText(time);
                    }
                } else {
                    // Once the start delta is non-negative, the elapsed time is measured from the
                    // end time, not from the start.
                    min = DateFormatUtils.getDeltaMinute(mData.getEndLongTime(), curTime);
                    if (min < 1) {
                        min = 1;
                    }
                    if (min < 60) {
                        time = String.format(mContext.getString(R.string.time_line_minute_ago), min);
                        mGeneralTime.setText(time);
                    } else {
                        // Uses the same half-hour rounding; from 24 rounded hours it switches to
                        // days rounded at 12 hours, e.g. 36 hours gives (36+12)/24 = 2 days and 35
                        // gives 47/24 = 1.
                        int hour = (min + 30) / 60;
                        if (hour < 24) {
                            time = String.format(mContext.getString(R.string.time_line_hour_ago), hour);
                            mGeneralTime.setText(time);
                        } else {
                            int day = (hour + 12) / 24;
                            time = String.format(mContext.getString(R.string.time_line_day_ago), day);
                            mGeneralTime.setText(time);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the card's brief image name to a drawable id in this app's package; 0 when the name
     * is null or getIdentifier finds no match.
     */
    public int getBriefImage() {
        return mData.getBriefImage() != null ?
                mContext.getResources().getIdentifier(mData.getBriefImage(), "drawable",
                        mContext.getPackageName()) : 0;
    }

    /**
     * Looks up the brief title name as a string resource and returns its text; null when the name
     * is null or no such resource exists.
     */
    public String getBriefTitle() {
        int id = 0;
        if (mData.getBriefTitle() != null) {
            id = mContext.getResources().getIdentifier(mData.getBriefTitle(), "string",
                    mContext.getPackageName());

            if (id != 0) {
                return mContext.getResources().getString(id);
            }

        }
        return null;
    }

    /**
     * Converts a time like "07:45" into minutes: hours from the first two characters and minutes
     * from index 3 on, giving 7*60+45 = 465. A null time gives 0. A shorter string or non-digits
     * throw from substring or parseInt.
     */
    private int parseTimeToMinites(String time) {
        int minites = 0;
        if (time != null) {
            int hh = Integer.parseInt(time.substring(0, 2));
            int mm = Integer.parseInt(time.substring(3));
            minites = hh * 60 + mm;

        }
        return minites;
    }
}
