/*
 * Shows one health result group: its name, a mark icon and a nested RecyclerView with one item per
 * data type of the group. refresh builds those items from the group's parallel data type and
 * mark-open lists, drops the PVI and STR items unless their preferences are on, and hands the rest
 * to an inner adapter. The inner adapter's callback forwards every event to the outer callback,
 * and markOpen and unmarkOpen first record the open state in the group's mark-open list. Tapping
 * the mark icon toggles the group's mark time and reports the holder's adapter position to
 * markItem or unMarkItem.
 */
package com.zalvato.android.dynohome.dyno.statistics.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.statistics.entity.HealthResultListItemEntity;
import com.zalvato.android.dynohome.dyno.statistics.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.statistics.factory.HealthResultListViewItemFactory;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.ui.recyclerview.CustomItemDecoration;
import com.zalvato.android.dynohome.ui.recyclerview.StatisticsRecyclerViewListAdapter;
import com.zalvato.android.dynohome.ui.recyclerview.StatisticsViewHolder;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class HealthResultListViewHolder extends StatisticsViewHolder<HealthWrapperEntity, ViewHolderCallback> {
    private static final int LAYOUT = R.layout.mobile_health_statistics_list_view_holder;

    @BindView(R.id.text_view_group_name)
    TextView mGroupName;

    @BindView(R.id.root_layout)
    RelativeLayout mRootLayout;

    @BindView(R.id.image_view_favorite)
    ImageView mFavorite;

    @BindView(R.id.health_result_list)
    RecyclerView mRecyclerView;

    StatisticsRecyclerViewListAdapter mAdapter;
    RecyclerView.ItemDecoration mDecoration;
    /**
     * Items shown by the inner adapter after filtering; inner positions index this list, not the
     * group's data type list.
     */
    private ArrayList<HealthResultListItemEntity> mItems;

    public HealthResultListViewHolder(ViewGroup parent, ViewHolderCallback callback) {
        super(LAYOUT, parent, callback);
        ButterKnife.bind(this, itemView);
        mAdapter = new StatisticsRecyclerViewListAdapter(new HealthResultListViewItemFactory(), new ViewHolderCallback() {
            @Override
            public void notifyDataChanged() {
                mCallback.notifyDataChanged();
            }

            @Override
            public void getWaveformData(String key, String sessionId, OnWaveformDataReceived listener) {
                mCallback.getWaveformData(key, sessionId, listener);
            }

            @Override
            public void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType) {
                mCallback.switchHealthView(dataType, pageType);
            }

            @Override
            public void startWaveformPage(HealthWrapperEntity healthDataEntity) {
                mCallback.startWaveformPage(healthDataEntity);
            }

            @Override
            public String getMonthNameByIndex(int index) {

                return mCallback.getMonthNameByIndex(index);
            }

            @Override
            public void markItem(int position) {
                mCallback.markItem(position);
            }

            @Override
            public void unMarkItem(int position) {
                mCallback.unMarkItem(position);
            }

            @Override
            public void markOpen(int position) {
                // The position here is the index within the group's inner list. It is mapped back
                // to the data type index used for getMarkOpenList in refresh.
                mData.getMarkOpenList().set(dataTypeIndex(position), true);
                // The outer callback receives the inner position unchanged, not the mapped index.
                mCallback.markOpen(position);
            }

            @Override
            public void unmarkOpen(int position) {
                mData.getMarkOpenList().set(dataTypeIndex(position), false);
                mCallback.unmarkOpen(position);
            }
        });
    }

    @Override
    public void refresh(HealthWrapperEntity data) {
        LogUtils.LOGD(TAG, "refresh");
        // mData must be set here before any click or open-state callback, since those read it.
        mData = data;
        mGroupName.setText(data.getGroupName());
        // A positive mark time means the group is marked and 0 means unmarked, matching what
        // clickMarkIcon writes.
        if (data.getMarkTime() > 0) {
            mFavorite.setImageResource(R.drawable.time_line_icon_mark);
        } else {
            mFavorite.setImageResource(R.drawable.time_line_icon_unmark);
        }
        ArrayList<HealthResultListItemEntity> list = new ArrayList<>();

        // Entries are built by index, so the mark-open list needs at least as many elements as the
        // data type list. Each item receives the full set of health entities plus its own type and
        // open flag.
        for (int i = 0; i < data.getDataTypeList().size(); i++) {
            list.add(new HealthResultListItemEntity(data.getHealthDataEntities(), data.getDataTypeList().get(i), data.getMarkOpenList().get(i)));
        }
        // Filtering can remove items, so inner positions may stop matching data type indices;
        // dataTypeIndex maps them back.
        mItems = filterSTR(filterPVI(list));
        mAdapter.setData(mItems);
        // refresh runs again whenever the holder is rebound, so the old decoration is removed
        // first to keep the spacing from adding up.
        if (mDecoration != null) {
            mRecyclerView.removeItemDecoration(mDecoration);
        }
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mDecoration = new CustomItemDecoration(mContext, 10);
        mRecyclerView.addItemDecoration(mDecoration);
    }

    @OnClick(R.id.image_view_favorite)
    public void clickMarkIcon() {
        if (mData.getMarkTime() > 0) {
            // A negative position means the holder is not bound to an adapter position, and the
            // tap is ignored without changing the mark.
            int position = getAdapterPosition();
            if (position >= 0) {
                mData.setMarkTime(0);
                mFavorite.setImageResource(R.drawable.time_line_icon_unmark);
                mCallback.unMarkItem(position);
            }
        } else {
            int position = getAdapterPosition();
            if (position >= 0) {
                // The current time is stored as the mark time, which is positive and so shows the
                // group as marked on the next refresh.
                mData.setMarkTime(System.currentTimeMillis());
                mFavorite.setImageResource(R.drawable.time_line_icon_mark);
                mCallback.markItem(position);
            }
        }
    }


    @Override
    public void init() {
        LogUtils.LOGD(TAG, "init");
    }

    private int dataTypeIndex(int position) {
        // Looks up the type of the visible item and returns its index in the group's data type
        // list. Example: types [A, PVI, B] with PVI hidden give items [A, B], so position 1 is B,
        // which maps to 2. If the type is not found, the position is returned unchanged.
        HealthResultUtils.HEALTH_DATA_TYPE type = mItems.get(position).getDATAType();
        for (int i = 0; i < mData.getDataTypeList().size(); i++) {
            if (type.equals(mData.getDataTypeList().get(i))) {
                return i;
            }
        }
        return position;
    }

    private ArrayList<HealthResultListItemEntity> filterPVI(ArrayList<HealthResultListItemEntity> healthItemDataEntities) {
        // The preference defaults to false, so PVI items are hidden unless it is set to true. Only
        // the first PVI item is removed, since the loop stops after one removal.
        boolean pviDisplay = (boolean) SPUtils.get("KEY_SHOW_PVI", false);
        LogUtils.LOGD(TAG, "showPVI = " + pviDisplay);
        if (!pviDisplay && healthItemDataEntities != null) {
            for (Iterator<HealthResultListItemEntity> it = healthItemDataEntities.iterator(); it.hasNext(); ) {
                HealthResultListItemEntity healthDataItemEntity = it.next();

                if (healthDataItemEntity.getDATAType().equals(HealthResultUtils.HEALTH_DATA_TYPE.PVI)) {
                    LogUtils.LOGD(TAG, "PVI is disabled.");
                    it.remove();
                    break;
                }
            }
        }
        return healthItemDataEntities;
    }

    private ArrayList<HealthResultListItemEntity> filterSTR(ArrayList<HealthResultListItemEntity> healthItemDataEntities) {
        // Works like filterPVI for STR: STR items are hidden by default, and the loop stops after
        // removing the first STR item.
        boolean isDisplay = (boolean) SPUtils.get("KEY_SHOW_STR", false);
        LogUtils.LOGD(TAG, "showSTR = " + isDisplay);
        if (!isDisplay && healthItemDataEntities != null) {
            for (Iterator<HealthResultListItemEntity> it = healthItemDataEntities.iterator(); it.hasNext(); ) {
                HealthResultListItemEntity healthDataItemEntity = it.next();

                if (healthDataItemEntity.getDATAType().equals(HealthResultUtils.HEALTH_DATA_TYPE.STR)) {
                    LogUtils.LOGD(TAG, "STR is disabled.");
                    it.remove();
                    break;
                }
            }
        }
        return healthItemDataEntities;
    }
}
