/*
 * Detail-page row holding one scan button whose state follows the callback: when
 * getShowTimeStatus() is true the button is grey and disabled, otherwise blue and enabled. A click
 * asks the callback to switch to the capture view.
 */
package com.zalvato.android.dynohome.dyno.timeline.view;

import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.timeline.detailpage.DetailViewHolderCallback;
import com.zalvato.android.dynohome.dyno.timeline.entity.DetailLayoutEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;

public class DetailLayoutHealthScanView extends BaseViewHolder<DetailLayoutEntity, DetailViewHolderCallback> {

    private static final int LAYOUT = R.layout.time_line_detail_layout_health_scan_view;

    @BindView(R.id.scan_button)
    Button mScan;

    public DetailLayoutHealthScanView(ViewGroup parent, DetailViewHolderCallback callback) {
        super(LAYOUT, parent, callback);
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void refresh(DetailLayoutEntity data) {
        // Reads mCallback without a null check, so a callback must be supplied; the entity passed
        // in is not used.
        if (mCallback.getShowTimeStatus()) {
            mScan.setBackgroundColor(mContext.getResources().getColor(R.color.colorScrollBarGrey));
            mScan.setEnabled(false);
        } else {
            mScan.setBackgroundColor(mContext.getResources().getColor(R.color.colorBlueType2));
            mScan.setEnabled(true);
        }
    }

    /**
     * A disabled button gets no clicks, so this runs only in the enabled, blue state.
     */
    @OnClick(R.id.scan_button)
    public void onScanClick() {
        if (mCallback != null) {
            mCallback.switchToCaptureView();
        }
    }
}
