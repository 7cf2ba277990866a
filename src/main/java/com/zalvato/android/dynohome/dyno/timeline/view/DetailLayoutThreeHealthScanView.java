/*
 * Shows the three-step health scan progress row in the timeline detail list. On each refresh it
 * reads how many scans are done from the callback and writes that count into the label.
 * handleCheckedNum then marks each of the three scan images as finished, active or inactive, and
 * leaves only the next pending step enabled. Tapping an enabled image asks the callback to open
 * the capture view. When the callback reports the show-time status, all three images are disabled
 * after the step logic has run.
 */
package com.zalvato.android.dynohome.dyno.timeline.view;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.timeline.detailpage.DetailViewHolderCallback;
import com.zalvato.android.dynohome.dyno.timeline.entity.DetailLayoutEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;

public class DetailLayoutThreeHealthScanView extends BaseViewHolder<DetailLayoutEntity, DetailViewHolderCallback> {
    @BindView(R.id.scan_image_1)
    ImageView mScanImage1;
    @BindView(R.id.scan_image_2)
    ImageView mScanImage2;
    @BindView(R.id.scan_image_3)
    ImageView mScanImage3;
    @BindView(R.id.checked_num)
    TextView mText;

    /**
     * Count of finished scans, taken from mCallback.getTaskStatus() at each refresh;
     * handleCheckedNum reads this field, so it has to be set before that call.
     */
    private int mCheckNum = 0;

    public DetailLayoutThreeHealthScanView(ViewGroup parent, DetailViewHolderCallback callback) {
        super(R.layout.time_line_detail_layout_three_health_scan_view, parent, callback);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void refresh(DetailLayoutEntity data) {
        mCheckNum = mCallback.getTaskStatus();
        Resources res = mContext.getResources();
        String finishedNum = String.format(
                res.getString(R.string.three_time_health_scan_finished_num), mCheckNum);

        mText.setText(finishedNum);
        handleCheckedNum();
        // This runs after handleCheckedNum so that its disabling wins; in the other order, the
        // step logic would enable the active image again.
        if(mCallback.getShowTimeStatus()) {
            mScanImage1.setEnabled(false);
            mScanImage2.setEnabled(false);
            mScanImage3.setEnabled(false);
        }
    }

    @OnClick({R.id.scan_image_1, R.id.scan_image_2, R.id.scan_image_3})
    public void onScanClicked() {
        mCallback.switchToCaptureView();
    }

    private void handleCheckedNum() {
        // Zero or any negative count means no scan is done, so step 1 is active and is the only
        // enabled image. Counts above 3 match no branch and leave the images as the previous
        // refresh set them.
        if (mCheckNum <= 0) {
            mScanImage1.setImageResource(R.drawable.time_line_scan_1_active);
            mScanImage2.setImageResource(R.drawable.time_line_scan_2_inactive);
            mScanImage3.setImageResource(R.drawable.time_line_scan_3_inactive);
            mScanImage1.setEnabled(true);
            mScanImage2.setEnabled(false);
            mScanImage3.setEnabled(false);
        } else if (mCheckNum == 1) {
            mScanImage1.setEnabled(false);
            mScanImage2.setEnabled(true);
            mScanImage3.setEnabled(false);
            mScanImage1.setImageResource(R.drawable.time_line_scan_finished_icon);
            mScanImage2.setImageResource(R.drawable.time_line_scan_2_active);
            mScanImage3.setImageResource(R.drawable.time_line_scan_3_inactive);
        } else if (mCheckNum == 2) {
            mScanImage1.setEnabled(false);
            mScanImage2.setEnabled(false);
            mScanImage3.setEnabled(true);
            mScanImage1.setImageResource(R.drawable.time_line_scan_finished_icon);
            mScanImage2.setImageResource(R.drawable.time_line_scan_finished_icon);
            mScanImage3.setImageResource(R.drawable.time_line_scan_3_active);
        } else if (mCheckNum == 3) {
            mScanImage1.setImageResource(R.drawable.time_line_scan_finished_icon);
            mScanImage2.setImageResource(R.drawable.time_line_scan_finished_icon);
            mScanImage3.setImageResource(R.drawable.time_line_scan_finished_icon);
            mScanImage1.setEnabled(false);
            mScanImage2.setEnabled(false);
            mScanImage3.setEnabled(false);
        }
    }
}
