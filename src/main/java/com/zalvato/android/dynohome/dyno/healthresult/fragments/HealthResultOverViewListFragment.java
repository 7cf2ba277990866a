/*
 * Shows a fragment's health entities as a sorted vertical list and keeps the list order in step
 * when items are marked or unmarked. onCreateView binds the views, builds an adapter whose
 * callback forwards waveform, view-switch and page requests to mCallback, and sorts the entities.
 * Each onResume sets mIsActive and calls getWaveformData, which first fetches "ecg" waveform data
 * for the first entity when needed. refreshUI then rebuilds the RecyclerView, but only while
 * mIsActive is true, so results that arrive after onPause are not drawn.
 */
package com.zalvato.android.dynohome.dyno.healthresult.fragments;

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
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.healthresult.factory.HealthResultViewHolderFactory;
import com.zalvato.android.dynohome.dyno.healthresult.viewholder.ViewHolderCallback;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.ui.recyclerview.BaseRecyclerViewListAdapter;
import com.zalvato.android.dynohome.ui.recyclerview.CustomItemDecoration;

import java.util.Collections;
import java.util.List;

/**
 * A list-based health result page, used for the overview.
 */
public class HealthResultOverViewListFragment extends HealthResultFragment {

    @BindView(R.id.recycler_view_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading_page)
    LoadingView mLoadingView;
    BaseRecyclerViewListAdapter mAdapter;
    /**
     * Set in onResume and cleared in onPause; refreshUI draws only while it is true.
     */
    boolean mIsActive = false;
    /**
     * Holds the decoration added last, so refreshUI can remove it before adding a new one.
     */
    RecyclerView.ItemDecoration mDecoration = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.health_result_overview_list_frag, container, false);
        ButterKnife.bind(this, rootView);

        mAdapter = new BaseRecyclerViewListAdapter<>(new HealthResultViewHolderFactory(), new ViewHolderCallback() {
            @Override
            public void notifyDataChanged() {
            }

            @Override
            public void getWaveformData(String dataType, String sessionId, OnWaveformDataReceived receiver) {
                mCallback.getWaveformData(dataType, sessionId, receiver);
            }

            @Override
            public void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE dataType,
                                         HealthResultUtils.PAGE_TYPE type) {
                mCallback.switchHealthView(dataType, type);
            }

            @Override
            public void startWaveformPage(String key, HealthWrapperEntity healthWrapperEntity) {
                mCallback.startWaveformPage(key, healthWrapperEntity);
            }

            @Override
            public void markItem(int position) {
                // The same comparator sorts the list in onCreateView, so the computed position
                // matches that order.
                int newPosition = mAdapter.getNewPosition(position, new HealthWrapperEntity.HealthWrapperComparator());

                HealthWrapperEntity entity = mHealthWrapperEntities.get(position);
                // Inserting above the old slot pushes the marked item down by one, so it is
                // removed at position + 1. For position 5 and newPosition 2, the copy goes in at 2
                // and the original, now at 6, is removed.
                if (newPosition < position) {   // Move the marked item up
                    mAdapter.addItem(newPosition, entity);
                    mAdapter.removeItem(position + 1);
                    mRecyclerView.scrollToPosition(newPosition);
                }

                // Runs even when the item did not move.
                mCallback.saveHealthDataProperties();
            }

            @Override
            public void unMarkItem(int position) {
                int newPosition = mAdapter.getNewPosition(position, new HealthWrapperEntity.HealthWrapperComparator());

                HealthWrapperEntity entity = mHealthWrapperEntities.get(position);
                // Inserting below the old slot does not shift it, so the original is removed at
                // its own position. A target of position + 1 is skipped, leaving the order
                // unchanged.
                if (newPosition > position) {
                    // Move the unmarked item down
                    if (newPosition != position + 1) {
                        mAdapter.addItem(newPosition, entity);
                        mAdapter.removeItem(position);
                    }
                }

                mCallback.saveHealthDataProperties();
            }
        });

        // Sorted before refreshUI passes the list to the adapter, so the first screen already
        // shows this order.
        Collections.sort(mHealthWrapperEntities, new HealthWrapperEntity.HealthWrapperComparator());

        return rootView;
    }

    /**
     * Reads index 0, so it assumes at least one entity. The request is sent only when a waveform
     * key is set and the first entity has no waveform list yet; otherwise the list is drawn at
     * once.
     */
    private void getWaveformData() {
        HealthDataEntity healthDataEntity = mHealthWrapperEntities.get(0).getHealthDataEntity();
        if (mWaveformKey != null && healthDataEntity.getWaveformDetailList() == null) {
            // The waveform data hasn't been loaded yet
            mLoadingView.show();
            if (mHealthWrapperEntities.get(0).getHealthDataEntity().getWaveformDetailList() == null) {
                mCallback.getWaveformData("ecg", healthDataEntity.getSessionId(),
                        new ViewHolderCallback.OnWaveformDataReceived() {
                            @Override
                            public void onSuccess(List<MeasurementDataWaveForm.WaveformInfo> infoList) {
                                mLoadingView.hide();
                                // Keeps any list stored while the request was pending instead of
                                // overwriting it.
                                if (healthDataEntity.getWaveformDetailList() == null)
                                    healthDataEntity.setWaveformDetailList(infoList);

                                refreshUI();
                            }

                            @Override
                            public void onFail() {
                                // On failure the list is still drawn, just without waveform data.
                                mLoadingView.hide();
                                refreshUI();
                            }
                        });
            }
        } else {
            refreshUI();
        }
    }

    /**
     * Rebuilds the layout manager, adapter, decoration and animator on each call, so it can run
     * again on every resume.
     */
    private void refreshUI() {
        if (mIsActive) {
            mAdapter.setData(mHealthWrapperEntities);
            // Remove existing decoration
            if (mDecoration != null)
                mRecyclerView.removeItemDecoration(mDecoration);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            mRecyclerView.setLayoutManager(layoutManager);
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
        // Set before getWaveformData so that a refresh it triggers at once is not skipped.
        mIsActive = true;
        getWaveformData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Responses that arrive while paused hide the loading view but do not redraw the list.
        mIsActive = false;
    }
}
