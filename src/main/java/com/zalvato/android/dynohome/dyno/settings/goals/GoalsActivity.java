/*
 * Shows the user's health goals next to their newest readings, grouped into three tabs of metric
 * cards with charts, plus counts of goals reached and nearly reached. On every resume it rebuilds
 * local defaults from resources and stored preferences, draws them at once, and fires two cloud
 * requests whose callbacks post Messages to a main-thread Handler. The Handler merges returned
 * goal bounds into the held goals or replaces the held history data, then sets one of two flags.
 * setData draws only once both flags are set, counting goals and starting a circular progress
 * animation. Unit conversion for display runs on Gson copies.
 */
package com.zalvato.android.dynohome.dyno.settings.goals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.dyno.utils.MathUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetGoalsHistoryOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.RetrieveGoalsOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalHistoryEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalStandardsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalUnitsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalsDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalsListEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalsValueEntity;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.zalvato.android.dynohome.utils.SizeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoalsActivity extends BaseActivity {
    /**
     * Log tag passed to every LogUtils call in this activity.
     */
    private static final String TAG = LogUtils.makeLogTag(GoalsActivity.class);
    /**
     * Cloud history, units and standards per metric. initData replaces it on every resume, and a
     * successful history response replaces it again, so a reference taken before either of those
     * points goes stale.
     */
    private GoalsDataEntity mGoalDataEntity;
    /**
     * Goal bounds per metric. initData fills it with stored or default values, and a successful
     * goals response overwrites only the metrics the cloud returned.
     */
    private GoalsListEntity mGoalsListEntity;

    @BindView(R.id.icon_middle)
    ImageView iconMiddle;
    @BindView(R.id.icon_left)
    ImageView mIconLeft;
    @BindView(R.id.icon_left_button)
    Button mIconLeftButton;
    @BindView(R.id.text_middle)
    TextView mTitle;

    @BindView(R.id.circle_progress_bar)
    CircleProgressView mCircleBar;
    @BindView(R.id.right_button_layout1)
    RelativeLayout rightButtonLayout1;
    @BindView(R.id.reached_tv)
    TextView reachedTv;
    @BindView(R.id.almost_tv)
    TextView almostTv;
    @BindView(R.id.scale_ratio_tv)
    TextView scaleRatioTv;
    @BindView(R.id.data_lay)
    LinearLayout dataLay;

    @BindView(R.id.dyno_tv)
    TextView dynoTv;
    @BindView(R.id.adore_tv)
    TextView adoreTv;
    @BindView(R.id.other_tv)
    TextView otherTv;
    /**
     * Selected tab, 0, 1 or 2, matching the DRAW_ constants that drawView switches on. It starts
     * at 0 in initView and survives resumes, because initView runs only from onCreate.
     */
    private int status;//状态值，选择的哪个子菜单
    /**
     * Arrival flags for the two cloud requests. Each flag is set on success or failure, so a
     * failed request still lets the page draw, and setData clears both once it has drawn.
     */
    private boolean getGoalsListEntityFlag;
    private boolean getGoalsDataEntityFlag;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;
    /**
     * Current frame of the progress animation. It counts up from 0 to maxNum and goes back to 0
     * once it passes it.
     */
    private int startNum;
    /**
     * End frame of the progress animation, set by setReached from the count of reached goals.
     */
    private int maxNum = 0;
    /**
     * msg.what codes sent by the cloud callbacks. They share values with the DRAW_ constants, but
     * only the Handler reads them, so the two sets never meet.
     */
    private final int RETRIEVE_GOALS_SUCCESS_MSG = 0;
    private final int GET_GOALS_HISTORY_SUCCESS_MSG = 1;
    private final int RETRIEVE_GOALS_FAILED_MSG = 2;
    private final int GET_GOALS_HISTORY_FAILED_MSG = 3;

    /**
     * Tab values compared with status in drawView. The first one is the tab selected on creation.
     */
    private final int DRAW_DYNO_MSG = 0;
    private final int DRAW_ADORE_MSG = 1;
    private final int DRAW_OTHER_MSG = 2;

    /**
     * Built as a field while the activity is constructed on the main thread, so the no-argument
     * Handler binds to the main Looper. Every case below therefore runs on the UI thread, whatever
     * thread the operation callbacks post from.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RETRIEVE_GOALS_SUCCESS_MSG:
                    // The goals are merged, not replaced. Each metric the response carries
                    // overwrites the bound initData set from preferences or defaults, and any
                    // metric it leaves null keeps that local goal.
                    GoalsListEntity tempGoalsListEntity = (GoalsListEntity) msg.obj;
                    if (tempGoalsListEntity.getBmr() != null) {
                        mGoalsListEntity.setBmr(tempGoalsListEntity.getBmr());
                    }
                    if (tempGoalsListEntity.getSteps() != null) {
                        mGoalsListEntity.setSteps(tempGoalsListEntity.getSteps());
                    }
                    if (tempGoalsListEntity.getWeight() != null) {
                        mGoalsListEntity.setWeight(tempGoalsListEntity.getWeight());
                    }
                    if (tempGoalsListEntity.getBmi() != null) {
                        mGoalsListEntity.setBmi(tempGoalsListEntity.getBmi());
                    }
                    if (tempGoalsListEntity.getVisceral_fat() != null) {
                        mGoalsListEntity.setVisceral_fat(tempGoalsListEntity.getVisceral_fat());
                    }
                    if (tempGoalsListEntity.getSystolic() != null) {
                        mGoalsListEntity.setSystolic(tempGoalsListEntity.getSystolic());
                    }
                    if (tempGoalsListEntity.getSpo2() != null) {
                        mGoalsListEntity.setSpo2(tempGoalsListEntity.getSpo2());
                    }
                    if (tempGoalsListEntity.getResp_rate() != null) {
                        mGoalsListEntity.setResp_rate(tempGoalsListEntity.getResp_rate());
                    }
                    if (tempGoalsListEntity.getOral_temp() != null) {
                        mGoalsListEntity.setOral_temp(tempGoalsListEntity.getOral_temp());
                    }
                    if (tempGoalsListEntity.getBody_fat() != null) {
                        mGoalsListEntity.setBody_fat(tempGoalsListEntity.getBody_fat());
                    }
                    if (tempGoalsListEntity.getBody_water() != null) {
                        mGoalsListEntity.setBody_water(tempGoalsListEntity.getBody_water());
                    }
                    if (tempGoalsListEntity.getBone() != null) {
                        mGoalsListEntity.setBone(tempGoalsListEntity.getBone());
                    }
                    if (tempGoalsListEntity.getDiastolic() != null) {
                        mGoalsListEntity.setDiastolic(tempGoalsListEntity.getDiastolic());
                    }
                    if (tempGoalsListEntity.getHeart_rate() != null) {
                        mGoalsListEntity.setHeart_rate(tempGoalsListEntity.getHeart_rate());
                    }
                    if (tempGoalsListEntity.getMuscle_mass() != null) {
                        mGoalsListEntity.setMuscle_mass(tempGoalsListEntity.getMuscle_mass());
                    }
                    // Marks goals as arrived and tries to draw. setData does nothing until the
                    // history flag is set too.
                    getGoalsListEntityFlag = true;
                    setData();
                    break;
                // A failed goals request still counts as arrived, so the page is drawn with the
                // local goals built by initData.
                case RETRIEVE_GOALS_FAILED_MSG:
                    getGoalsListEntityFlag = true;
                    setData();
                    break;
                case GET_GOALS_HISTORY_SUCCESS_MSG:
                    // Hides the spinner that getGoalsHistory showed. Only the history request
                    // controls it, so the goals request may still be pending when it disappears.
                    mLoadingView.hide();
                    mGoalDataEntity = new GoalsDataEntity();
                    // The response replaces the defaults from initData outright, so missing units
                    // or history are filled back in below before the draw methods dereference
                    // them.
                    mGoalDataEntity = (GoalsDataEntity) msg.obj;
                    // With no units at all, the full local set from initUnit is used. With units
                    // present but no steps label, only the steps label is filled in.
                    if (mGoalDataEntity.getUnits() == null) {
                        mGoalDataEntity.setUnits(initUnit());
                    } else {
                        if (mGoalDataEntity.getUnits().getSteps() == null) {
                            mGoalDataEntity.getUnits().setSteps("steps");
                        }
                    }
                    // An empty history object keeps the getHistory() chains in setReached and the
                    // draw methods from failing when the response has no history.
                    if (mGoalDataEntity.getHistory() == null) {
                        mGoalDataEntity.setHistory(new GoalHistoryEntity());
                    }
                    getGoalsDataEntityFlag = true;
                    setData();
                    break;
                // On failure the local data from initData stays in place and is drawn. The flag is
                // set first so the page does not keep waiting on this request.
                case GET_GOALS_HISTORY_FAILED_MSG:
                    getGoalsDataEntityFlag = true;
                    setData();
                    mLoadingView.hide();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * setReached posts this after a 500 ms delay. It only hands updateThread to the handler, so
     * every animation step runs on the main thread.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
          /* 动画刷新执行*/
                handler.post(updateThread);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * One animation step: it sets the bar to startNum, then reposts itself every 20 ms until
     * startNum passes maxNum. With maxNum 20 it draws 0 through 20, which is 21 steps taking about
     * 420 ms, and then resets startNum to 0 so the next run starts from the bottom.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            if (startNum <= maxNum) {
                //设置进度并刷新UI
                mCircleBar.setProgressNotInUiThread(startNum);
                startNum++;
                // 每次延时20ms
                handler.postDelayed(updateThread, 20);
            } else {
                //动画停止回到最开始状态
                startNum = 0;
            }

        }

    };


    /**
     * It counts goals, redraws the current tab, then negates both flags. The flags are both true
     * here, so both end false, and the next pair of responses is needed before another draw.
     */
    private void setData() {//所有数据都已获得时，再绘制图表
        if (getGoalsDataEntityFlag && getGoalsListEntityFlag) {
            setReached();
            drawView();
            getGoalsListEntityFlag = !getGoalsListEntityFlag;
            getGoalsDataEntityFlag = !getGoalsDataEntityFlag;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must follow setContentView so ButterKnife finds the inflated views. initView
        // then wires the tabs and buttons once for the activity's life.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goals);
        ButterKnife.bind(this);

        initView();
    }

    /**
     * Runs on first show and on every return, for example coming back from SetGoalActivity, so
     * goals and history are always reloaded from the cloud.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        // Drawing here shows the local defaults immediately. setReached is not called, so the
        // counts and the bar keep their last values until setData runs.
        drawView();
        // The flags are cleared after the draw and before the requests, so only responses to this
        // resume can complete the pair.
        getGoalsListEntityFlag = false;
        getGoalsDataEntityFlag = false;
        getGoals();
        getGoalsHistory();
    }


    /**
     * Sets up a title bar that shows only the back icon and the title, plus the three tabs.
     */
    private void initView() {
        status = 0;
        rightButtonLayout1.setVisibility(View.GONE);
        mTitle.setText(getResources().getString(R.string.settings_my_goals));
        mIconLeft.setImageResource(R.drawable.common_icon_back);
        iconMiddle.setVisibility(View.GONE);
        mIconLeft.setVisibility(View.VISIBLE);

        mIconLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Matches the status of 0 set above, so the first tab starts highlighted.
        dynoTv.setSelected(true);

        // Each tab sets status before calling drawView, because drawView reads it to choose the
        // builder. It redraws from the entities already held, without a new request, and leaves
        // exactly one tab selected.
        dynoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = 0;
                drawView();
                dynoTv.setSelected(true);
                adoreTv.setSelected(false);
                otherTv.setSelected(false);
            }
        });

        adoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = 1;
                drawView();
                dynoTv.setSelected(false);
                adoreTv.setSelected(true);
                otherTv.setSelected(false);
            }
        });

        otherTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = 2;
                drawView();
                dynoTv.setSelected(false);
                adoreTv.setSelected(false);
                otherTv.setSelected(true);
            }
        });
    }


    /**
     * 获取用户的健康目标
     */
    private void getGoals() {
        // Passes no request data. The callback wraps the result in a Message so the merge in the
        // Handler happens on the main thread.
        RetrieveGoalsOperation operation = new RetrieveGoalsOperation();
        operation.run(null, new OperationCallBack<GoalsListEntity, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(GoalsListEntity data) {
                LogUtils.LOGD(TAG, "get Goals successful.");
                System.out.println("get Goals successful.");
                Message msg = new Message();
                msg.what = RETRIEVE_GOALS_SUCCESS_MSG;
                msg.obj = data;
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                System.out.println("get Goals failed, error = " + errorEvent.getErrMsg());
                LogUtils.LOGD(TAG, "get Goals failed, error = " + errorEvent.getErrMsg());
                // No payload is sent on failure, because the Handler only needs the code to mark
                // the request as arrived.
                Message msg = new Message();
                msg.what = RETRIEVE_GOALS_FAILED_MSG;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取用户所有的数据
     */
    private void getGoalsHistory() {
        // Either history message in the Handler hides the spinner shown here.
        mLoadingView.show();
        GetGoalsHistoryOperation operation = new GetGoalsHistoryOperation();
        // Success carries the whole GoalsDataEntity, and the Handler swaps it in for the held one.
        operation.run(null, new OperationCallBack<GoalsDataEntity, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(GoalsDataEntity data) {
                LogUtils.LOGD(TAG, "get GoalsHistory successful.");
                System.out.println("get GoalsHistory successful.");
                Message msg = new Message();
                msg.what = GET_GOALS_HISTORY_SUCCESS_MSG;
                msg.obj = data;
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                System.out.println("get GoalsHistory failed, error = " + errorEvent.getErrMsg());
                LogUtils.LOGD(TAG, "GoalsHistory Goals failed, error = " + errorEvent.getErrMsg());
                Message msg = new Message();
                msg.what = GET_GOALS_HISTORY_FAILED_MSG;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * Counts how many goals are met and how many are close, using the newest reading of each
     * metric that has both a goal and a history list. Heart rate, systolic, diastolic, respiration
     * rate and oral temperature use an inline two-sided range test. The remaining metrics go
     * through reachedNumOrAlmostNum, which tests one side chosen by is_up. It compares the held
     * entities, so values stay in the cloud's units.
     */
    private void setReached() {
        int reachedNum = 0, almostNum = 0;
        float value;
        float value1;
        // Only proceeds when both entities exist; otherwise no text is written and no animation
        // starts.
        if (mGoalsListEntity != null && mGoalDataEntity != null) {
            if (mGoalsListEntity.getHeart_rate() != null && mGoalDataEntity.getHistory().getHeart_rate() != null) {
                value = latestValue(mGoalDataEntity.getHistory().getHeart_rate());
                System.out.println("Heart_rate==>" + value);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getHeart_rate().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getHeart_rate().getUpper_bound());
                // Reached means inside the goal range, inclusive; almost means inside the range
                // widened by 10% on each side. With bounds 68 and 122, a reading of 65 misses 68
                // but lies within 61.2 to 134.2, so it counts as almost. An empty history gives
                // NaN, which fails every comparison and counts as neither.
                if (value >= mGoalsListEntity.getHeart_rate().getLower_bound() && value <= mGoalsListEntity.getHeart_rate().getUpper_bound()) {
                    System.out.println("reachedNum==>");
                    reachedNum++;
                } else if (value >= mGoalsListEntity.getHeart_rate().getLower_bound() * 0.9 && value <= mGoalsListEntity.getHeart_rate().getUpper_bound() * 1.1) {
                    System.out.println("almostNum==>");
                    almostNum++;
                }
            }
            if (mGoalsListEntity.getSystolic() != null && mGoalDataEntity.getHistory().getSystolic() != null) {
                value = latestValue(mGoalDataEntity.getHistory().getSystolic());
                System.out.println("Systolic==>" + value);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getSystolic().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getSystolic().getUpper_bound());
                if (value >= mGoalsListEntity.getSystolic().getLower_bound() && value <= mGoalsListEntity.getSystolic().getUpper_bound()) {
                    System.out.println("reachedNum==>");
                    reachedNum++;
                } else if (value >= mGoalsListEntity.getSystolic().getLower_bound() * 0.9 && value <= mGoalsListEntity.getSystolic().getUpper_bound() * 1.1) {
                    System.out.println("almostNum==>");
                    almostNum++;
                }
            }
            if (mGoalsListEntity.getDiastolic() != null && mGoalDataEntity.getHistory().getDiastolic() != null) {
                value = latestValue(mGoalDataEntity.getHistory().getDiastolic());
                System.out.println("Diastolic==>" + value);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getDiastolic().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getDiastolic().getUpper_bound());
                if (value >= mGoalsListEntity.getDiastolic().getLower_bound() && value <= mGoalsListEntity.getDiastolic().getUpper_bound()) {
                    System.out.println("reachedNum==>");
                    reachedNum++;
                } else if (value >= mGoalsListEntity.getDiastolic().getLower_bound() * 0.9 && value <= mGoalsListEntity.getDiastolic().getUpper_bound() * 1.1) {
                    System.out.println("almostNum==>");
                    almostNum++;
                }
            }
            if (mGoalsListEntity.getResp_rate() != null && mGoalDataEntity.getHistory().getResp_rate() != null) {
                value = latestValue(mGoalDataEntity.getHistory().getResp_rate());
                System.out.println("Resp rate==>" + value);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getResp_rate().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getResp_rate().getUpper_bound());
                if (value >= mGoalsListEntity.getResp_rate().getLower_bound() && value <= mGoalsListEntity.getResp_rate().getUpper_bound()) {
                    System.out.println("reachedNum==>");
                    reachedNum++;
                } else if (value >= mGoalsListEntity.getResp_rate().getLower_bound() * 0.9 && value <= mGoalsListEntity.getResp_rate().getUpper_bound() * 1.1) {
                    System.out.println("almostNum==>");
                    almostNum++;
                }
            }
            if (mGoalsListEntity.getOral_temp() != null && mGoalDataEntity.getHistory().getOral_temp() != null) {
                value = latestValue(mGoalDataEntity.getHistory().getOral_temp());
                System.out.println("Oral temp==>" + value);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getOral_temp().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getOral_temp().getUpper_bound());
                if (value >= mGoalsListEntity.getOral_temp().getLower_bound() && value <= mGoalsListEntity.getOral_temp().getUpper_bound()) {
                    System.out.println("reachedNum==>");
                    reachedNum++;
                } else if (value >= mGoalsListEntity.getOral_temp().getLower_bound() * 0.9 && value <= mGoalsListEntity.getOral_temp().getUpper_bound() * 1.1) {
                    System.out.println("almostNum==>");
                    almostNum++;
                }
            }
            // From here on the test is one-sided. The helper returns 0 for reached, 1 for almost
            // and -1 for neither, and -1 falls to default so nothing is counted.
            if (mGoalsListEntity.getSpo2() != null && mGoalDataEntity.getHistory().getSpo2() != null) {
                value1 = latestValue(mGoalDataEntity.getHistory().getSpo2());
                System.out.println("Spo2==>" + value1);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getSpo2().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getSpo2().getUpper_bound());
                switch (reachedNumOrAlmostNum(mGoalsListEntity.getSpo2().is_up(), value1, mGoalsListEntity.getSpo2().getLower_bound(), mGoalsListEntity.getSpo2().getUpper_bound())) {
                    case 0:
                        System.out.println("reachedNum==>");
                        reachedNum++;
                        break;
                    case 1:
                        System.out.println("almostNum==>");
                        almostNum++;
                        break;
                    default:
                        break;
                }
            }
            if (mGoalsListEntity.getWeight() != null && mGoalDataEntity.getHistory().getWeight() != null) {
                value1 = latestValue(mGoalDataEntity.getHistory().getWeight());
                System.out.println("Weight==>" + value1);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getWeight().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getWeight().getUpper_bound());
                switch (reachedNumOrAlmostNum(mGoalsListEntity.getWeight().is_up(), value1, mGoalsListEntity.getWeight().getLower_bound(), mGoalsListEntity.getWeight().getUpper_bound())) {
                    case 0:
                        System.out.println("reachedNum==>");
                        reachedNum++;
                        break;
                    case 1:
                        System.out.println("almostNum==>");
                        almostNum++;
                        break;
                    default:
                        break;
                }
            }
            if (mGoalsListEntity.getBmi() != null && mGoalDataEntity.getHistory().getBmi() != null) {
                value1 = latestValue(mGoalDataEntity.getHistory().getBmi());
                System.out.println("Bmi==>" + value1);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getBmi().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getBmi().getUpper_bound());
                switch (reachedNumOrAlmostNum(mGoalsListEntity.getBmi().is_up(), value1, mGoalsListEntity.getBmi().getLower_bound(), mGoalsListEntity.getBmi().getUpper_bound())) {
                    case 0:
                        System.out.println("reachedNum==>");
                        reachedNum++;
                        break;
                    case 1:
                        System.out.println("almostNum==>");
                        almostNum++;
                        break;
                    default:
                        break;
                }
            }
            if (mGoalsListEntity.getVisceral_fat() != null && mGoalDataEntity.getHistory().getVisceral_fat() != null) {
                value1 = latestValue(mGoalDataEntity.getHistory().getVisceral_fat());
                System.out.println("Visceral fat==>" + value1);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getVisceral_fat().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getVisceral_fat().getUpper_bound());
                switch (reachedNumOrAlmostNum(mGoalsListEntity.getVisceral_fat().is_up(), value1, mGoalsListEntity.getVisceral_fat().getLower_bound(), mGoalsListEntity.getVisceral_fat().getUpper_bound())) {
                    case 0:
                        System.out.println("reachedNum==>");
                        reachedNum++;
                        break;
                    case 1:
                        System.out.println("almostNum==>");
                        almostNum++;
                        break;
                    default:
                        break;
                }
            }
            if (mGoalsListEntity.getBone() != null && mGoalDataEntity.getHistory().getBone() != null) {
                value1 = latestValue(mGoalDataEntity.getHistory().getBone());
                System.out.println("Bone==>" + value1);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getBone().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getBone().getUpper_bound());
                switch (reachedNumOrAlmostNum(mGoalsListEntity.getBone().is_up(), value1, mGoalsListEntity.getBone().getLower_bound(), mGoalsListEntity.getBone().getUpper_bound())) {
                    case 0:
                        System.out.println("reachedNum==>");
                        reachedNum++;
                        break;
                    case 1:
                        System.out.println("almostNum==>");
                        almostNum++;
                        break;
                    default:
                        break;
                }
            }
            if (mGoalsListEntity.getBmr() != null && mGoalDataEntity.getHistory().getBmr() != null) {
                value1 = latestValue(mGoalDataEntity.getHistory().getBmr());
                System.out.println("Bmr==>" + value1);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getBmr().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getBmr().getUpper_bound());
                switch (reachedNumOrAlmostNum(mGoalsListEntity.getBmr().is_up(), value1, mGoalsListEntity.getBmr().getLower_bound(), mGoalsListEntity.getBmr().getUpper_bound())) {
                    case 0:
                        System.out.println("reachedNum==>");
                        reachedNum++;
                        break;
                    case 1:
                        System.out.println("almostNum==>");
                        almostNum++;
                        break;
                    default:
                        break;
                }
            }
            if (mGoalsListEntity.getMuscle_mass() != null && mGoalDataEntity.getHistory().getMuscle_mass() != null) {
                value1 = latestValue(mGoalDataEntity.getHistory().getMuscle_mass());
                System.out.println("Muscle mass==>" + value1);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getMuscle_mass().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getMuscle_mass().getUpper_bound());
                switch (reachedNumOrAlmostNum(mGoalsListEntity.getMuscle_mass().is_up(), value1, mGoalsListEntity.getMuscle_mass().getLower_bound(), mGoalsListEntity.getMuscle_mass().getUpper_bound())) {
                    case 0:
                        System.out.println("reachedNum==>");
                        reachedNum++;
                        break;
                    case 1:
                        System.out.println("almostNum==>");
                        almostNum++;
                        break;
                    default:
                        break;
                }
            }
            if (mGoalsListEntity.getBody_water() != null && mGoalDataEntity.getHistory().getBody_water() != null) {
                value1 = latestValue(mGoalDataEntity.getHistory().getBody_water());
                System.out.println("Body water==>" + value1);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getBody_water().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getBody_water().getUpper_bound());
                switch (reachedNumOrAlmostNum(mGoalsListEntity.getBody_water().is_up(), value1, mGoalsListEntity.getBody_water().getLower_bound(), mGoalsListEntity.getBody_water().getUpper_bound())) {
                    case 0:
                        System.out.println("reachedNum==>");
                        reachedNum++;
                        break;
                    case 1:
                        System.out.println("almostNum==>");
                        almostNum++;
                        break;
                    default:
                        break;
                }
            }
            if (mGoalsListEntity.getBody_fat() != null && mGoalDataEntity.getHistory().getBody_fat() != null) {
                value1 = latestValue(mGoalDataEntity.getHistory().getBody_fat());
                System.out.println("Body fat==>" + value1);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getBody_fat().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getBody_fat().getUpper_bound());
                switch (reachedNumOrAlmostNum(mGoalsListEntity.getBody_fat().is_up(), value1, mGoalsListEntity.getBody_fat().getLower_bound(), mGoalsListEntity.getBody_fat().getUpper_bound())) {
                    case 0:
                        System.out.println("reachedNum==>");
                        reachedNum++;
                        break;
                    case 1:
                        System.out.println("almostNum==>");
                        almostNum++;
                        break;
                    default:
                        break;
                }
            }
            if (mGoalsListEntity.getSteps() != null && mGoalDataEntity.getHistory().getSteps() != null) {
                value1 = latestValue(mGoalDataEntity.getHistory().getSteps());
                System.out.println("Steps==>" + value1);
                System.out.println("Lower_bound==>" + mGoalsListEntity.getSteps().getLower_bound());
                System.out.println("Upper_bound==>" + mGoalsListEntity.getSteps().getUpper_bound());
                switch (reachedNumOrAlmostNum(mGoalsListEntity.getSteps().is_up(), value1, mGoalsListEntity.getSteps().getLower_bound(), mGoalsListEntity.getSteps().getUpper_bound())) {
                    case 0:
                        System.out.println("reachedNum==>");
                        reachedNum++;
                        break;
                    case 1:
                        System.out.println("almostNum==>");
                        almostNum++;
                        break;
                    default:
                        break;
                }
            }
            reachedTv.setText(String.valueOf(reachedNum));
            almostTv.setText(String.valueOf(almostNum));
            // The reached count is scaled by integer division. For example, 3 reached goals give
            // 300 / 15 = 20, 7 give 46 and 15 give 100. The same number is shown as text and used
            // as the last animation frame.
            maxNum = (reachedNum * 100) / 15;
            scaleRatioTv.setText(String.valueOf(maxNum));
            // Waits 500 ms before runnable posts the first animation step.
            handler.postDelayed(runnable, 500l);
        }

    }

    /**
     * Picks the entry with the greatest date under DateComparator, which is the newest reading,
     * without reordering the list. An empty list yields NaN so that every caller comparison fails.
     * Callers rule out null lists before calling.
     */
    private static float latestValue(List<GoalsValueEntity> values) {
        if (values.isEmpty()) {
            return Float.NaN;
        }
        return Collections.max(values, new DateComparator()).getValue();
    }

    /**
     * 判断是否达到目标值或者接近目标值
     *
     * @param isUp       true,越大越好；false,越小越好
     * @param value      当前历史数据
     * @param lowValue   Lower_bound limit value
     * @param highValue  Upper_bound limit value
     * @return 达到目标值返回零，接近目标值则返回1，否则返回-1
     */
    private int reachedNumOrAlmostNum(boolean isUp, float value, float lowValue, float highValue) {
        // Uses only one bound: lowValue when isUp is true and highValue when it is false. With
        // isUp and a low bound of 96, a value of 88 is under 96 but at least 86.4, so the result
        // is 1, while 80 gives -1. With isUp false and a high bound of 7, a value of 7.5 is within
        // 7.7 and gives 1. A NaN value fails both tests and gives -1.
        int result = -1;
        if (isUp) {
            if (value >= lowValue) {
                result = 0;
            } else if (value >= lowValue * 0.9) {
                result = 1;
            }
        } else {
            if (value <= highValue) {
                result = 0;
            } else if (value <= highValue * 1.1) {
                result = 1;
            }
        }
        return result;
    }


    /**
     * Dispatches on status to one of three tab builders, each of which clears dataLay itself. Any
     * other status draws nothing and leaves the old cards.
     */
    private void drawView() {
        switch (status) {
            case DRAW_DYNO_MSG:
                drawDynoView();
                break;
            case DRAW_ADORE_MSG:
                drawAdoreView();
                break;
            case DRAW_OTHER_MSG:
                drawOtherView();
                break;
        }
    }

    /**
     * Draws the vital-sign cards in order: heart rate, systolic, diastolic, respiration rate, oral
     * temperature and SpO2. Each card gets its own colour set from getColorList.
     */
    private void drawDynoView() {
        // The unit conversion below works on copies, so the held entities keep the cloud's units.
        GoalsDataEntity mGoalDataEntity = copy(this.mGoalDataEntity);
        GoalsListEntity mGoalsListEntity = copy(this.mGoalsListEntity);
        // drawCharView appends cards to dataLay, so the previous tab's cards are removed first to
        // keep redraws from stacking.
        dataLay.removeAllViews();
        drawCharView(getResources().getString(R.string.param_heart_rate), mGoalDataEntity.getUnits().getHeart_rate(), mGoalDataEntity.getStandards().getHeart_rate(), mGoalDataEntity.getHistory().getHeart_rate(), mGoalsListEntity.getHeart_rate(), getColorList(0));
        drawCharView(getResources().getString(R.string.param_systolic), mGoalDataEntity.getUnits().getSystolic(), mGoalDataEntity.getStandards().getSystolic(), mGoalDataEntity.getHistory().getSystolic(), mGoalsListEntity.getSystolic(), getColorList(1));
        drawCharView(getResources().getString(R.string.param_diastolic), mGoalDataEntity.getUnits().getDiastolic(), mGoalDataEntity.getStandards().getDiastolic(), mGoalDataEntity.getHistory().getDiastolic(), mGoalsListEntity.getDiastolic(), getColorList(1));
        drawCharView(getResources().getString(R.string.param_resp_rate), mGoalDataEntity.getUnits().getResp_rate(), mGoalDataEntity.getStandards().getResp_rate(), mGoalDataEntity.getHistory().getResp_rate(), mGoalsListEntity.getResp_rate(), getColorList(1));

        // The conversion runs only when the stored temperature unit equals the Fahrenheit string.
        // Then the unit label, every standard, every history value and both goal bounds go through
        // SizeUtils.c2f, which keeps the axis, the readings and the goal on one scale. Otherwise
        // the values are drawn as received.
        String tempUnit = (String) SPUtils.get("KEY_UNITS_TEMP", "℃");
        if (tempUnit.equals(getString(R.string.unit_temp_f))) {
            mGoalDataEntity.getUnits().setOral_temp(getString(R.string.unit_temp_f));
            // The standards get a new list, while history values are edited in place. Both belong
            // to the copy made above.
            List<Float> tempStandards = new ArrayList<Float>();
            for (int i = 0; i < mGoalDataEntity.getStandards().getOral_temp().size(); i++) {
                tempStandards.add(SizeUtils.c2f(mGoalDataEntity.getStandards().getOral_temp().get(i)));
            }
            mGoalDataEntity.getStandards().setOral_temp(tempStandards);
            if (mGoalDataEntity.getHistory().getOral_temp() != null && mGoalDataEntity.getHistory().getOral_temp().size() > 0) {
                for (int i = 0; i < mGoalDataEntity.getHistory().getOral_temp().size(); i++) {
                    mGoalDataEntity.getHistory().getOral_temp().get(i).setValue(SizeUtils.c2f(mGoalDataEntity.getHistory().getOral_temp().get(i).getValue()));
                }
            }
            // Converting the goal bounds makes the drawn range match the converted readings.
            // setReached never sees this copy, so it still compares unconverted values.
            mGoalsListEntity.getOral_temp().setUpper_bound(SizeUtils.c2f(mGoalsListEntity.getOral_temp().getUpper_bound()));
            mGoalsListEntity.getOral_temp().setLower_bound(SizeUtils.c2f(mGoalsListEntity.getOral_temp().getLower_bound()));
        }
        drawCharView(getResources().getString(R.string.param_oral_temp), mGoalDataEntity.getUnits().getOral_temp(), mGoalDataEntity.getStandards().getOral_temp(), mGoalDataEntity.getHistory().getOral_temp(), mGoalsListEntity.getOral_temp(), getColorList(2));
        drawCharView(getResources().getString(R.string.param_spo2), mGoalDataEntity.getUnits().getSpo2(), mGoalDataEntity.getStandards().getSpo2(), mGoalDataEntity.getHistory().getSpo2(), mGoalsListEntity.getSpo2(), getColorList(3));
    }


    /**
     * Draws the body-composition cards: weight, BMI, visceral fat, bone, BMR, muscle mass, body
     * water and body fat. Like drawDynoView it works on Gson copies, so the pound conversions
     * below never reach the held entities.
     */
    private void drawAdoreView() {
        GoalsDataEntity mGoalDataEntity = copy(this.mGoalDataEntity);
        GoalsListEntity mGoalsListEntity = copy(this.mGoalsListEntity);
        dataLay.removeAllViews();

        // When the stored weight unit equals the pounds string, weight, bone and muscle mass each
        // get the lowercase pounds label. Their standards, history values and goal bounds are
        // converted with SizeUtils.kg2lbs. Each block runs just before its own card, and the other
        // five metrics are drawn unconverted.
        String tempUnit = (String) SPUtils.get("KEY_UNITS_WEIGHT", "KG");
        if (tempUnit.equals(getString(R.string.unit_weight_lbs))) {
            mGoalDataEntity.getUnits().setWeight(getString(R.string.unit_weight_lbs_lowercase));
            List<Float> tempStandards = new ArrayList<Float>();
            for (int i = 0; i < mGoalDataEntity.getStandards().getWeight().size(); i++) {
                tempStandards.add(SizeUtils.kg2lbs(mGoalDataEntity.getStandards().getWeight().get(i)));
            }
            mGoalDataEntity.getStandards().setWeight(tempStandards);
            if (mGoalDataEntity.getHistory().getWeight() != null && mGoalDataEntity.getHistory().getWeight().size() > 0) {
                for (int i = 0; i < mGoalDataEntity.getHistory().getWeight().size(); i++) {
                    mGoalDataEntity.getHistory().getWeight().get(i).setValue(SizeUtils.kg2lbs(mGoalDataEntity.getHistory().getWeight().get(i).getValue()));
                }
            }
            mGoalsListEntity.getWeight().setUpper_bound(SizeUtils.kg2lbs(mGoalsListEntity.getWeight().getUpper_bound()));
            mGoalsListEntity.getWeight().setLower_bound(SizeUtils.kg2lbs(mGoalsListEntity.getWeight().getLower_bound()));
        }
        drawCharView(getResources().getString(R.string.param_weight), mGoalDataEntity.getUnits().getWeight(), mGoalDataEntity.getStandards().getWeight(), mGoalDataEntity.getHistory().getWeight(), mGoalsListEntity.getWeight(), getColorList(1));

        drawCharView(getResources().getString(R.string.scale_bmi), mGoalDataEntity.getUnits().getBmi(), mGoalDataEntity.getStandards().getBmi(), mGoalDataEntity.getHistory().getBmi(), mGoalsListEntity.getBmi(), getColorList(1));
        drawCharView(getResources().getString(R.string.param_visceral_fat), mGoalDataEntity.getUnits().getVisceral_fat(), mGoalDataEntity.getStandards().getVisceral_fat(), mGoalDataEntity.getHistory().getVisceral_fat(), mGoalsListEntity.getVisceral_fat(), getColorList(4));

        // Same pound conversion as for weight, applied to bone before its card is drawn.
        if (tempUnit.equals(getString(R.string.unit_weight_lbs))) {
            mGoalDataEntity.getUnits().setBone(getString(R.string.unit_weight_lbs_lowercase));
            List<Float> tempStandards = new ArrayList<Float>();
            for (int i = 0; i < mGoalDataEntity.getStandards().getBone().size(); i++) {
                tempStandards.add(SizeUtils.kg2lbs(mGoalDataEntity.getStandards().getBone().get(i)));
            }
            mGoalDataEntity.getStandards().setBone(tempStandards);
            if (mGoalDataEntity.getHistory().getBone() != null && mGoalDataEntity.getHistory().getBone().size() > 0) {
                for (int i = 0; i < mGoalDataEntity.getHistory().getBone().size(); i++) {
                    mGoalDataEntity.getHistory().getBone().get(i).setValue(SizeUtils.kg2lbs(mGoalDataEntity.getHistory().getBone().get(i).getValue()));
                }
            }
            mGoalsListEntity.getBone().setUpper_bound(SizeUtils.kg2lbs(mGoalsListEntity.getBone().getUpper_bound()));
            mGoalsListEntity.getBone().setLower_bound(SizeUtils.kg2lbs(mGoalsListEntity.getBone().getLower_bound()));
        }
        drawCharView(getResources().getString(R.string.param_bone), mGoalDataEntity.getUnits().getBone(), mGoalDataEntity.getStandards().getBone(), mGoalDataEntity.getHistory().getBone(), mGoalsListEntity.getBone(), getColorList(4));

        drawCharView(getResources().getString(R.string.scale_bmr), mGoalDataEntity.getUnits().getBmr(), mGoalDataEntity.getStandards().getBmr(), mGoalDataEntity.getHistory().getBmr(), mGoalsListEntity.getBmr(), getColorList(4));

        // Same pound conversion again, applied to muscle mass before its card is drawn.
        if (tempUnit.equals(getString(R.string.unit_weight_lbs))) {
            mGoalDataEntity.getUnits().setMuscle_mass(getString(R.string.unit_weight_lbs_lowercase));
            List<Float> tempStandards = new ArrayList<Float>();
            for (int i = 0; i < mGoalDataEntity.getStandards().getMuscle_mass().size(); i++) {
                tempStandards.add(SizeUtils.kg2lbs(mGoalDataEntity.getStandards().getMuscle_mass().get(i)));
            }
            mGoalDataEntity.getStandards().setMuscle_mass(tempStandards);
            if (mGoalDataEntity.getHistory().getMuscle_mass() != null && mGoalDataEntity.getHistory().getMuscle_mass().size() > 0) {
                for (int i = 0; i < mGoalDataEntity.getHistory().getMuscle_mass().size(); i++) {
                    mGoalDataEntity.getHistory().getMuscle_mass().get(i).setValue(SizeUtils.kg2lbs(mGoalDataEntity.getHistory().getMuscle_mass().get(i).getValue()));
                }
            }
            mGoalsListEntity.getMuscle_mass().setUpper_bound(SizeUtils.kg2lbs(mGoalsListEntity.getMuscle_mass().getUpper_bound()));
            mGoalsListEntity.getMuscle_mass().setLower_bound(SizeUtils.kg2lbs(mGoalsListEntity.getMuscle_mass().getLower_bound()));
        }
        drawCharView(getResources().getString(R.string.param_muscle_mass), mGoalDataEntity.getUnits().getMuscle_mass(), mGoalDataEntity.getStandards().getMuscle_mass(), mGoalDataEntity.getHistory().getMuscle_mass(), mGoalsListEntity.getMuscle_mass(), getColorList(4));
        drawCharView(getResources().getString(R.string.param_body_water), mGoalDataEntity.getUnits().getBody_water(), mGoalDataEntity.getStandards().getBody_water(), mGoalDataEntity.getHistory().getBody_water(), mGoalsListEntity.getBody_water(), getColorList(4));
        drawCharView(getResources().getString(R.string.param_body_fat), mGoalDataEntity.getUnits().getBody_fat(), mGoalDataEntity.getStandards().getBody_fat(), mGoalDataEntity.getHistory().getBody_fat(), mGoalsListEntity.getBody_fat(), getColorList(1));
    }

    /** A deep copy of an entity, made through Gson as the cloud's answers are read. */
    private static <T> T copy(T entity) {
        // Serialises with one Gson instance and reads the result back into the entity's runtime
        // class, so nested lists and entities come back as new objects. Gson leaves out transient
        // and static fields. Calling getClass on a null entity throws.
        return (T) new Gson().fromJson(new Gson().toJson(entity), entity.getClass());
    }

    /**
     * Draws the single steps card straight from the held entities, without a copy, since no unit
     * conversion applies. The date sort inside drawCharView therefore reorders the held history
     * list.
     */
    private void drawOtherView() {
        dataLay.removeAllViews();
        drawCharView(getResources().getString(R.string.param_step), mGoalDataEntity.getUnits().getSteps(), mGoalDataEntity.getStandards().getSteps(), mGoalDataEntity.getHistory().getSteps(), mGoalsListEntity.getSteps(), getColorList(4));


    }

    /**
     * Builds one metric card and appends it to dataLay: title, newest reading, goal text, a
     * set-goal link and a chart sized to the screen width. Readings and goals are each skipped
     * when null, and the chart receives whatever was passed.
     */
    private View drawCharView(String name, String unit, List<Float> standards, List<GoalsValueEntity> goalsValue, GoalsEntity goals, List<Integer> colorList) {
        View view = View.inflate(this, R.layout.item_goal_history, null);
        if (isNotEmpty(name)) {
            TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
            nameTv.setText(name);
        }
        // Sorting by ascending date puts the newest reading last, and that reading is the one
        // shown. The sort is in place, so the chart also receives the list in date order.
        if (goalsValue != null && goalsValue.size() > 0) {
            DateComparator comparator = new DateComparator();
            Collections.sort(goalsValue, comparator);
            TextView valueTv = (TextView) view.findViewById(R.id.value_tv);
            // The float goes through BigDecimal, rounded half-up to two places, before
            // MathUtils.subZeroAndDot formats it. For example, 72.456 becomes 72.46.
            valueTv.setText(MathUtils.subZeroAndDot(new BigDecimal(goalsValue.get(goalsValue.size() - 1).getValue()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));
        }
        if (goals != null) {
            TextView valueGoalsTv = (TextView) view.findViewById(R.id.value_goals_tv);
            // A unit that is null, empty or the text null is shown as nothing.
            String tempUnit = "";
            if (isNotEmpty(unit)) {
                tempUnit = unit;
            }
            // Equal bounds are shown as one value. This is the case for single-value goals, whose
            // two bounds come from one stored key. Otherwise both bounds are formatted by
            // MathUtils.subZeroAndDot and joined by a dash, with a leading slash and the unit at
            // the end.
            if (goals.getLower_bound() == goals.getUpper_bound()) {
                valueGoalsTv.setText("/" + MathUtils.subZeroAndDot(goals.getLower_bound()) + tempUnit);
            } else {
                valueGoalsTv.setText("/" + MathUtils.subZeroAndDot(goals.getLower_bound()) + "-" + MathUtils.subZeroAndDot(goals.getUpper_bound()) + tempUnit);
            }
        }
        TextView setGoalButton = (TextView) view.findViewById(R.id.set_goal);
        setGoalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card's display name is the only extra passed to SetGoalActivity. On return,
                // onResume reloads goals and history.
                Intent intent = new Intent(GoalsActivity.this, SetGoalActivity.class);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });
        GoalChartView mGoalChartView = (GoalChartView) view.findViewById(R.id.goal_data_view);
        // The chart height is half the width held in MainApplication.width. For example, a width
        // of 1080 gives a 1080 by 540 chart, and the card is added at that same width.
        int width = MainApplication.width;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width / 2);

        mGoalChartView.setLayoutParams(params);
        mGoalChartView.setContext(this);
        mGoalChartView.setData(standards, goalsValue, goals, colorList);
        dataLay.addView(view, new LinearLayout.LayoutParams(MainApplication.width, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }


    /**
     * Returns the colour list handed to GoalChartView: a prefix chosen by colorStatus, then four
     * fixed colours appended in every case. The list holds 8 colours for statuses 0, 1 and 2, 7
     * for 3, 6 for 4 and 4 for any other value. ContextCompat resolves the colour resources on
     * older platform versions too.
     */
    private List<Integer> getColorList(int colorStatus) {
        List<Integer> yRightNum = new ArrayList<Integer>();
        switch (colorStatus) {
            case 0:
                yRightNum.add(ContextCompat.getColor(this, R.color.colorRedCaution));
                yRightNum.add(ContextCompat.getColor(this, R.color.colorOrangeWarning));
                yRightNum.add(ContextCompat.getColor(this, R.color.colorGreenNormal));
                yRightNum.add(ContextCompat.getColor(this, R.color.colorOrangeWarning));
                break;
            case 1:
                yRightNum.add(ContextCompat.getColor(this, R.color.colorOrangeWarning));
                yRightNum.add(ContextCompat.getColor(this, R.color.colorGreenNormal));
                yRightNum.add(ContextCompat.getColor(this, R.color.colorOrangeWarning));
                yRightNum.add(ContextCompat.getColor(this, R.color.colorRedCaution));
                break;
            case 2:
                yRightNum.add(ContextCompat.getColor(this, R.color.colorRedCaution));
                yRightNum.add(ContextCompat.getColor(this, R.color.colorGreenNormal));
                yRightNum.add(ContextCompat.getColor(this, R.color.colorOrangeWarning));
                yRightNum.add(ContextCompat.getColor(this, R.color.colorRedCaution));
                break;
            case 3:
                yRightNum.add(ContextCompat.getColor(this, R.color.colorRedCaution));
                yRightNum.add(ContextCompat.getColor(this, R.color.colorOrangeWarning));
                yRightNum.add(ContextCompat.getColor(this, R.color.colorGreenNormal));
                break;
            case 4:
                yRightNum.add(ContextCompat.getColor(this, R.color.colorGreenNormal));
                yRightNum.add(ContextCompat.getColor(this, R.color.colorOrangeWarning));
                break;
            default:
                break;
        }
        // This suffix follows every prefix, including the default case, so no caller ever gets an
        // empty list.
        yRightNum.add(ContextCompat.getColor(this, R.color.colorOrangeWarning));
        yRightNum.add(ContextCompat.getColor(this, R.color.colorGreenNormal));
        yRightNum.add(ContextCompat.getColor(this, R.color.colorOrangeWarning));
        yRightNum.add(ContextCompat.getColor(this, R.color.colorRedCaution));
        return yRightNum;
    }

    /**
     * Rebuilds both held entities from local sources so the page can draw before the cloud
     * answers. Units come from initUnit, chart standards are parsed from string-array resources,
     * and goal bounds are read from SPUtils with fixed defaults. A resource entry that is not a
     * number makes Float.valueOf throw.
     */
    private void initData() {
        mGoalDataEntity = new GoalsDataEntity();
        GoalHistoryEntity mGoalHistoryEntity = new GoalHistoryEntity();
        // No readings are set here; history comes only from the cloud response.
        mGoalDataEntity.setHistory(mGoalHistoryEntity);

        mGoalDataEntity.setUnits(initUnit());

        GoalStandardsEntity mGoalStandardsEntity = new GoalStandardsEntity();

        String[] data = getResources().getStringArray(R.array.health_result_bmi_standards);
        int i;
        List<Float> bmiStandards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            bmiStandards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setBmi(bmiStandards);

        data = getResources().getStringArray(R.array.health_result_bmr_standards);
        List<Float> bmrStandards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            bmrStandards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setBmr(bmrStandards);

        data = getResources().getStringArray(R.array.health_result_bmi_standards);
        List<Float> bodyFatStandards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            bodyFatStandards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setBody_fat(bodyFatStandards);

        data = getResources().getStringArray(R.array.health_result_body_water_standards);
        List<Float> bodyWaterStandards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            bodyWaterStandards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setBody_water(bodyWaterStandards);

        data = getResources().getStringArray(R.array.health_result_bone_standards);
        List<Float> boneStandards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            boneStandards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setBone(boneStandards);

        data = getResources().getStringArray(R.array.health_result_diastolic_standards);
        List<Float> diastolicStandards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            diastolicStandards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setDiastolic(diastolicStandards);

        data = getResources().getStringArray(R.array.health_result_hr_standards);
        List<Float> heartRateStandards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            heartRateStandards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setHeart_rate(heartRateStandards);

        data = getResources().getStringArray(R.array.health_result_muscle_mass_standards);
        List<Float> muscleMassStandards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            muscleMassStandards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setMuscle_mass(muscleMassStandards);

        data = getResources().getStringArray(R.array.health_result_temp_standards);
        List<Float> oralTempStandards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            oralTempStandards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setOral_temp(oralTempStandards);

        data = getResources().getStringArray(R.array.health_result_resp_rate_standards);
        List<Float> respRateStandards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            respRateStandards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setResp_rate(respRateStandards);

        data = getResources().getStringArray(R.array.health_result_spo2_standards);
        List<Float> spo2Standards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            spo2Standards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setSpo2(spo2Standards);

        // Steps have no resource array, so their standards are the fixed pair 0 and 30000.
        List<Float> stepsStandards = new ArrayList<Float>();
        stepsStandards.add(0f);
        stepsStandards.add(30000f);
        mGoalStandardsEntity.setSteps(stepsStandards);

        data = getResources().getStringArray(R.array.health_result_systolic_standards);
        List<Float> systolicStandards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            systolicStandards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setSystolic(systolicStandards);

        data = getResources().getStringArray(R.array.health_result_visceral_fat_standards);
        List<Float> visceralFatStandards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            visceralFatStandards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setVisceral_fat(visceralFatStandards);

        data = getResources().getStringArray(R.array.health_result_weight_standards);
        List<Float> weightStandards = new ArrayList<Float>();
        for (i = 0; i < data.length; i++) {
            weightStandards.add(Float.valueOf(data[i]));
        }
        mGoalStandardsEntity.setWeight(weightStandards);
        mGoalDataEntity.setStandards(mGoalStandardsEntity);

        mGoalsListEntity = new GoalsListEntity();
        GoalsEntity bmiGoals = new GoalsEntity();
        // SPUtils.get returns an Object, and wrapping it in String.valueOf before Float.valueOf
        // accepts both a stored string and a stored number. Single-value goals read one key for
        // both bounds, so lower equals upper. With nothing stored, BMI is 20 to 20.
        bmiGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_BMI_VALUE", String.valueOf(20)))));
        bmiGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_BMI_VALUE", String.valueOf(20)))));
        // Every local goal sets is_up to true, so until the cloud sends its own flags,
        // reachedNumOrAlmostNum tests these metrics against the lower bound only.
        bmiGoals.setIs_up(true);
        mGoalsListEntity.setBmi(bmiGoals);

        GoalsEntity bmrGoals = new GoalsEntity();
        bmrGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_BMR_VALUE", String.valueOf(1270)))));
        bmrGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_BMR_VALUE", String.valueOf(1270)))));
        bmrGoals.setIs_up(true);
        mGoalsListEntity.setBmr(bmrGoals);

        GoalsEntity bodyFatGoals = new GoalsEntity();
        bodyFatGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_BODY_FAT_VALUE", String.valueOf(35)))));
        bodyFatGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_BODY_FAT_VALUE", String.valueOf(35)))));
        bodyFatGoals.setIs_up(true);
        mGoalsListEntity.setBody_fat(bodyFatGoals);

        GoalsEntity bodyWaterGoals = new GoalsEntity();
        bodyWaterGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_BODY_WATER_VALUE", String.valueOf(69)))));
        bodyWaterGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_BODY_WATER_VALUE", String.valueOf(69)))));
        bodyWaterGoals.setIs_up(true);
        mGoalsListEntity.setBody_water(bodyWaterGoals);

        GoalsEntity boneGoals = new GoalsEntity();
        boneGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_BONE_VALUE", String.valueOf(7)))));
        boneGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_BONE_VALUE", String.valueOf(7)))));
        boneGoals.setIs_up(true);
        mGoalsListEntity.setBone(boneGoals);

        GoalsEntity diastolicGoals = new GoalsEntity();
        // Range goals read separate MIN and MAX keys. With nothing stored, diastolic spans 55 to
        // 100.
        diastolicGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_DIASTOLIC_MAX_VALUE", String.valueOf(100)))));
        diastolicGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_DIASTOLIC_MIN_VALUE", String.valueOf(55)))));
        diastolicGoals.setIs_up(true);
        mGoalsListEntity.setDiastolic(diastolicGoals);

        GoalsEntity heartRateGoals = new GoalsEntity();
        heartRateGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_HEART_RATE_MAX_VALUE", String.valueOf(122)))));
        heartRateGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_HEART_RATE_MIN_VALUE", String.valueOf(68)))));
        heartRateGoals.setIs_up(true);
        mGoalsListEntity.setHeart_rate(heartRateGoals);

        GoalsEntity muscleMassGoals = new GoalsEntity();
        muscleMassGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_MUSCLE_MASS_VALUE", String.valueOf(29)))));
        muscleMassGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_MUSCLE_MASS_VALUE", String.valueOf(29)))));
        muscleMassGoals.setIs_up(true);
        mGoalsListEntity.setMuscle_mass(muscleMassGoals);

        GoalsEntity oralTempGoals = new GoalsEntity();
        oralTempGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_ORAL_TEMP_MAX_VALUE", String.valueOf(38.4)))));
        oralTempGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_ORAL_TEMP_MIN_VALUE", String.valueOf(36.1)))));
        oralTempGoals.setIs_up(true);
        mGoalsListEntity.setOral_temp(oralTempGoals);

        GoalsEntity respRateGoals = new GoalsEntity();
        respRateGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_RESP_RATE_MAX_VALUE", String.valueOf(31)))));
        respRateGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_RESP_RATE_MIN_VALUE", String.valueOf(10)))));
        respRateGoals.setIs_up(true);
        mGoalsListEntity.setResp_rate(respRateGoals);

        GoalsEntity spo2Goals = new GoalsEntity();
        spo2Goals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_SPO2_VALUE", String.valueOf(96)))));
        spo2Goals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_SPO2_VALUE", String.valueOf(96)))));
        spo2Goals.setIs_up(true);
        mGoalsListEntity.setSpo2(spo2Goals);

        GoalsEntity stepsGoals = new GoalsEntity();
        stepsGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_STEP_VALUE", String.valueOf(16500)))));
        stepsGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_STEP_VALUE", String.valueOf(16500)))));
        stepsGoals.setIs_up(true);
        mGoalsListEntity.setSteps(stepsGoals);

        GoalsEntity systolicGoals = new GoalsEntity();
        systolicGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_SYSTOLIC_MAX_VALUE", String.valueOf(120)))));
        systolicGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_SYSTOLIC_MIN_VALUE", String.valueOf(90)))));
        systolicGoals.setIs_up(true);
        mGoalsListEntity.setSystolic(systolicGoals);

        GoalsEntity visceralFatGoals = new GoalsEntity();
        visceralFatGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_VISCERAL_FAT_VALUE", String.valueOf(7)))));
        visceralFatGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_VISCERAL_FAT_VALUE", String.valueOf(7)))));
        visceralFatGoals.setIs_up(true);
        mGoalsListEntity.setVisceral_fat(visceralFatGoals);

        GoalsEntity weightGoals = new GoalsEntity();
        weightGoals.setLower_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_WEIGHT_VALUE", String.valueOf(65.5)))));
        weightGoals.setUpper_bound(Float.valueOf(String.valueOf(SPUtils.get("KEY_WEIGHT_VALUE", String.valueOf(65.5)))));
        weightGoals.setIs_up(true);
        mGoalsListEntity.setWeight(weightGoals);

    }


    /**
     * Builds the local unit labels used when the cloud sends none, both for the defaults in
     * initData and for a history response that lacks units. Weight, bone and muscle mass follow
     * the stored weight unit. They get the kilogram label when it equals the kg resource string
     * and the lowercase pounds label for any other value.
     */
    private GoalUnitsEntity initUnit() {
        GoalUnitsEntity mGoalUnitsEntity = new GoalUnitsEntity();
        mGoalUnitsEntity.setBmi("");
        mGoalUnitsEntity.setBmr("cal");
        mGoalUnitsEntity.setBody_fat("%");
        mGoalUnitsEntity.setBody_water("%");
        mGoalUnitsEntity.setDiastolic("mmHg");
        mGoalUnitsEntity.setHeart_rate("BPM");

        String tempUnit = (String) SPUtils.get("KEY_UNITS_TEMP", "℃");
        if (tempUnit.equals(getString(R.string.unit_temp_f))) {
            mGoalUnitsEntity.setOral_temp(getString(R.string.unit_temp_f));
        } else {
            mGoalUnitsEntity.setOral_temp(getString(R.string.unit_temp_c));
        }
        mGoalUnitsEntity.setOral_temp("°C");
        mGoalUnitsEntity.setResp_rate("BPM");
        mGoalUnitsEntity.setSpo2("%");
        mGoalUnitsEntity.setSteps("steps");
        mGoalUnitsEntity.setSystolic("mmHg");
        mGoalUnitsEntity.setVisceral_fat("%");


        String weightUnit = (String) SPUtils.get("KEY_UNITS_WEIGHT", "KG");
        if (weightUnit.equals(getString(R.string.unit_weight_kg))) {
            mGoalUnitsEntity.setWeight(getString(R.string.health_result_unit_kg));
            mGoalUnitsEntity.setBone(getString(R.string.health_result_unit_kg));
            mGoalUnitsEntity.setMuscle_mass(getString(R.string.health_result_unit_kg));
        } else {
            mGoalUnitsEntity.setWeight(getString(R.string.unit_weight_lbs_lowercase));
            mGoalUnitsEntity.setBone(getString(R.string.unit_weight_lbs_lowercase));
            mGoalUnitsEntity.setMuscle_mass(getString(R.string.unit_weight_lbs_lowercase));
        }
        return mGoalUnitsEntity;
    }

    /**
     * Treats null, the empty string and the literal text null as empty. drawCharView uses it for
     * card names and unit labels.
     */
    public static Boolean isNotEmpty(String data) {
        return (data != null && !data.equals("") && !data.equals("null"));
    }

    /**
     * Orders readings by ascending date, using the date type's own compareTo. drawCharView sorts
     * with it so the newest reading is last, and latestValue takes its maximum to find the newest
     * entry.
     */
    static class DateComparator implements Comparator<GoalsValueEntity> {
        @Override
        public int compare(GoalsValueEntity o1, GoalsValueEntity o2) {
            return o1.getDate().compareTo(o2.getDate());
        }
    }
}
