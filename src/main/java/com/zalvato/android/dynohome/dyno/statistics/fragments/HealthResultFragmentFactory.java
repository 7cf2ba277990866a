/*
 * Maps a page type to a new fragment instance: MOBILE_OVERVIEW gives an overview fragment and
 * MOBILE_OVERVIEW_LIST an overview list fragment. Any other page type returns null, and a null
 * pageType throws NullPointerException. The data type argument is never consulted.
 */
package com.zalvato.android.dynohome.dyno.statistics.fragments;

import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.PAGE_TYPE;

public class HealthResultFragmentFactory {
    public static HealthResultFragment getFragment(HEALTH_DATA_TYPE type, PAGE_TYPE pageType) {

             if (pageType.equals(PAGE_TYPE.MOBILE_OVERVIEW)) {
            return new HealthResultOverViewFragment();
        } else  if (pageType.equals(PAGE_TYPE.MOBILE_OVERVIEW_LIST)) {
             return new HealthResultOverViewListFragment();
        }
        return null;
    }
}
