/*
 * Detail-page row showing one image beside one text; both come from the entity as resource names
 * and are resolved on each refresh.
 */
package com.zalvato.android.dynohome.dyno.timeline.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.timeline.entity.DetailLayoutEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;

public class DetailLayoutImageLeftTextRightView extends BaseViewHolder<DetailLayoutEntity, OperationCallback>{

    private static final int LAYOUT = R.layout.time_line_detail_layout_image_left_text_right_view;

    @BindView(R.id.detail_image)
    ImageView mDetailImage;

    @BindView(R.id.detail_text)
    TextView mDetailText;

    public DetailLayoutImageLeftTextRightView(ViewGroup parent, OperationCallback callback) {
        super(LAYOUT, parent, callback);
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void refresh(DetailLayoutEntity data) {
        if (data != null) {
            // Only the first text and image names are used, and the lists must be non-empty or
            // get(0) throws. An unknown name gives id 0, so the view keeps whatever it showed
            // before, which may come from a recycled row.
            int id = mContext.getResources().getIdentifier(data.getTextList().get(0), "string", mContext.getPackageName());
            if (id > 0) {
                mDetailText.setText(mContext.getResources().getString(id));
            }
            // The image name is looked up as a drawable in the app's own package.
            id = mContext.getResources().getIdentifier(data.getImageList().get(0), "drawable", mContext.getPackageName());
            if (id > 0) {
                mDetailImage.setImageResource(id);
            }
        }
    }
}
