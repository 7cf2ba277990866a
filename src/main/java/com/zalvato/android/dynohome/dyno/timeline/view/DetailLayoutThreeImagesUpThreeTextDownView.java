/*
 * Fills a timeline detail row of three images above three texts from a DetailLayoutEntity whose
 * text and image lists hold resource names, not ids. Each name is looked up at runtime as a string
 * or drawable in the app package. A name that resolves to nothing is skipped, and its view keeps
 * what it showed before. One known text key is a format string that receives a number derived from
 * the user's birth year.
 */
package com.zalvato.android.dynohome.dyno.timeline.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.timeline.entity.DetailLayoutEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;

import java.util.Calendar;

public class DetailLayoutThreeImagesUpThreeTextDownView extends BaseViewHolder<DetailLayoutEntity, OperationCallback> {
    @BindView(R.id.image1)
    ImageView image1;
    @BindView(R.id.image2)
    ImageView image2;
    @BindView(R.id.image3)
    ImageView image3;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.text2)
    TextView text2;
    @BindView(R.id.text3)
    TextView text3;

    public DetailLayoutThreeImagesUpThreeTextDownView(ViewGroup parent, OperationCallback callback) {
        super(R.layout.time_line_detail_three_image_up_three_text_down, parent, callback);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void refresh(DetailLayoutEntity data) {
        // A null entity leaves all six views unchanged. Both lists must hold at least three
        // entries, because indexes 0 to 2 are read without a size check.
        if (data != null) {
            // getIdentifier returns 0 when no resource has that name, and the > 0 test turns that
            // into a skip.
            int t1 = mContext.getResources().getIdentifier(data.getTextList().get(0), "string", mContext.getPackageName());
            if (t1 > 0) {
                text1.setText(mContext.getResources().getString(t1));
            }

            int image1Id = mContext.getResources().getIdentifier(data.getImageList().get(0), "drawable", mContext.getPackageName());
            if(image1Id > 0) {
                image1.setImageResource(image1Id);
            }

            int t2 = mContext.getResources().getIdentifier(data.getTextList().get(1), "string", mContext.getPackageName());
            if (t2 > 0) {
                text2.setText(mContext.getResources().getString(t2));
            }

            int image2Id = mContext.getResources().getIdentifier(data.getImageList().get(1), "drawable", mContext.getPackageName());
            if(image2Id > 0) {
                image2.setImageResource(image2Id);
            }

            int t3 = mContext.getResources().getIdentifier(data.getTextList().get(2), "string", mContext.getPackageName());
            if (t3 > 0) {
                // Only this key gets a number formatted into it; any other third text is shown as
                // the plain string.
                if (data.getTextList().get(2).equals("sport_time_heart_rate_hypertension")) {
                    String birthday = UserProfile.getUserProfile().getBirthday();
                    int age = -1;
                    // The first four characters of the birthday are read as the birth year. The
                    // string must therefore be longer than four characters and start with digits,
                    // or parseInt throws.
                    if (birthday != null && birthday.length() > 4) {
                        int bornYear = Integer.parseInt(birthday.substring(0, 4));
                        Calendar calendar = Calendar.getInstance();
                        int currentYear = calendar.get(Calendar.YEAR);
                        age = currentYear - bornYear;
                    }
                    // A missing or short birthday, or a birth year after the current year, leaves
                    // age negative and gives the fixed value 110. Otherwise the value is 170 minus
                    // age, so an age of 40 is formatted as 130.
                    if (age < 0) {
                        String filter3 = String.format(mContext.getResources().getString(t3), 110);
                        text3.setText(filter3);
                    } else {
                        String filter3 = String.format(mContext.getResources().getString(t3), 170-age);
                        text3.setText(filter3);
                    }
                } else {
                    text3.setText(mContext.getResources().getString(t3));
                }
            }

            int image3Id = mContext.getResources().getIdentifier(data.getImageList().get(2), "drawable", mContext.getPackageName());
            if(image3Id > 0) {
                image3.setImageResource(image3Id);
            }
        }
    }
}
