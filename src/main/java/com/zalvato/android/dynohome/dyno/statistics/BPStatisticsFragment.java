/*
 * Serves as the view side of the statistics contract. It builds and starts a BPStatisticsPresenter
 * each time its view is created, asks it for the first page on every resume, and destroys it in
 * onDestroy. Page switches and refresh state pass through it: showRefreshView records the loading
 * flag at once and toggles the loading view on the UI thread. requestShowHealthFragment switches
 * the page, then tells the host activity, which must implement Callback, to save the title.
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
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class BPStatisticsFragment extends BaseFragment implements BPStatisticsContract.HealthResultView, HealthResultFragment.onListener {
    /**
     * The argument key under which a caller passes the data key that getKey returns.
     */
    public static final String EXTRA_DATA_KEY = "extra_data_key";
    public static final String EXTRA_IS_AFTER_CAPTURE = "extra_is_after_capture";

    private BPStatisticsContract.HealthResultPresenter mHealthResultPresenter;
    @BindView(R.id.loading_page)
    LoadingView mLoadingView;
    private final String SAVED_KEY_HEALTH_DATA_TYPE = "health_data_type";
    private final String SAVED_KEY_PAGE_TYPE = "page_type";

    /**
     * Read from the fragment arguments in onCreate; null when no key was given.
     */
    private String mExtraData = null;
    /**
     * Set in showRefreshView before the UI work is posted, so isLoading already reports the
     * requested state before the view changes.
     */
    private boolean mIsLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mExtraData = getArguments().getString(EXTRA_DATA_KEY);
        }
    }

    public BPStatisticsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mobile_health_statistics_frag, container, false);
        ButterKnife.bind(this, rootView);
        // The presenter is created in onCreateView, before onResume, which relies on it.
        // Recreating the view destroys the old presenter before replacing it.
        if (mHealthResultPresenter != null) {
            mHealthResultPresenter.onDestroy();
        }
        // start runs right after construction, before onResume calls showFirstPage.
        mHealthResultPresenter = new BPStatisticsPresenter(this);
        mHealthResultPresenter.start();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen shows the first page again.
        mHealthResultPresenter.showFirstPage();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHealthResultPresenter.onDestroy();
    }

    @Override
    public boolean isLoading(){
        return mIsLoading;
    }

    @Override
    public void showRefreshView(final boolean show) {
        mIsLoading = show;
        // The loading view is only touched on the UI thread, so the presenter may call this from
        // any thread.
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
    public void runOnUIThread(Runnable task) {
        // With no activity attached, the task is dropped without running.
        if (getActivity() != null)
            getActivity().runOnUiThread(task);
    }

    @Override
    public FragmentManager getFM() {
        // The child fragment manager nests the health pages inside this fragment instead of the
        // activity.
        return getChildFragmentManager();
    }

    @Override
    public void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE ht, HealthResultUtils.PAGE_TYPE page) {
        mHealthResultPresenter.switchHealthView(ht, page);
    }

    @Override
    public HealthResultUtils.STATUS getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE healthDataType, HealthResultUtils.PAGE_TYPE pageType, HealthDataEntity entity) {
        // Returns NORMAL whatever type, page or entity is passed in.
        return HealthResultUtils.STATUS.NORMAL;
    }

    @Override
    public void startWaveformPage(HealthWrapperEntity entity) {

    }

    @Override
    public void saveHealthDataProperties() {

    }

    @Override
    public Context getContext(){
        // The context handed to the presenter is the host activity, or null when the fragment is
        // detached.
        return getActivity();
    }

    @Override
    public void finishView() {

    }

    /**
     * The host activity must implement this, since requestShowHealthFragment casts getActivity()
     * to it.
     */
    public interface Callback {
        void saveHealthViewTitle(HealthResultUtils.HEALTH_DATA_TYPE ht, HealthResultUtils.PAGE_TYPE pageType);
    }

    @Override
    public String getKey() {
        return mExtraData;
    }

    @Override
    public void requestShowHealthFragment(final HealthResultUtils.HEALTH_DATA_TYPE dataType, final HealthResultUtils.PAGE_TYPE pageType) {

        // The presenter switches the page at once, on the calling thread; only the loading view
        // and the title go through the UI thread.
        mHealthResultPresenter.switchHealthView(dataType, pageType);

        if (getActivity() != null) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The activity is checked again here because it may detach between posting and
                    // running. An activity that is not a Callback throws ClassCastException at the
                    // cast.
                    if (getActivity() != null) {
                        mLoadingView.show();
                        Callback callback = (Callback) getActivity();
                        if (callback != null) {
                            callback.saveHealthViewTitle(dataType, pageType);
                        }
                    }
                }
            });
        }
    }

}
