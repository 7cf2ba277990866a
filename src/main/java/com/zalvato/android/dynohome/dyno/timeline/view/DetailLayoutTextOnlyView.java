/*
 * Detail-page row showing one text. The text is named by the first entry of the entity's text list
 * and resolved as a string resource; an empty list throws and an unknown name leaves the previous
 * text.
 */
package com.zalvato.android.dynohome.dyno.timeline.view;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.timeline.entity.DetailLayoutEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;

import java.util.Calendar;

public class DetailLayoutTextOnlyView extends BaseViewHolder<DetailLayoutEntity, OperationCallback>{

    private static final int LAYOUT = R.layout.time_line_detail_layout_text_only_view;

    @BindView(R.id.text)
    TextView mText;

    public DetailLayoutTextOnlyView(ViewGroup parent, OperationCallback callback) {
        super(LAYOUT, parent, callback);
        ButterKnife.bind(this,itemView);
    }

    @Override
    public void refresh(DetailLayoutEntity data) {
        if (data != null) {
            int id = mContext.getResources().getIdentifier(data.getTextList().get(0), "string", mContext.getPackageName());
            if (id > 0) {
                // For this resource the string is a format filled with a number from the user's
                // age: 170 minus age, e.g. age 40 gives 130, or 110 when no usable birthday
                // exists.
                if (data.getTextList().get(0).equals("recommend_sport_time_hypertension")) {
                    int age = -1;
                    String birthday = UserProfile.getUserProfile().getBirthday();
                    // The birthday must be longer than four characters. Its first four are parsed
                    // as the year, so a non-numeric prefix throws NumberFormatException. Age is
                    // the difference of calendar years, so the day of birth is ignored.
                    if (birthday != null && birthday.length() > 4) {
                        int year  = Integer.parseInt(birthday.substring(0,4));
                        Calendar c = Calendar.getInstance();
                        age = c.get(Calendar.YEAR) - year;
                    }
                    String text;
                    // age stays -1 without a birthday; a birth year after the current year also
                    // gives a negative age and lands here.
                    if (age < 0) {
                        text = String.format(mContext.getResources().getString(id), 110);
                        mText.setText(text);
                    } else {
                        text = String.format(mContext.getResources().getString(id), 170 - age);
                        mText.setText(text);
                    }
                } else {
                    mText.setText(mContext.getResources().getString(id));
                }
            }
        }
    }

}
