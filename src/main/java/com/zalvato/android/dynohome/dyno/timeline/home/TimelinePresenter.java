/*
 * Builds the timeline of cards for a selected day and the current profile, and hands it to the
 * view. A request records the day key and waits until ProfileParser reports its data ready. It
 * then either reuses a cached ProfileEntity or asks HealthResultModel for that day's health data.
 * The model's list callback fills the data map and posts to a private HandlerThread, where cards
 * are merged, grouped as history or reminder, given headers and cached under day plus profile name
 * before the view is called. The same thread rebuilds today's timeline at each minute boundary,
 * and two synchronized flag checks keep fetches and rebuilds from starting twice.
 */
package com.zalvato.android.dynohome.dyno.timeline.home;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalvato.android.dynohome.dyno.timeline.entity.CardEntity;
import com.zalvato.android.dynohome.dyno.timeline.entity.HealthResultTaskEntity;
import com.zalvato.android.dynohome.dyno.timeline.entity.HistoryHeaderEntity;
import com.zalvato.android.dynohome.dyno.timeline.entity.ProfileEntity;
import com.zalvato.android.dynohome.dyno.timeline.entity.ReminderHeaderEntity;
import com.zalvato.android.dynohome.dyno.timeline.entity.TimeLineEntity;
import com.zalvato.android.dynohome.dyno.timeline.statistics.DBOperator;
import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils;
import com.zalvato.android.dynohome.dyno.timeline.utils.ViewGroupType;
import com.zalvato.android.dynohome.model.database.timeline.MobileProfilesDBTableEntity;
import com.zalvato.android.dynohome.model.datamodule.Observer;
import com.zalvato.android.dynohome.model.healthresult.model.HealthResultModel;
import com.zalvato.android.dynohome.model.healthresult.model.HealthResultModelImpl;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class TimelinePresenter implements TimelineContract.TimelinePresenter, HealthResultModel.Callback {

    private final String TAG = getClass().getSimpleName();

    /**
     * Message codes for the worker handler, numbered 0 to 3 in order; each one maps to one case in
     * handleMessage.
     */
    private final int MSG_ON_HEALTH_DATA_GET = 0;
    private final int MSG_ON_TASK_CATEGORY_GENERATED = MSG_ON_HEALTH_DATA_GET + 1;
    private final int MSG_REFRESH_RECYCLER_VIEW = MSG_ON_TASK_CATEGORY_GENERATED + 1;
    private final int MSG_START_AUTO_REFRESH = MSG_REFRESH_RECYCLER_VIEW + 1;

    private TimelineContract.TimelineView mTimelineView;

    HealthDataPresenter mHealthDataPresenter;

    // 数据层
    private HealthResultModel mHealthResultModel;
    /**
     * Health data keyed both by the day start time as a string (the whole day's list) and by
     * session id (a one-element list); generateHealthDataCards reads the day entries.
     */
    private HashMap<String, ArrayList<HealthDataEntity>> mHealthDataEntityMap;
    /**
     * Built timelines keyed by day key, ':' and profile name, e.g. "1500000000000:NORMAL", so a
     * timeline built under one profile is never shown under another.
     */
    private HashMap<String, ProfileEntity> mProfileEntityMap;

    /**
     * Looper thread on which every message posted to mHandler is handled; it is started in the
     * constructor and quit in onDestroy.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private Context mContext;

    /**
     * 数据库操作类
     */
    private DBOperator mDBOperator;

    private Observer mTimeObserver;

    /**
     * 自动刷新界面间隔
     */
    private final int TIME_AUTO_REFRESH_INTERVAL = 1000 * 60;

    /**
     * Reports through its callback when profile data is ready; generateHealthDataCards reads its
     * profiles map, so card building waits for that callback.
     */
    ProfileParser mProfileParser;

    /**
     * 标识配置文件是否已经初始化
     */
    private boolean isDataInit = false;

    /**
     * 是否需要获取数据
     */
    private boolean isNeedGetData = false;

    /**
     * 当前一次获取数据的key
     */
    private String mKey = null;

    /**
     * 判断现在是否在更新Cards List。因为可能存在同时调用更新命令的情况，所以
     * 需要控制一下并发
     */
    private boolean mIsUpdating = false;

    /**
     * 是否已经销毁了，在这个presenter被销毁的时候将它置为true
     */
    private boolean mIsDestroy = false;

    /**
     * The worker thread and handler are created before ProfileParser, so a ready callback that
     * leads to posting work finds mHandler already set.
     */
    public TimelinePresenter(Context context, TimelineContract.TimelineView view) {
        mTimelineView = view;

        mContext = context;

        mHealthDataPresenter = new HealthDataPresenter(mContext);

        mHealthResultModel = new HealthResultModelImpl(this);

        mHealthDataEntityMap = new HashMap<>();
        mProfileEntityMap = new HashMap<>();

        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages still arriving after onDestroy are dropped here, because
                // removeCallbacksAndMessages cannot stop one that has already been dequeued.
                if (!mIsDestroy) {
                    switch (msg.what) {
                        case MSG_ON_HEALTH_DATA_GET:
                            String key = (String)msg.obj;

                            // A day's data has arrived: build its whole timeline from scratch.
                            generateHistoryAndReminderData(key);
                            break;
                        case MSG_ON_TASK_CATEGORY_GENERATED:
                            key = (String)msg.obj;

                            showHealthData(key);
                            break;

                        case MSG_REFRESH_RECYCLER_VIEW:
                            boolean isResched = (boolean)msg.obj;
                            // Retries always rebuild the latest requested day in mKey rather than
                            // a day carried in the message, so a retry follows the user if they
                            // have changed day meanwhile.
                            updateRecyclerView(mKey, isResched);
                            break;

                        case MSG_START_AUTO_REFRESH:
                            // Today is recognised by comparing mKey with the millisecond string of
                            // today's midnight, and nothing is rebuilt before the profiles are
                            // loaded.
                            if (mKey != null
                                    && (mKey.equals(String.valueOf(DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis())))
                                    && isDataInit) {
                                // 因为所有时间轴卡片的时间都是基于当前时间计算的，所以当天更新时不能根据历史重新生成卡片，需要每次基于当前时间
                                // 更新时间轴，否则显示的时间轴有可能会出错。而如果用户此时正在看历史的时间轴，则不需要更新。
                                updateRecyclerView(mKey, true);
                            }
                            // Reposted whether or not a rebuild ran, so the check repeats every
                            // 60,000 ms until onDestroy clears the queue.
                            mHandler.sendEmptyMessageDelayed(MSG_START_AUTO_REFRESH, TIME_AUTO_REFRESH_INTERVAL);
                            break;
                    }
                }
            }
        };

        // The first tick lands on the next whole minute, and later ticks follow at 60 s intervals
        // from it.
        long deltaTime = getTimeDelta();
        mHandler.sendEmptyMessageDelayed(MSG_START_AUTO_REFRESH, deltaTime);

        mProfileParser = new ProfileParser(mContext, new ProfileParser.Callback() {
            @Override
            public void onDataInitFinished(boolean result) {
                // On failure isDataInit stays false and any pending request is left unserved.
                if (result) {
                    isDataInit = true;

                    // 检查此前是否调用过getHealthData，即是否需要真正获取数据
                    if (tryGetHealthData()) {
                        LogUtils.LOGD(TAG, "onDataInitFinished, result = " + result);
                        // mKey holds the last day passed to getHealthData, so only the most recent
                        // request is fetched.
                        getHealthDataInternal(mKey);
                    }
                }
            }
        });

        mDBOperator = DBOperator.getInstance(mContext);
    }

    /**
     * Returns the milliseconds until the next whole minute: at 10:15:42.300 the calendar becomes
     * 10:16:00.000 and the result is 17,700. Minute 59 becomes 60, which the default lenient
     * Calendar rolls into the next hour.
     */
    private long getTimeDelta() {
        long now = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis() - now;
    }

    @Override
    public void start() {

    }

    /**
     * Sets the day and a pending flag first. Whichever comes second, this call or the
     * profile-ready callback, performs the fetch, because tryGetHealthData consumes the flag only
     * once both conditions hold.
     */
    @Override
    public void getHealthData(String key) {
        LogUtils.LOGD(TAG, "getHealthData " + key);

        mKey = key;
        isNeedGetData = true;

        if (tryGetHealthData()) {
            // 如果ProfileParser已经完成初始化，那么可以直接获取数据
            getHealthDataInternal(key);
        }
    }

    /**
     * key must be a millisecond timestamp string; Long.parseLong throws NumberFormatException on
     * anything else.
     */
    private void getHealthDataInternal(String key) {
        Date date = new Date(Long.parseLong(key));
        String daySelected = DateFormatUtils.getYearMonthDay(date);
        Date today = new Date();
        // Days are compared by formatted year-month-day, so any timestamp within today counts as
        // today and is always fetched again.
        boolean isToday = daySelected.equals(DateFormatUtils.getYearMonthDay(today));

        // 如果已经存在该天的数据，且不是今天的数据，直接显示即可。今天的数据需要重新获取。
        if (mProfileEntityMap.get(getKeyWithProfileName(key)) != null && !isToday) {
            // Cached past day: no fetch is needed, so go straight to displaying it on the worker
            // thread.
            Message.obtain(mHandler, MSG_ON_TASK_CATEGORY_GENERATED, key).sendToTarget();
        }
        else {
            // 否则需要重新获取该天的数据
            generateHealthResultListByDay(key);
        }
    }

    /**
     * 根据day获取当天的数据，数据返回之后，generateHistoryAndReminderData会被调用
     */
    private void generateHealthResultListByDay(String key) {
        LogUtils.LOGD(TAG, "the key is " + key);
        long startTime = Long.parseLong(key);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        // Adds one calendar day; the lenient Calendar carries over the month end, so 31 January
        // gives 1 February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        long endTime = calendar.getTime().getTime();

        LogUtils.LOGD(TAG, "startTime = " + startTime + ", endTime = " + endTime);
        // The model answers through this class's Callback methods; onHealthDataListGet continues
        // the flow.
        mHealthResultModel.getHealthDataList(startTime, endTime, false);
    }

    @Override
    public HealthResultUtils.STATUS getHealthDataStatus(
            HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType,
            HealthDataEntity healthDataEntity) {
        return mHealthDataPresenter.getHealthDataStatus(dataType, pageType, healthDataEntity);
    }

    /**
     * The flag is set first so a message already dequeued is ignored, then the queue is cleared
     * and the looper quit; the presenter cannot be restarted afterwards.
     */
    @Override
    public void onDestroy() {
        mIsDestroy = true;
        mHealthResultModel.clear();
        mHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quit();
    }

    @Override
    public int getCheckedTaskNum(MobileProfilesDBTableEntity timeLineDataEntity) {
        return mDBOperator.getCheckedTaskNum(timeLineDataEntity);
    }

    /**
     * Rebuilds a cached timeline in place. It strips the headers and time line added by the last
     * build, recounts finished health results, then regenerates grouping and headers, carrying the
     * history header's fold state over to the new header at index 0.
     */
    @Override
    public void updateRecyclerView(String key, boolean isResched) {
        LogUtils.LOGD(TAG, "isUpdating = " + mIsUpdating);
        if (!tryToRefresh()) {
            // A retry goes back through MSG_REFRESH_RECYCLER_VIEW with isResched still true, so it
            // keeps retrying every 200 ms until the running refresh ends; non-retry calls are
            // dropped.
            if (isResched) {
                LogUtils.LOGD(TAG, "Already in refreshing, wait 100ms and try again.");
                Message message = Message.obtain(mHandler, MSG_REFRESH_RECYCLER_VIEW, isResched);
                mHandler.sendMessageDelayed(message, 200);
            }
            else {
                LogUtils.LOGD(TAG, "Already in refreshing, ignore");
            }
        }
        else {
            boolean isFold = false;
            ProfileEntity profileEntity = mProfileEntityMap.get(getKeyWithProfileName(key));
            if (profileEntity == null) {
                // Release the flag taken by tryToRefresh, otherwise the full build below would see
                // a refresh in progress and requeue itself instead of running.
                mIsUpdating = false;

                generateHistoryAndReminderData(key);
            }
            else {
                // Counts are rebuilt from the cards, so each pass starts them from zero.
                profileEntity.resetCheckedNum(TimeLineUtils.CardType.HEALTH_SCAN);
                profileEntity.resetCheckedNum(TimeLineUtils.CardType.THREE_TIMES_HEALTH_SCAN);
                Iterator<CardEntity> iterator = profileEntity.getCardList().iterator();

                // 记录三次诊测配置下连续已完成的健康诊测结果数
                int checkedTaskNum = 0;

                // checkedTaskNum counts consecutive finished health results; any other card,
                // including an unfinished result, resets it to zero.
                while (iterator.hasNext()) {
                    CardEntity cardEntity = iterator.next();
                    if (cardEntity.getCardType().equals(TimeLineUtils.CardType.HISTORY_HEADER)){
                        isFold = ((HistoryHeaderEntity)cardEntity).isFolded();
                        iterator.remove();

                        checkedTaskNum = 0;
                    }
                    else if (cardEntity.getCardType().equals(TimeLineUtils.CardType.REMINDER_HEADER)) {
                        iterator.remove();

                        checkedTaskNum = 0;
                    }
                    else if (cardEntity.getCardType().equals(TimeLineUtils.CardType.NOW_TIME_LINE)) {
                        iterator.remove();

                        checkedTaskNum = 0;
                    }
                    else if (cardEntity.getCardType().equals(TimeLineUtils.CardType.HEALTH_RESULT)
                            && cardEntity.getTaskDone()) {
                        if (isNormalProfile()) {
                            profileEntity.increaseCheckedNum(TimeLineUtils.CardType.HEALTH_SCAN);
                        }
                        else if (isHypertensionProfile()) {
                            checkedTaskNum++;
                            LogUtils.LOGD(TAG, "finished health result = " + checkedTaskNum);
                            // Only the third result in a run adds one, so a run of five finished
                            // results adds one, not three.
                            if (checkedTaskNum == 3) {
                                profileEntity.increaseCheckedNum(TimeLineUtils.CardType.THREE_TIMES_HEALTH_SCAN);
                            }
                        }

                    }
                    else {
                        checkedTaskNum = 0;
                    }
                }

                // Headers were removed above because this call inserts new ones; without the
                // stripping each refresh would add another set.
                generateAllRecyclerViewItems(profileEntity, key);

                ((HistoryHeaderEntity)profileEntity.getCardList().get(0)).setFolded(isFold);
                mProfileEntityMap.put(getKeyWithProfileName(key), profileEntity);
                Message.obtain(mHandler, MSG_ON_TASK_CATEGORY_GENERATED, key).sendToTarget();
                // The flag is cleared only after the show message is queued; callers arriving
                // before then either retry or are ignored.
                mIsUpdating = false;
            }
        }
    }

    /**
     * 在获取到当天的HealthResultList后调用此函数，拼接CardEntityList
     */
    private void generateHistoryAndReminderData(String key) {
        // When busy, this always retries through MSG_REFRESH_RECYCLER_VIEW with true, which then
        // rebuilds mKey through updateRecyclerView rather than this key from scratch.
        if (!tryToRefresh()) {
            LogUtils.LOGD(TAG, "Already in refreshing, wait 100ms and try again.");
            Message message = Message.obtain(mHandler, MSG_REFRESH_RECYCLER_VIEW, true);
            mHandler.sendMessageDelayed(message, 200);
        }
        else {
            // 从健康数据列表生成时间轴项列表
            ProfileEntity profileEntity = generateHealthDataCards(key);

            // 重置健康诊测任务的完成计数
            profileEntity.resetCheckedNum(TimeLineUtils.CardType.HEALTH_SCAN);
            profileEntity.resetCheckedNum(TimeLineUtils.CardType.THREE_TIMES_HEALTH_SCAN);

            // 从MobileProfile表中更新任务完成情况，并确定各任务完成的时间
            generateAllRecyclerViewItems(profileEntity, key);

            // Caching here lets a later request for a past day skip the fetch in
            // getHealthDataInternal.
            mProfileEntityMap.put(getKeyWithProfileName(key), profileEntity);

            Message.obtain(mHandler, MSG_ON_TASK_CATEGORY_GENERATED, key).sendToTarget();
            mIsUpdating = false;
        }

    }

    /**
     * 添加Header，整理RecyclerView Item List的格式
     */
    private void generateAllRecyclerViewItems(ProfileEntity profileEntity, String selectedDay) {
        // Sets each card's times, done state and group, and merges scan tasks with matching
        // results. It then inserts a history header at index 0, an optional time line and a
        // reminder header. pos mirrors the current card's index and is lowered whenever the
        // iterator removes a card, so get(pos - 1) still reaches the card before it.
        int historyNum = 0;         //记录有几个历史项
        int reminderNum = 0;        //记录有几个剩余项
        int timeLineNum = 0;        //记录有几条时间线，始终为0或1
        Calendar calendar = DateFormatUtils.getTodayZeroClockCalendar();
        String todayTime = String.valueOf(calendar.getTimeInMillis());
        // selectedDay must be the millisecond string of a local midnight for this today test to
        // match.
        boolean selectedDayIsToday = todayTime.equals(selectedDay);
        long now = System.currentTimeMillis();
        Iterator<CardEntity> iterator = profileEntity.getCardList().iterator();

        int pos = 0;

        while (iterator.hasNext()) {
            CardEntity cardEntity = iterator.next();
            adjustCardTime(cardEntity, selectedDay);

            if (!cardEntity.getCardType().equals(TimeLineUtils.CardType.HEALTH_RESULT)) {
                // Health result cards keep the done state they already carry; only task cards are
                // looked up in the database.
                long endTime = getFinishedTime(cardEntity, selectedDay);
                cardEntity.setFinishedTime(endTime);

                boolean state = getCheckState(cardEntity, selectedDay);
                cardEntity.setTaskDone(state);
            }

            // 实际意义为是否是该组中的最后一个
            cardEntity.setLast(false);
            // 默认要显示时间
            cardEntity.setShowTime(true);

            // Today: a card that has ended is history, one that has started and is done is
            // history, and anything else, including an unfinished card in progress, is a reminder.
            // At 10:00 a 09:00-09:30 card is history, while an undone 09:45-10:30 card is a
            // reminder.
            if (selectedDayIsToday) {
                if (cardEntity.getEndLongTime() - now < 0 ) {
                    cardEntity.setViewGroupType(ViewGroupType.HISTORY);
                    historyNum++;
                }
                else if ((cardEntity.getStartLongTime() - now) <= 0 && cardEntity.getTaskDone()) {
                    // 已完成的也属于History
                    cardEntity.setViewGroupType(ViewGroupType.HISTORY);
                    historyNum++;
                }
                else {
                    cardEntity.setViewGroupType(ViewGroupType.REMINDER);
                    reminderNum++;
                }
            }
            else {
                // Any other day shows every card as history, so no reminder header or time line is
                // added.
                cardEntity.setViewGroupType(ViewGroupType.HISTORY);
                historyNum++;
            }

            if (isNormalProfile()) {
                // 如果前一项是不早于此任务开始时间的健康诊测结果，则认为此任务已完成：
                // 将前一项标记为已完成并继承此任务的位置，然后将此项从ProfileEntity中删去
                if (cardEntity.getCardType().equals(TimeLineUtils.CardType.HEALTH_SCAN) && pos > 0) {
                    // A scan task directly after a result that starts at or after the task's start
                    // is satisfied by it: a task at 08:00 followed by a result at 08:10 merges,
                    // and the result takes over the task's position.
                    CardEntity preCardEntity = profileEntity.getCardList().get(pos - 1);
                    if (preCardEntity.getCardType().equals(TimeLineUtils.CardType.HEALTH_RESULT)
                            && (preCardEntity.getStartLongTime() - cardEntity.getStartLongTime()) >= 0) {
                        profileEntity.increaseCheckedNum(TimeLineUtils.CardType.HEALTH_SCAN);

                        preCardEntity.setTaskDone(true);
                        preCardEntity.setPosition(cardEntity.getPosition());

                        iterator.remove();
                        if (cardEntity.getViewGroupType().equals(ViewGroupType.HISTORY)) {
                            historyNum--;
                        }
                        else {
                            reminderNum--;
                        }

                        // Keeps pos equal to the next card's index after the removal; the pos++
                        // below then cancels it out.
                        pos--;
                    }
                }
            }
            else if (isHypertensionProfile()) {
                if (cardEntity.getCardType().equals(TimeLineUtils.CardType.THREE_TIMES_HEALTH_SCAN)) {
                    // 统计前三项中不早于此任务开始时间的健康诊测结果，三项都满足时此任务完成并删去此项
                    int checkedNum = 0;
                    // Only the three cards directly before the task are checked, each needing a
                    // result that starts no earlier than the task. Matching results are marked
                    // done even when fewer than three match.
                    if (pos > 0) {
                        CardEntity preCardEntity = profileEntity.getCardList().get(pos - 1);
                        if (preCardEntity.getCardType().equals(TimeLineUtils.CardType.HEALTH_RESULT)
                                && (preCardEntity.getStartLongTime() - cardEntity.getStartLongTime()) >= 0) {
                            preCardEntity.setTaskDone(true);
                            checkedNum++;
                        }
                    }
                    if (pos > 1) {
                        CardEntity preCardEntity = profileEntity.getCardList().get(pos - 2);
                        if (preCardEntity.getCardType().equals(TimeLineUtils.CardType.HEALTH_RESULT)
                                && (preCardEntity.getStartLongTime() - cardEntity.getStartLongTime()) >= 0) {
                            preCardEntity.setTaskDone(true);
                            checkedNum++;
                        }
                    }
                    if (pos > 2) {
                        CardEntity preCardEntity = profileEntity.getCardList().get(pos - 3);
                        if (preCardEntity.getCardType().equals(TimeLineUtils.CardType.HEALTH_RESULT)
                                && (preCardEntity.getStartLongTime() - cardEntity.getStartLongTime()) >= 0) {
                            preCardEntity.setTaskDone(true);
                            checkedNum++;
                        }
                    }
                    // All three matched: count the task as done and drop its card; checkedNum is
                    // still stored on the dropped card.
                    if (checkedNum == 3) {
                        profileEntity.increaseCheckedNum(TimeLineUtils.CardType.THREE_TIMES_HEALTH_SCAN);
                        iterator.remove();
                        if (cardEntity.getViewGroupType().equals(ViewGroupType.HISTORY)) {
                            historyNum--;
                        }
                        else {
                            reminderNum--;
                        }
                        pos--;
                    }

                    cardEntity.setCheckedNum(checkedNum);
                }
            }
            pos++;
        }


        // 添加History Header并设置其值
        HistoryHeaderEntity historyHeaderEntity = new HistoryHeaderEntity();
        historyHeaderEntity.setItemNum(historyNum);
        // The header is inserted after the loop so pos stayed aligned with the cards during it.
        // The card then at index historyNum is marked last, which assumes history cards precede
        // reminders; with no history, that card is the header itself.
        profileEntity.getCardList().add(0, historyHeaderEntity);

        // 将History中最后一项Card的IsLast属性设为true
        profileEntity.getCardList().get(historyNum).setLast(true);

        // The reminder section is built only when some card is a reminder, which can happen only
        // for today.
        if (reminderNum > 0) {
            // 添加Reminder Header并设置其值
            ReminderHeaderEntity reminderHeaderEntity = new ReminderHeaderEntity();
            reminderHeaderEntity.setItemNum(reminderNum);
            reminderHeaderEntity.setStartTime(DateFormatUtils.getHourMin());

            // Index historyNum + 1 is the first reminder card. A future start gets a now-line in
            // front of it, while a card already running marks the header as started and hides its
            // own time.
            if (profileEntity.getCardList().get(historyNum + 1).getStartLongTime() - now > 0) {
                // 如果第一项剩余项在未来，则添加一条时间线
                TimeLineEntity timeLineEntity = new TimeLineEntity();
                timeLineEntity.setCurrentTime(System.currentTimeMillis());
                profileEntity.getCardList().add(historyNum + 1, timeLineEntity);
                timeLineNum++;
            }
            else if (profileEntity.getCardList().get(historyNum + 1).getStartLongTime() - now <= 0
                    && profileEntity.getCardList().get(historyNum + 1).getEndLongTime() - now > 0) {
                reminderHeaderEntity.setStart(true);
                profileEntity.getCardList().get(historyNum + 1).setShowTime(false);
            }

            // timeLineNum moves the header past the time line: with two history cards and a future
            // reminder, the list becomes header, two history cards, time line, reminder header,
            // reminders.
            profileEntity.getCardList().add(historyNum + timeLineNum + 1, reminderHeaderEntity);

            // 将列表最后一项（即reminder的最后一项）设为IsLast
            profileEntity.getCardList().get(profileEntity.getCardList().size() - 1).setLast(true);
        }

    }

    /**
     * Looks up the stored record for the user, day, profile, card position and card type ordinal.
     * The returned count is kept as checkedNum, and any value above 0 means done.
     */
    private boolean getCheckState(CardEntity cardEntity, String key) {
        MobileProfilesDBTableEntity entity =
                new MobileProfilesDBTableEntity(null,
                        UserProfile.getUserProfile().getEmail(),
                        Long.parseLong(key),
                        (String) SPUtils.get("KEY_TIME_LINE_PROFILE", "NORMAL"),
                        cardEntity.getPosition(),
                        0,
                        cardEntity.getCardType().ordinal(),
                        0L);

        int checkedNum = mDBOperator.getTaskStatus(entity);
        cardEntity.setCheckedNum(checkedNum);

        return checkedNum > 0;
    }

    /**
     * Builds the same lookup as getCheckState and returns the finish time the database reports for
     * it.
     */
    private long getFinishedTime(CardEntity cardEntity, String key) {
        MobileProfilesDBTableEntity entity =
                new MobileProfilesDBTableEntity(null,
                        UserProfile.getUserProfile().getEmail(),
                        Long.parseLong(key),
                        (String) SPUtils.get("KEY_TIME_LINE_PROFILE", "NORMAL"),
                        cardEntity.getPosition(),
                        0,
                        cardEntity.getCardType().ordinal(),
                        0L);

        return mDBOperator.getFinishedTime(entity);
    }

    /**
     * Starts from the profile template for the current profile name, adds one result card per
     * health record of the day, and sorts with CardEntityComparator only when the list is
     * non-empty.
     */
    private ProfileEntity generateHealthDataCards(String key) {
        ProfileEntity profileEntity = new ProfileEntity(mProfileParser.getProfilesMap()
                .get((String) SPUtils.get("KEY_TIME_LINE_PROFILE", "NORMAL")));

        ArrayList<HealthDataEntity> healthDataEntityArrayList = mHealthDataEntityMap.get(key);
        if (healthDataEntityArrayList != null) {
            for (HealthDataEntity healthDataEntity : healthDataEntityArrayList) {
                CardEntity cardEntity = new HealthResultTaskEntity(healthDataEntity);
                profileEntity.addCard(cardEntity);
            }
        }
        if (profileEntity.getCardList() != null && profileEntity.getCardList().size() > 0) {
            Collections.sort(profileEntity.getCardList(), new CardEntity.CardEntityComparator());
        }

        return profileEntity;
    }

    /**
     * 若卡片还没有具体时间，则将其开始/结束时间换算为startLongTime/endLongTime（日期 + 具体的时间）
     */
    private void adjustCardTime(CardEntity cardEntity, String key) {
        // The zero check keeps rebuilds from adding the day offset twice, because
        // updateRecyclerView reuses cards that already hold absolute times.
        long longTime =Long.parseLong(key);
        if (cardEntity.getStartLongTime() == 0) {
            cardEntity.setStartLongTime(parseTimeToMilSec(cardEntity.getStartTime()) + longTime);
            cardEntity.setEndLongTime(parseTimeToMilSec(cardEntity.getEndTime()) + longTime);
        }
    }

    /**
     * Reads "HH:mm" as milliseconds after midnight: "08:30" gives (8 * 60 + 30) * 60,000 =
     * 30,600,000. Null gives 0, the start of the day. The parse expects a two-digit hour followed
     * by one separator character.
     */
    private int parseTimeToMilSec(String startTime) {
        int timeMilSec = 0;
        if (startTime != null) {
            int hour = Integer.parseInt(startTime.substring(0, 2));
            int min = Integer.parseInt(startTime.substring(3));
            timeMilSec = (hour * 60 + min) * 60 * 1000;
        }
        return timeMilSec;
    }

    /**
     * Runs on the worker thread; the view receives the cached entity, or null when none exists for
     * the key.
     */
    private void showHealthData(String key) {
        mTimelineView.showHealthData(mProfileEntityMap.get(getKeyWithProfileName(key)));
    }

    @Override
    public void onHealthDataGet(String sessionId, HealthDataEntity healthDataEntity) {

    }

    /**
     * The day list is stored under the reported time's string, which must equal the key later used
     * to read it. Each record is also stored under its own session id, and the build is then
     * queued on the worker thread.
     */
    @Override
    public void onHealthDataListGet(long currentTime, ArrayList<HealthDataEntity> healthDataEntityList) {
        String dateStr = String.valueOf(currentTime);
        LogUtils.LOGD(TAG, "put data for " + dateStr);
        mHealthDataEntityMap.put(dateStr, healthDataEntityList);
        for (HealthDataEntity item:healthDataEntityList) {
            ArrayList<HealthDataEntity> itemValue = new ArrayList<>();
            itemValue.add(item);

            mHealthDataEntityMap.put(item.getSessionId(), itemValue);
        }

        // 发送消息，在Handler线程中拼接RecyclerView列表
        Message.obtain(mHandler, MSG_ON_HEALTH_DATA_GET, dateStr).sendToTarget();
    }

    /**
     * The profile name comes from SPUtils with "NORMAL" as the default, so an unset preference
     * yields keys ending in ":NORMAL".
     */
    private String getKeyWithProfileName(String key) {
        String profileName = (String) SPUtils.get("KEY_TIME_LINE_PROFILE", "NORMAL");
        return key + ":" + profileName;
    }

    /**
     * Synchronized test-and-clear: several requests made before loading finishes collapse into one
     * fetch of the latest key.
     */
    public synchronized boolean tryGetHealthData() {
        if (isNeedGetData && isDataInit) {
            isNeedGetData = false;

            return true;
        }

        return false;
    }

    /**
     * 尝试开始刷新RecyclerView列表。使用synchronized标注确保不会同时开始两次刷新
     */
    private synchronized boolean tryToRefresh() {
        if (mIsUpdating) {
            // 如果当前已经在更新，则返回false，否则
            // 标注已经开始更新，并返回true
            return false;
        }

        mIsUpdating = true;
        return true;
    }

    /**
     * An unset preference counts as normal; a value other than the two names gets neither scan
     * merging nor result counting.
     */
    private boolean isNormalProfile() {
        return (((String)SPUtils.get("KEY_TIME_LINE_PROFILE", "NORMAL"))
                .equals("NORMAL"));
    }

    private boolean isHypertensionProfile() {
        return (((String)SPUtils.get("KEY_TIME_LINE_PROFILE", "NORMAL"))
                .equals("HYPERTENSION"));
    }
}
