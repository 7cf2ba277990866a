/*
 * Detail-page row with a text above an image; both are resource names taken from the entity and
 * looked up on each refresh.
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

public class DetailLayoutTextUpImageDownView extends BaseViewHolder<DetailLayoutEntity, OperationCallback>{

    private static final int LAYOUT = R.layout.time_line_detail_layout_text_up_image_down_view;

    @BindView(R.id.detail_text)
    TextView mDetailText;

    @BindView(R.id.detail_image)
    ImageView mDetailImage;

    public DetailLayoutTextUpImageDownView(ViewGroup parent, OperationCallback callback) {
        super(LAYOUT, parent, callback);
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void refresh(DetailLayoutEntity data) {
        if (data != null) {

            // Uses the first text entry as a string resource name; an empty list throws from
            // get(0), and id 0 for an unknown name keeps the old text.
            int id = mContext.getResources().getIdentifier(data.getTextList().get(0), "string", mContext.getPackageName());
            if (id > 0) {
                mDetailText.setText(mContext.getResources().getString(id));
            }

            // The first image entry names a drawable in this package; when nothing matches, the
            // previous image stays.
            id = mContext.getResources().getIdentifier(data.getImageList().get(0), "drawable", mContext.getPackageName());
            if (id > 0) {
                mDetailImage.setImageResource(id);
            }
        }
    }
}
