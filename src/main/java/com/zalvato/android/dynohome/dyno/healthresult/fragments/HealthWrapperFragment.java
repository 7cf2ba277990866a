package com.zalvato.android.dynohome.dyno.healthresult.fragments;

import android.app.Fragment;
import android.os.Bundle;

import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;

/**
 * Base for health result pages. It stores page settings in the fragment arguments and reads them
 * back in parseArgument.
 */
public abstract class HealthWrapperFragment extends BaseFragment {
    /**
     * These keys must match between putArgument and parseArgument.
     */
    public static final String EXTRA_DATA_KEY = "extra_data_key";
    public static final String EXTRA_ENTER_ANIMATION = "extra_enter_animation";
    public static final String EXTRA_EXIT_ANIMATION = "extra_exit_animation";
    public static final String EXTRA_ANIMATION_PARAMETERS = "extra_animation_parameters";
    public static final String EXTRA_REFRESH_RECORD = "extra_refresh_record";
    public static final String EXTRA_IS_AFTER_CAPTURE = "extra_is_after_capture";
    public static final String EXTRA_HEALTH_DATA_TYPE = "extra_health_data_type";

    onListener mCallback;
    String mKey = null;
    Bundle mBundle = null;

    boolean mEnterAnimation = false;
    boolean mExitAnimation = false;
    Bundle mAnimationBundle = null;
    boolean mRefresh = false;
    HealthResultUtils.HEALTH_DATA_TYPE mDATAType;
    HealthResultUtils.PAGE_TYPE mPAGEType;

    ArrayList<HealthWrapperEntity> mList;
    boolean mIsAfterCapture = false;

    /**
     * Put the above data in the bundle.
     *
     * @param key             indicate the data key of this page
     * @param animationBundle the animation parameters
     * @param enterAnimation  whether the page should have an entrance animation
     * @param exitAnimation   whether the page should have an exit animation
     * @param refresh         whether the page should be refreshed
     * @param isAfterCapture  whether the page is shown after a capture
     * @param dataType        determine what kind of data this page should display
     */
    public void putArgument(String key, Bundle animationBundle, boolean enterAnimation, boolean exitAnimation,
                            boolean refresh, boolean isAfterCapture, HealthResultUtils.HEALTH_DATA_TYPE dataType) {
        Bundle bundle = new Bundle();
        bundle.putBundle(EXTRA_ANIMATION_PARAMETERS, animationBundle);
        bundle.putString(EXTRA_DATA_KEY, key);
        bundle.putBoolean(EXTRA_ENTER_ANIMATION, enterAnimation);
        bundle.putBoolean(EXTRA_EXIT_ANIMATION, exitAnimation);
        bundle.putBoolean(EXTRA_REFRESH_RECORD, refresh);
        bundle.putBoolean(EXTRA_IS_AFTER_CAPTURE, isAfterCapture);
        // The enum is stored by ordinal, so reordering HEALTH_DATA_TYPE changes how stored values
        // are read back.
        bundle.putInt(EXTRA_HEALTH_DATA_TYPE, dataType.ordinal());

        // Arguments go through setArguments so they are kept when the system recreates the
        // fragment.
        setArguments(bundle);
    }

    public void setListener(onListener callback) {
        mCallback = callback;
    }

    public interface onListener {
        void onExitClick();

        void onBackClick(HealthWrapperFragment wrapperFragment);

        /**
         * Generate the data pages for this data
         */
        void generateData(String type, HealthResultUtils.HEALTH_DATA_TYPE dataType,
                          HealthResultUtils.PAGE_TYPE pageType);

        /**
         * Return a corresponding page used to build the fragment bundle
         *
         * @param fragment            the requesting fragment
         * @param healthWrapperEntity entity
         * @param animationBundle     parameter that is used to trigger animation
         * @param enterAnimation      check if this frag should play animation
         */
        HealthResultFragment getHealthResultFragment(Fragment fragment, HealthWrapperEntity healthWrapperEntity,
                                                     Bundle animationBundle, boolean enterAnimation);

        /**
         * Switch to another view by date
         */
        void switchHealthViewByDate(String key);
    }

    public abstract void runExitAnimation(Runnable endAction);

    public abstract void showData(ArrayList<HealthWrapperEntity> healthWrapperEntities);

    public abstract void initDataType();

    public abstract void initPageType();

    public HealthResultUtils.PAGE_TYPE getPAGEType() {
        return mPAGEType;
    }

    public String getKey() {
        return mKey;
    }

    public HealthResultUtils.HEALTH_DATA_TYPE getDATAType() {
        return mDATAType;
    }

    /**
     * Copies the argument bundle into fields. Call it after putArgument has set the arguments on
     * this instance.
     */
    public void parseArgument() {
        mBundle = getArguments();
        // Without arguments, only an error is logged; every field keeps its default (null or
        // false).
        if (mBundle == null)
            LogUtils.LOGE(TAG, "Can't find arguments.");
        else {
            mKey = mBundle.getString(EXTRA_DATA_KEY);
            mEnterAnimation = mBundle.getBoolean(EXTRA_ENTER_ANIMATION);
            mExitAnimation = mBundle.getBoolean(EXTRA_EXIT_ANIMATION);
            mAnimationBundle = mBundle.getBundle(EXTRA_ANIMATION_PARAMETERS);
            mRefresh = mBundle.getBoolean(EXTRA_REFRESH_RECORD);
            mIsAfterCapture = mBundle.getBoolean(EXTRA_IS_AFTER_CAPTURE);

            // Using -1 as the default marks a missing type, since valid ordinals start at 0. In
            // that case mDATAType stays unchanged.
            int ordinal = mBundle.getInt(EXTRA_HEALTH_DATA_TYPE, -1);
            if (ordinal != -1)
                mDATAType = HealthResultUtils.HEALTH_DATA_TYPE.values()[ordinal];
        }
    }
}
