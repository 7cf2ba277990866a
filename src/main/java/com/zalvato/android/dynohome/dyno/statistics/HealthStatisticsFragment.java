/*
 * Hosts the health statistics screen and serves as the view for a HealthStatisticsContract
 * presenter. Each onCreateView destroys any earlier presenter and builds a new one; onResume asks
 * it for the first page, and onDestroy releases it. Calls from child result fragments are
 * forwarded to the presenter unchanged. Loading state is kept in mIsLoading and shown through the
 * LoadingView on the UI thread. Page changes are reported to the host activity, which must
 * implement Callback.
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

public class HealthStatisticsFragment extends BaseFragment implements HealthStatisticsContract.HealthResultView, HealthResultFragment.onListener {
    public static final String EXTRA_DATA_KEY = "extra_data_key";
    public static final String EXTRA_IS_AFTER_CAPTURE = "extra_is_after_capture";

    private final String SAVED_KEY_HEALTH_DATA_TYPE = "health_data_type";
    private final String SAVED_KEY_PAGE_TYPE        = "page_type";

    private HealthStatisticsContract.HealthResultPresenter mHealthResultPresenter;
    /**
     * Holds the EXTRA_DATA_KEY argument returned by getKey, and stays null when the fragment has
     * no arguments.
     */
    private String mExtraData = null;
    /**
     * Set on the calling thread by showRefreshView, so isLoading reflects the last request even
     * before the LoadingView change has run on the UI thread.
     */
    private boolean mIsLoading = false;

    @BindView(R.id.loading_page)        LoadingView mLoadingView;

    public HealthStatisticsFragment() {
    }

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

        // The view can be created again for the same fragment instance, so the old presenter is
        // destroyed first and only one stays active.
        if (mHealthResultPresenter != null) {
            mHealthResultPresenter.onDestroy();
        }
        mHealthResultPresenter = new HealthStatisticsPresenter(this);
        mHealthResultPresenter.start();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the presenter can receive this request many times.
        mHealthResultPresenter.showFirstPage();
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null before attach and after detach.
        return getActivity();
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
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public void showRefreshView(final boolean show) {
        mIsLoading = show;
        // The host activity must implement Callback, or this cast throws ClassCastException. The
        // option button is set visible on every call, whether loading starts or stops.
        final Callback homeActivity = (Callback) getActivity();
        if (homeActivity != null) {
            homeActivity.setStatisticsOptionButton(true);
        }
        // The LoadingView is only touched on the UI thread; when the fragment is detached,
        // runOnUIThread drops the change, while mIsLoading has already been updated.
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
    public void runOnUIThread(Runnable r) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(r);
        }
    }

    @Override
    public FragmentManager getFM() {
        // The child manager keeps result fragments nested inside this fragment, so the presenter's
        // replace and back-stack calls act only on them.
        return getChildFragmentManager();
    }

    @Override
    public void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType) {
        mHealthResultPresenter.switchHealthView(dataType, pageType);
    }

    @Override
    public HealthResultUtils.STATUS getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE dataType,
                                                        HealthResultUtils.PAGE_TYPE pageType, HealthDataEntity healthDataEntity) {
        return mHealthResultPresenter.getHealthDataStatus(dataType, pageType, healthDataEntity);
    }

    @Override
    public void startWaveformPage(HealthWrapperEntity healthDataEntity) {
    }

    @Override
    public void saveHealthDataProperties() {
        mHealthResultPresenter.saveHealthDataProperties();
    }

    @Override
    public void finishView() {
    }

    @Override
    public String getKey() {
        return mExtraData;
    }

    @Override
    public void requestShowHealthFragment(final HealthResultUtils.HEALTH_DATA_TYPE dataType,
                                          final HealthResultUtils.PAGE_TYPE pageType) {
        // The presenter switch runs on the calling thread. The loading view and the activity's
        // title update follow on the UI thread, and the inner getActivity check covers a detach
        // between posting and running.
        mHealthResultPresenter.switchHealthView(dataType, pageType);
        if (getActivity() != null) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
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

    public interface Callback {
        void setStatisticsOptionButton(boolean visible);
        void saveHealthViewTitle(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType);
    }
}
