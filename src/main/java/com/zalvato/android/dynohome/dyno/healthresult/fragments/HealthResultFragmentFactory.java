/*
 * Chooses the fragment class for a health result page by page type: MOBILE_OVERVIEW gets
 * HealthResultOverViewFragment, and MOBILE_OVERVIEW_LIST gets HealthResultOverViewListFragment.
 */
package com.zalvato.android.dynohome.dyno.healthresult.fragments;

import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;

public class HealthResultFragmentFactory {

    public static HealthResultFragment getFragment ( HealthResultUtils.HEALTH_DATA_TYPE data_type, HealthResultUtils.PAGE_TYPE page_type ) {
        HealthResultFragment healthResultFragment = null;

        // data_type is not used. Any other page type returns null, and a null page_type throws
        // NullPointerException at equals.
        if ( page_type.equals ( HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW ) ) {
            healthResultFragment = new HealthResultOverViewFragment ();

        }else if ( page_type.equals ( HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST ) ) {
            healthResultFragment = new HealthResultOverViewListFragment ();

        }
        return healthResultFragment;
    }

}
