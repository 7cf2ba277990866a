package com.zalvato.android.dynohome.dyno.timeline.detailpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.timeline.entity.CardEntity;
import com.zalvato.android.dynohome.dyno.timeline.entity.DetailLayoutEntity;
import com.zalvato.android.dynohome.dyno.timeline.factory.DetailLayoutFactory;
import com.zalvato.android.dynohome.dyno.timeline.statistics.DBOperator;
import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.database.timeline.MobileProfilesDBTableEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.ui.recyclerview.BaseRecyclerViewListAdapter;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Detail page of one timeline task card, started for result by TimelineFragment with the card as
 * Parcelable extra "extra_data_key". It lists a day/time title row followed by the card's detail
 * layouts (built by DetailLayoutFactory). Food, sport and life tasks can be marked done or not
 * done here; the state is stored in the mobile profiles table through DBOperator. Results:
 * TimeLineUtils.RESULT_OK with "result_position" (the card position when its state changed, else
 * -1) and "result_check_state", or TimeLineUtils.RESULT_SWITCH_TO_CAPTURE when a scan row asks
 * for a health scan.
 */
public class TimelineDetailActivity extends BaseActivity {

    /**
     * Must match the extra name the starting fragment uses; a missing extra leaves mCardEntity
     * null and onCreate throws on the next read.
     */
    private static final String EXTRA_DATA_KEY = "extra_data_key";
    /**
     * Result extra names the caller reads back; renaming either one on this side only loses the
     * result.
     */
    private static final String RESULT_POSITION = "result_position";
    private static final String RESULT_CHECK_STATE = "result_check_state";

    private CardEntity mCardEntity;

    /**
     * Done state of the task as shown on this page.
     */
    private boolean mCheckState;

    private DBOperator mDBOperator;

    private BaseRecyclerViewListAdapter<DetailLayoutEntity> mAdapter;

    private ImageView mCheckImage;

    private TextView mCheckText;

    private final DetailViewHolderCallback mDetailCallback = new DetailViewHolderCallback() {
        @Override
        public boolean getShowTimeStatus() {
            // Only the task under way right now is shown without its time (see
            // TimelinePresenter), so only that one can start a scan.
            return mCardEntity.isShowTime();
        }

        @Override
        public int getTaskStatus() {
            // This page never changes the count, so rows always see the value the card was opened
            // with.
            return mCardEntity.getCheckedNum();
        }

        @Override
        public void switchToCaptureView() {
            // No data intent goes with this result, so the caller tells it apart from a done-state
            // change by result code alone.
            setResult(TimeLineUtils.RESULT_SWITCH_TO_CAPTURE);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_line_detail_act);

        // Null when the extra is missing, and the next line then throws.
        mCardEntity = getIntent().getParcelableExtra(EXTRA_DATA_KEY);
        mCheckState = mCardEntity.getTaskDone();
        mDBOperator = DBOperator.getInstance(getApplicationContext());

        // The caller reads the result intent whenever the result code is RESULT_OK (0), which is
        // also what a plain Back gives, so an "unchanged" result is set from the start.
        setCheckResult(-1);

        // Finishing keeps whatever result was last set: -1 if nothing changed, else the card
        // position.
        Button back = (Button) findViewById(R.id.icon_left_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.text_middle);
        title.setText(getCardTitle());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.detail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The same callback reaches every row the factory builds, so rows can read the card and
        // ask for a scan.
        mAdapter = new BaseRecyclerViewListAdapter<>(new DetailLayoutFactory(), mDetailCallback);
        // The title row is always first, so the list is never empty even for a card without detail
        // layouts.
        mAdapter.setData(buildDetailList());
        recyclerView.setAdapter(mAdapter);

        LinearLayout checkLayout = (LinearLayout) findViewById(R.id.detail_check_layout);
        mCheckImage = (ImageView) findViewById(R.id.detail_check_image);
        mCheckText = (TextView) findViewById(R.id.detail_check_text);
        // Scan tasks are done by health results, not by hand.
        if (isCheckableTask()) {
            checkLayout.setVisibility(View.VISIBLE);
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCheckClick();
                }
            });
            // Shows the state the card was opened with before any tap.
            refreshCheckView();
        } else {
            checkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The title row (day, start to end time) comes first, then the layouts of the profile file.
     */
    private ArrayList<DetailLayoutEntity> buildDetailList() {
        ArrayList<DetailLayoutEntity> list = new ArrayList<>();

        DetailLayoutEntity timeTitle = new DetailLayoutEntity();
        timeTitle.setDetailCardLayout(TimeLineUtils.DetailCardLayout.TIME_TITLE);
        timeTitle.addTextToList(DateFormatUtils.getSpecificDate(new Date(mCardEntity.getStartLongTime()), "MMM d"));
        timeTitle.addTextToList(String.format(getString(R.string.time_line_start_to_time),
                mCardEntity.getStartTime(), mCardEntity.getEndTime()));
        list.add(timeTitle);

        // A card without detail layouts still shows its title row.
        if (mCardEntity.getDetailCardLayoutList() != null) {
            list.addAll(mCardEntity.getDetailCardLayoutList());
        }
        return list;
    }

    /**
     * The profile file names the title by string resource name; a name that is not a resource is
     * shown as it is.
     */
    private String getCardTitle() {
        String title = mCardEntity.getTitle();
        // A card without a title gets an empty title rather than a failed resource lookup.
        if (title == null) {
            return "";
        }
        // getIdentifier returns 0 when no string resource has this name, e.g. free text in the
        // profile file, which is then shown unchanged.
        int id = getResources().getIdentifier(title, "string", getPackageName());
        return id != 0 ? getString(id) : title;
    }

    /**
     * Only these three types get the done toggle; every other type keeps it hidden.
     */
    private boolean isCheckableTask() {
        return TimeLineUtils.CardType.FOOD.equals(mCardEntity.getCardType())
                || TimeLineUtils.CardType.SPORT.equals(mCardEntity.getCardType())
                || TimeLineUtils.CardType.LIFE.equals(mCardEntity.getCardType());
    }

    /**
     * Flips the done state and stores it for this user, day, profile and card position: check
     * number 1 and the time of the check when done, 0 and no time when undone.
     */
    private void onCheckClick() {
        // Flipped first, because the check number and check time stored below follow the new
        // state.
        mCheckState = !mCheckState;

        // Midnight of the card's start day, so every check of one day shares the same day key
        // whatever time it was made.
        long day = DateFormatUtils.getDateZeroClockCalendar(new Date(mCardEntity.getStartLongTime())).getTimeInMillis();
        // Profile is the one currently chosen, "NORMAL" when none was saved, so states are kept
        // apart per profile.
        MobileProfilesDBTableEntity entity = new MobileProfilesDBTableEntity(null,
                UserProfile.getUserProfile().getEmail(),
                day,
                (String) SPUtils.get("KEY_TIME_LINE_PROFILE", "NORMAL"),
                mCardEntity.getPosition(),
                mCheckState ? 1 : 0,
                mCardEntity.getCardType().ordinal(),
                mCheckState ? System.currentTimeMillis() : 0L);
        // Copies the id of an existing row into the entity, so the store replaces that row.
        mDBOperator.getTaskStatus(entity);
        mDBOperator.storeTaskStatus(entity);
        LogUtils.LOGD(TAG, "card " + mCardEntity.getPosition() + " checked = " + mCheckState);

        // The card is not sent back; the caller learns the new state only through the result
        // extras.
        mCardEntity.setTaskDone(mCheckState);
        // Set on every toggle, so toggling twice still reports the position, with the restored
        // state.
        setCheckResult(mCardEntity.getPosition());
        refreshCheckView();
    }

    private void refreshCheckView() {
        if (mCheckState) {
            mCheckImage.setImageResource(R.drawable.checked_icon);
            mCheckText.setText(R.string.time_line_detail_act_done);
        } else {
            mCheckImage.setImageResource(R.drawable.uncheck_icon);
            mCheckText.setText(R.string.time_line_detail_act_mark_done);
        }
    }

    /**
     * A position of -1 means the state did not change; the current done state is sent either way.
     */
    private void setCheckResult(int position) {
        Intent data = new Intent();
        data.putExtra(RESULT_POSITION, position);
        data.putExtra(RESULT_CHECK_STATE, mCheckState);
        setResult(TimeLineUtils.RESULT_OK, data);
    }
}
