/*
 * Builds the detail-page view holder for a layout type given as an integer, comparing it against
 * the ordinals of TimeLineUtils.DetailCardLayout, so the adapter must pass the ordinal of the card
 * layout it wants. Each recognized layout gets a new holder built from the parent view group and
 * the shared detail callback.
 */
package com.zalvato.android.dynohome.dyno.timeline.factory;

import android.view.ViewGroup;

import com.zalvato.android.dynohome.dyno.timeline.detailpage.DetailViewHolderCallback;
import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils;
import com.zalvato.android.dynohome.dyno.timeline.view.DetailLayoutHealthScanView;
import com.zalvato.android.dynohome.dyno.timeline.view.DetailLayoutImageLeftTextRightView;
import com.zalvato.android.dynohome.dyno.timeline.view.DetailLayoutTextOnlyView;
import com.zalvato.android.dynohome.dyno.timeline.view.DetailLayoutTextUpImageDownView;
import com.zalvato.android.dynohome.dyno.timeline.view.DetailLayoutThreeHealthScanView;
import com.zalvato.android.dynohome.dyno.timeline.view.DetailLayoutThreeImagesUpThreeTextDownView;
import com.zalvato.android.dynohome.dyno.timeline.view.DetailLayoutTimeTitleView;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.ViewHolderFactory;

public class DetailLayoutFactory implements ViewHolderFactory<BaseViewHolder, DetailViewHolderCallback> {
    @Override
    public BaseViewHolder newInstance(ViewGroup parent, int layoutType, DetailViewHolderCallback callback) {
        BaseViewHolder viewHolder = null;

        if (layoutType == TimeLineUtils.DetailCardLayout.TEXT_ONLY.ordinal()) {
            viewHolder = new DetailLayoutTextOnlyView(parent, callback);
        } else if (layoutType == TimeLineUtils.DetailCardLayout.TEXT_UP_IMAGE_DOWN.ordinal()) {
            viewHolder = new DetailLayoutTextUpImageDownView(parent, callback);
        } else if (layoutType == TimeLineUtils.DetailCardLayout.IMAGE_LEFT_TEXT_RIGHT.ordinal()) {
            viewHolder = new DetailLayoutImageLeftTextRightView(parent, callback);
        } else if (layoutType == TimeLineUtils.DetailCardLayout.HEALTH_SCAN.ordinal()) {
            viewHolder = new DetailLayoutHealthScanView(parent, callback);
        } else if (layoutType == TimeLineUtils.DetailCardLayout.THREE_IMAGES_UP_THREE_TEXT_DOWN.ordinal()) {
            viewHolder = new DetailLayoutThreeImagesUpThreeTextDownView(parent, callback);
        } else if (layoutType == TimeLineUtils.DetailCardLayout.THREE_TIMES_HEALTH_SCAN.ordinal()) {
            viewHolder = new DetailLayoutThreeHealthScanView(parent, callback);
        } else if (layoutType == TimeLineUtils.DetailCardLayout.TIME_TITLE.ordinal()) {
            viewHolder = new DetailLayoutTimeTitleView(parent, callback);
        }

        // Null when layoutType matches none of the seven ordinals tested above, for example a
        // negative value or any other DetailCardLayout constant, so callers must handle a null
        // holder.
        return viewHolder;
    }
}
