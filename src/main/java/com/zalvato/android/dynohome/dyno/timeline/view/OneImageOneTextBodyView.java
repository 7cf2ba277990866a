package com.zalvato.android.dynohome.dyno.timeline.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.timeline.entity.CardEntity;
import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils;

/**
 * Task card body shared by the food, life, sport, health scan and three-times health scan cards:
 * one image and one line of text, both named in the profile file (briefImage, briefTitle) and
 * looked up as resources by BaseBodyView. Tapping the body opens the card's detail page.
 */
public class OneImageOneTextBodyView extends BaseBodyView<CardEntity> {

    ImageView mBriefImage;

    TextView mBriefTitle;

    public OneImageOneTextBodyView(ViewGroup parent, ViewHolderCallback callback) {
        super(parent, callback);
    }

    @Override
    public int getSubLayoutResId() {
        return R.layout.time_line_one_image_one_text_body_view;
    }

    @Override
    public void initView() {
        mBriefImage = (ImageView) mSubView.findViewById(R.id.brief_image);
        mBriefTitle = (TextView) mSubView.findViewById(R.id.brief_title);
    }

    @Override
    public void refreshUI() {
        if (mData == null) {
            return;
        }
        // BaseBodyView colours the title bar of every type but the three-times scan, which is a
        // health scan task as well.
        if (mData.getViewType() == TimeLineUtils.CardType.THREE_TIMES_HEALTH_SCAN.ordinal()) {
            mBodyUpPart.setBackgroundColor(mContext.getResources().getColor(R.color.colorTimeLineBlue));
            mBodyTitle.setText(R.string.health_scan_tips);
        }

        // A 0 id means no image; GONE rather than a blank image lets the text take the space.
        int image = getBriefImage();
        if (image != 0) {
            mBriefImage.setVisibility(View.VISIBLE);
            mBriefImage.setImageResource(image);
        } else {
            mBriefImage.setVisibility(View.GONE);
        }

        String title = getBriefTitle();
        // A null title clears the text, so a recycled row never keeps the previous card's title.
        mBriefTitle.setText(title != null ? title : "");
    }
}
