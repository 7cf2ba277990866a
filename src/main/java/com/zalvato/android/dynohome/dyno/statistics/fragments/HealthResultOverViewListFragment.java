/*
 * Shows a sorted list of health result groups in a RecyclerView and keeps the list ordered when a
 * group is marked or unmarked. onCreateView binds the views, builds the adapter with a callback
 * and sorts the inherited entity list with the wrapper comparator. The adapter is only filled and
 * attached in refreshUI, which runs from onResume. mIsActive is set in onResume and cleared in
 * onPause, and it gates refreshUI so the list is only rebuilt while the fragment is resumed. Mark
 * changes move the entity within the adapter and then ask the parent callback to save the health
 * data properties.
 */
package com.zalvato.android.dynohome.dyno.statistics.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.statistics.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.statistics.factory.HealthResultViewHolderFactory;
import com.zalvato.android.dynohome.dyno.statistics.viewholder.ViewHolderCallback;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.ui.recyclerview.CustomItemDecoration;
import com.zalvato.android.dynohome.ui.recyclerview.StatisticsRecyclerViewListAdapter;

import java.util.Collections;

public class HealthResultOverViewListFragment extends HealthResultFragment {
    /**
     * True between onResume and onPause; refreshUI does nothing while it is false.
     */
    boolean mIsActive = false;

    @BindView(R.id.recycler_view_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.loading_page)
    LoadingView mLoadingView;

    StatisticsRecyclerViewListAdapter mAdapter;
    /**
     * Decoration added by the last refreshUI, kept so the next refresh can remove it before adding
     * a new one; null before the first refresh.
     */
    RecyclerView.ItemDecoration mDecoration = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_result_overview_list_frag, container, false);
        ButterKnife.bind(this, view);
        mAdapter = new StatisticsRecyclerViewListAdapter(new HealthResultViewHolderFactory(), new ViewHolderCallback() {
            @Override
            public void notifyDataChanged() {

            }

            @Override
            public void getWaveformData(String key, String sessionId, OnWaveformDataReceived listener) {

            }

            @Override
            public void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType) {
                mCallback.switchHealthView(dataType, pageType);
            }

            @Override
            public void startWaveformPage(HealthWrapperEntity healthDataEntity) {

            }

            @Override
            public String getMonthNameByIndex(int index) {
                String monthName = null;
                // Indices outside 0 to 11 return null instead of reading past the month array, so
                // index 12 yields null.
                if (index >= 0 && index <= 11) {
                    String[] months = getResources().getStringArray(R.array.months_array);
                    monthName = months[index];
                }
                return monthName;
            }

            @Override
            public void markItem(int position) {
                // newIndex is where the comparator would now place this entity. Moving up inserts
                // the entity first, which shifts the old entry down by one, hence removing
                // position + 1: for position 5 and newIndex 1 the entity is added at 1 and the old
                // entry, now at 6, is removed.
                int newIndex = mAdapter.getNewPosition(position, new HealthWrapperEntity.HealthWrapperComparator());
                HealthWrapperEntity entity = mHealthWrapperEntities.get(position);
                if (newIndex < position) {
                    mAdapter.addItem(newIndex, entity);
                    mAdapter.removeItem(position + 1);
                    mRecyclerView.scrollToPosition(newIndex);
                }
                // Properties are saved even when the entity does not move.
                mCallback.saveHealthDataProperties();
            }

            @Override
            public void unMarkItem(int position) {
                int newIndex = mAdapter.getNewPosition(position, new HealthWrapperEntity.HealthWrapperComparator());
                HealthWrapperEntity entity = mHealthWrapperEntities.get(position);
                // Inserting below the entity leaves its old slot where it was, so the removal is
                // at position itself: position 2 and newIndex 6 end with the entity at 5. A
                // newIndex of position + 1 would put it back in the same place, so that case is
                // skipped.
                if (newIndex > position && newIndex != position + 1) {
                    mAdapter.addItem(newIndex, entity);
                    mAdapter.removeItem(position);
                }
                mCallback.saveHealthDataProperties();
            }

            @Override
            public void markOpen(int position) {
                mCallback.saveHealthDataProperties();
            }

            @Override
            public void unmarkOpen(int position) {
                mCallback.saveHealthDataProperties();
            }
        });
        // Sorted with the same comparator that markItem and unMarkItem use to compute new
        // positions, so the starting order matches their moves.
        Collections.sort(mHealthWrapperEntities, new HealthWrapperEntity.HealthWrapperComparator());
        return view;
    }

    private void refreshUI() {
        if (mIsActive) {
            mAdapter.setData(mHealthWrapperEntities);
            if (mDecoration != null) {
                // Removing the old decoration first keeps the item spacing from stacking up on
                // each resume.
                mRecyclerView.removeItemDecoration(mDecoration);
            }
            // A fresh vertical layout manager is set on each refresh; auto-measure lets the list
            // size itself to its content.
            RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            manager.setAutoMeasureEnabled(true);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setHasFixedSize(false);
            mDecoration = new CustomItemDecoration(getActivity(), 10);
            mRecyclerView.addItemDecoration(mDecoration);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsActive = true;
        refreshUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsActive = false;
    }

}
