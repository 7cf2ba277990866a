/*
 * Hosts the scale statistics screen. It creates a new ScaleStatisticsContract presenter whenever
 * its view is built and lets that presenter place page fragments in its child FragmentManager. UI
 * changes asked for by the presenter are posted through runOnUIThread, which drops them when no
 * activity is attached. The hosting activity is expected to implement Callback so it can record
 * the page currently shown.
 */
package com.zalvato.android.dynohome.dyno.statistics;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.statistics.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.statistics.fragments.HealthResultFragment;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.PAGE_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.STATUS;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class ScaleStatisticsFragment extends BaseFragment implements
        ScaleStatisticsContract.HealthResultView,
        HealthResultFragment.onListener{
    private final String SAVED_KEY_HEALTH_DATA_TYPE = "health_data_type";
    private final String SAVED_KEY_PAGE_TYPE = "page_type";

    @BindView (R.id.loading_page)
    LoadingView mLoadingView;

    /**
     * Argument key whose String value is read in onCreate and handed to the presenter through
     * getKey.
     */
    public static final String EXTRA_DATA_KEY = "extra_data_key";
    public static final String EXTRA_IS_AFTER_CAPTURE = "extra_is_after_capture";

    private ScaleStatisticsContract.HealthResultPresenter mHealthResultPresenter;
    /**
     * Stays null when no arguments were set or the key is absent.
     */
    private String mExtraData = null;
    /**
     * Written before the UI update is posted, so isLoading reports the requested state even if the
     * post is dropped.
     */
    private boolean mIsLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mExtraData = getArguments().getString(EXTRA_DATA_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mobile_health_statistics_frag, container, false);
        ButterKnife.bind(this, root);
        // A new presenter is created each time the view is created; the old one is destroyed first.
        if (mHealthResultPresenter != null) {
            mHealthResultPresenter.onDestroy();
        }
        mHealthResultPresenter = new ScaleStatisticsPresenter(this);
        mHealthResultPresenter.start();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the presenter for the first page on every resume.
        mHealthResultPresenter.showFirstPage();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the fragment itself is destroyed.
        mHealthResultPresenter.onDestroy();
    }

    @Override
    public boolean isLoading() {
        return this.mIsLoading;
    }

    @Override
    public void showRefreshView(final boolean show) {
        mIsLoading = show;
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    mLoadingView.show();
                } else {
                    mLoadingView.hide();
                }
            }
        });
    }

    @Override
    public void runOnUIThread(Runnable runnable) {
        // With no attached activity the runnable is dropped, not queued.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public FragmentManager getFM() {
        // A child manager, so the presenter's fragments live inside this fragment and go away with
        // it.
        return getChildFragmentManager();
    }

    @Override
    public void switchHealthView(HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType) {
        mHealthResultPresenter.switchHealthView(dataType, pageType);
    }

    @Override
    public STATUS getHealthDataStatus(HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType, HealthDataEntity healthDataEntity) {
        // Every record reports NORMAL here; no status is computed.
        return STATUS.NORMAL;
    }

    @Override
    public void startWaveformPage(HealthWrapperEntity healthDataEntitys) {

    }

    @Override
    public void saveHealthDataProperties() {

    }

    @Override
    public Context getContext() {
        // Returns the activity, so this is null whenever the fragment is detached.
        return getActivity();
    }

    @Override
    public void finishView() {

    }

    @Override
    public String getKey() {
        return mExtraData;
    }

    /**
     * Must be implemented by the hosting activity: requestShowHealthFragment casts getActivity()
     * to it, so any other activity throws ClassCastException.
     */
    public interface Callback {
        void saveHealthViewTitle(HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType);
    }

    @Override
    public void requestShowHealthFragment(final HEALTH_DATA_TYPE dataType, final PAGE_TYPE pageType) {
        // The page switch happens on the calling thread; only the loading view and the title
        // callback go to the UI thread.
        mHealthResultPresenter.switchHealthView(dataType, pageType);
        if (getActivity() != null) {
            runOnUIThread(new Runnable(){
                @Override
                public void run() {
                    // The activity is checked again inside the runnable because it can detach
                    // between posting and running.
                    if (getActivity() != null) {
                        mLoadingView.show();
                        Callback callback = (Callback)getActivity();
                        if (callback != null) {
                            callback.saveHealthViewTitle(dataType, pageType);
                        }
                    }
                }
            });
        }
    }
}
