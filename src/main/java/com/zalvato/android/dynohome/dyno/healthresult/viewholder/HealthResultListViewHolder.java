/*
 * Shows one session's group of health results as a card with a group name, a mark toggle and a
 * nested vertical list holding one row per health data type. refresh builds the row entities from
 * the wrapper and drops the PVI, PAI and STR rows according to stored preferences. It then hands
 * the result to a nested adapter whose callbacks all forward to this holder's own callback, so row
 * events reach the same listener as the card. clickMarkIcon flips the wrapper's mark time and
 * reports the card's adapter position through markItem or unMarkItem.
 */
package com.zalvato.android.dynohome.dyno.healthresult.viewholder;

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
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthResultListItemEntity;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.healthresult.factory.HealthResultListViewItemFactory;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.ui.recyclerview.BaseRecyclerViewListAdapter;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.CustomItemDecoration;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is the holder class of the list containing all health data within one session
 */
public class HealthResultListViewHolder extends BaseViewHolder<HealthWrapperEntity, ViewHolderCallback>  {
    private static final int LAYOUT = R.layout.health_result_list_view_holder;

    @BindView(R.id.root_layout)
    RelativeLayout mRootLayout;
    @BindView(R.id.text_view_group_name)
    TextView mGroupName;
    @BindView(R.id.image_view_favorite)
    ImageView mFavorite;
    @BindView(R.id.health_result_list)
    RecyclerView mRecyclerView;
    /**
     * Decoration currently attached to the nested list, kept so the next refresh can remove it
     * before adding a fresh one.
     */
    RecyclerView.ItemDecoration mDecoration;
    /**
     * One adapter per holder, created in the constructor and given new data on every refresh.
     */
    BaseRecyclerViewListAdapter mAdapter;

    public HealthResultListViewHolder(ViewGroup parent, final ViewHolderCallback callback) {
        super(LAYOUT, parent, callback);
        ButterKnife.bind(this, itemView);

        // The nested rows get their own callback object, but each of its methods passes its
        // arguments unchanged to the holder's callback.
        mAdapter = new BaseRecyclerViewListAdapter(new HealthResultListViewItemFactory(), new ViewHolderCallback() {
            @Override
            public void notifyDataChanged() {
                mCallback.notifyDataChanged();
            }

            @Override
            public void getWaveformData(String waveform, String session_id, OnWaveformDataReceived onWaveformReceived) {
                mCallback.getWaveformData(waveform, session_id, onWaveformReceived);
            }

            @Override
            public void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE type, HealthResultUtils.PAGE_TYPE page) {
                mCallback.switchHealthView(type, page);
            }

            @Override
            public void startWaveformPage(String waveformType, HealthWrapperEntity data) {
                mCallback.startWaveformPage(waveformType, data);
            }

            @Override
            public void markItem(int position) {
                mCallback.markItem(position);
            }

            @Override
            public void unMarkItem(int position) {
                mCallback.unMarkItem(position);
            }
        });
    }

    @Override
    public void refresh(HealthWrapperEntity data) {
        LogUtils.LOGD(TAG, "refresh");
        mData = data;
        mGroupName.setText(data.getGroupName());
        // A mark time above zero means marked, because clickMarkIcon stores the click time in
        // milliseconds; zero or below shows the unmarked icon.
        if (data.getMarkTime() > 0) {
            mFavorite.setImageResource(R.drawable.time_line_icon_mark);
        } else {
            mFavorite.setImageResource(R.drawable.time_line_icon_unmark);
        }
        //initialize the data_list_item list
        ArrayList<HealthResultListItemEntity> dataList = new ArrayList<HealthResultListItemEntity>();
        // Every row wraps the same health data entity and differs only in its data type, so a type
        // list [HR, PVI] yields two rows over one entity.
        for (int i = 0; i < data.getDataTypeList().size(); ++i) {
            dataList.add(new HealthResultListItemEntity(data.getHealthDataEntity(), data.getDataTypeList().get(i)));
        }

        //filter out PVI, PAI and STR when they are disabled
        mAdapter.setData(filterSTR(filterPAI(filterPVI(dataList))));
        // RecyclerView keeps every decoration added to it, so without this removal each rebind of
        // a recycled holder would add another decoration on top of the earlier ones.
        if (mDecoration != null) {
            mRecyclerView.removeItemDecoration(mDecoration );
        }
        // A new layout manager is set on every refresh; auto-measure lets the nested list size
        // itself to its rows inside the outer card.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mDecoration = new CustomItemDecoration(mContext, 10);
        mRecyclerView.addItemDecoration(mDecoration);
    }

    /**
     * Removes the PVI row unless the stored "KEY_SHOW_PVI" flag is true; a missing flag reads as
     * false, so the row is hidden by default. The loop stops after one removal, so only the first
     * PVI row goes, and a null list is passed through as is.
     */
    private ArrayList<HealthResultListItemEntity> filterPVI(ArrayList<HealthResultListItemEntity> dataList) {
        boolean isPVIEnabled = (boolean) SPUtils.get("KEY_SHOW_PVI", false);
        LogUtils.LOGD(TAG, "showPVI = " + isPVIEnabled);
        if (!isPVIEnabled) {
            if (dataList != null) {
                // Removal goes through the iterator so the list can shrink during the walk without
                // a ConcurrentModificationException.
                for( Iterator<HealthResultListItemEntity> iterator = dataList.iterator(); iterator.hasNext(); ) {
                    HealthResultListItemEntity waveformDetailInfo = iterator.next();
                    if (waveformDetailInfo.getDATAType().equals(HealthResultUtils.HEALTH_DATA_TYPE.PVI)) {
                        LogUtils.LOGD(TAG, "PVI is disabled.");
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * Same rule as filterPVI, applied to the PAI row and the "KEY_SHOW_PAI" flag on the list
     * filterPVI returned.
     */
    private ArrayList<HealthResultListItemEntity> filterPAI(ArrayList<HealthResultListItemEntity> dataList) {
        boolean isPAIEnabled = (boolean) SPUtils.get("KEY_SHOW_PAI", false);
        LogUtils.LOGD(TAG, "showPAI = " + isPAIEnabled);
        if (!isPAIEnabled) {
            if (dataList != null) {
                for( Iterator<HealthResultListItemEntity> iterator = dataList.iterator(); iterator.hasNext(); ) {
                    HealthResultListItemEntity waveformDetailInfo = iterator.next();
                    if (waveformDetailInfo.getDATAType().equals(HealthResultUtils.HEALTH_DATA_TYPE.PAI)) {
                        LogUtils.LOGD(TAG, "PAI is disabled.");
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * Same rule for the STR row and "KEY_SHOW_STR", run last; for example types [HR, PVI, PAI,
     * STR] with all three flags false leave only the HR row.
     */
    private ArrayList<HealthResultListItemEntity> filterSTR(ArrayList<HealthResultListItemEntity> dataList) {
        boolean isSTREnabled = (boolean) SPUtils.get("KEY_SHOW_STR", false);
        LogUtils.LOGD(TAG, "showSTR = " + isSTREnabled);
        if (!isSTREnabled) {
            if (dataList != null) {
                for( Iterator<HealthResultListItemEntity> iterator = dataList.iterator(); iterator.hasNext(); ) {
                    HealthResultListItemEntity waveformDetailInfo = iterator.next();
                    if (waveformDetailInfo.getDATAType().equals(HealthResultUtils.HEALTH_DATA_TYPE.STR)) {
                        LogUtils.LOGD(TAG, "STR is disabled.");
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * The mark state is changed in place on mData, so a later refresh with the same wrapper shows
     * the new icon.
     */
    @OnClick(R.id.image_view_favorite)
    public void clickMarkIcon() {
        if (mData.getMarkTime() > 0) { //if the item is marked
            // getAdapterPosition is negative while the holder has no valid position, such as
            // during a pending layout; the click is then ignored and nothing changes.
            int position = getAdapterPosition();
            if (position >= 0) {
                mData.setMarkTime(0);
                mFavorite.setImageResource(R.drawable.time_line_icon_unmark);
                mCallback.unMarkItem(position);
            }
        } else {
            int position = getAdapterPosition();
            if (position >= 0) {
                // The current wall-clock time serves as the mark itself, since any positive value
                // counts as marked.
                mData.setMarkTime(System.currentTimeMillis());
                mFavorite.setImageResource(R.drawable.time_line_icon_mark);
                mCallback.markItem(position);
            }
        }
    }
}
