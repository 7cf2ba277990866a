package com.zalvato.android.dynohome.dyno.statistics.fragments;

import android.app.Fragment;
import android.os.Bundle;

import com.zalvato.android.dynohome.dyno.statistics.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;

/**
 * Base for health pages that read their key, animation flags and data type from the arguments
 * Bundle.
 */
public abstract class HealthWrapperFragment extends BaseFragment {
    public static final String EXTRA_ANIMATION_PARAMETERS = "extra_animation_parameters";
    public static final String EXTRA_ENTER_ANIMATION = "extra_enter_animation";
    public static final String EXTRA_EXIT_ANIMATION = "extra_exit_animation";
    public static final String EXTRA_DATA_KEY = "extra_data_key";
    public static final String EXTRA_REFRESH_RECORD = "extra_refresh_record";
    public static final String EXTRA_IS_AFTER_CAPTURE = "extra_is_after_capture";
    public static final String EXTRA_HEALTH_DATA_TYPE = "extra_health_data_type";

    HealthResultUtils.PAGE_TYPE mPAGEType;
    HealthResultUtils.HEALTH_DATA_TYPE mDATAType;
    String mKey = null;
    Bundle mBundle = null;
    boolean mEnterAnimation = false;
    boolean mExitAnimation = false;
    Bundle mAnimationBundle = null;
    boolean mRefresh = false;
    boolean mIsAfterCapture = false;
    ArrayList<HealthWrapperEntity> mList;

    /**
     * Callbacks from a page to its host for navigation and data generation.
     */
    public interface onListener {
        void switchHealthViewByDate(String date);
        void generateData(String key, HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType);
        void onBackClick(HealthWrapperFragment fragment);
        void onExitClick();
        HealthResultFragment getHealthResultFragment(Fragment fragment, HealthWrapperEntity entity, Bundle animationParams, boolean refresh);
    }

    onListener mCallback;

    /**
     * Set callback
     * @param listener the callback
     */
    public void setListener(onListener listener) {
        mCallback = listener;
    }

    /**
     * Put arguments
     * @param key the key of data
     * @param animationBundle animation parameters
     * @param isEnterAnimation do enter animation or not
     * @param isExitAnimation	do exit animation or not
     */
    public void putArgument(String key, Bundle animationBundle, boolean isEnterAnimation, boolean isExitAnimation, boolean refresh, boolean isAfterCapture, HealthResultUtils.HEALTH_DATA_TYPE dataType) {
        Bundle bundle = new Bundle();
        bundle.putBundle(EXTRA_ANIMATION_PARAMETERS, animationBundle);
        bundle.putString(EXTRA_DATA_KEY, key);
        bundle.putBoolean(EXTRA_ENTER_ANIMATION, isEnterAnimation);
        bundle.putBoolean(EXTRA_EXIT_ANIMATION, isExitAnimation);
        bundle.putBoolean(EXTRA_REFRESH_RECORD, refresh);
        bundle.putBoolean(EXTRA_IS_AFTER_CAPTURE, isAfterCapture);
        // The enum is stored by ordinal, so reordering HEALTH_DATA_TYPE changes what earlier
        // Bundles decode to. A null dataType throws here.
        bundle.putInt(EXTRA_HEALTH_DATA_TYPE, dataType.ordinal());

        setArguments(bundle);
    }

    /**
     * Get type of this page
     * @return type of this page
     */
    public HealthResultUtils.PAGE_TYPE getPAGEType() {
        return mPAGEType;
    }

    /**
     * Get Key of this page
     * @return the key
     */
    public String getKey() {
        return mKey;
    }

    /**
     * Get Type of data
     * @return type of data
     */
    public HealthResultUtils.HEALTH_DATA_TYPE getDATAType() {
        return mDATAType;
    }

    /**
     * Parse arguments
     */
    public void parseArgument() {
        // With no arguments, every field keeps its default value: the key stays null and the flags
        // stay false.
        mBundle = getArguments();
        if (mBundle == null) {
            LogUtils.LOGE(TAG, "Can't find arguments.");
            return;
        }
        mKey = mBundle.getString(EXTRA_DATA_KEY);
        mEnterAnimation = mBundle.getBoolean(EXTRA_ENTER_ANIMATION);
        mExitAnimation = mBundle.getBoolean(EXTRA_EXIT_ANIMATION);
        mAnimationBundle = mBundle.getBundle(EXTRA_ANIMATION_PARAMETERS);
        mRefresh = mBundle.getBoolean(EXTRA_REFRESH_RECORD);
        mIsAfterCapture = mBundle.getBoolean(EXTRA_IS_AFTER_CAPTURE);
        // -1 marks a missing type, so mDATAType stays unchanged. An ordinal outside the enum's
        // range throws an index exception.
        int dataIndex = mBundle.getInt(EXTRA_HEALTH_DATA_TYPE, -1);
        if (dataIndex != -1) {
            mDATAType = HealthResultUtils.HEALTH_DATA_TYPE.values()[dataIndex];
        }
    }

    /**
     * Initial type of the page.
     */
    public abstract void initPageType();
    /**
     * Initial type of the data.
     */
    public abstract void initDataType();

    /**
     * Show the data
     */
    public abstract void showData(ArrayList<HealthWrapperEntity> entities);

    /**
     * Do the exit animation before exit this page!
     * @param action Do the action after exit animation finished.
     */
    public abstract void runExitAnimation(Runnable action);
}
