/*
 * Renders one generic profile field row: a name, a value or description, an optional unit, a right
 * arrow, and a click action chosen by the row's data type. refresh maps server codes for title,
 * gender and race to display labels through parallel string arrays. When the entity has no value,
 * it falls back to the description, shown in red when that equals the edit or empty placeholder.
 * It also decides per data type whether the arrow shows and which ViewHolderCallback method a row
 * tap calls. All of this comes from the item passed in, and nothing is kept between binds.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.viewhoder;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileUtils;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileListItemEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.zalvato.android.dynohome.utils.StringUtils;

public class ProfileItemViewHolder extends BaseViewHolder<ProfileListItemEntity, ViewHolderCallback> {
    private static final int LAYOUT = R.layout.mobile_profile_list_profile_item_view_holder;

    @BindView(R.id.profile_item_layout)
    RelativeLayout rlProfileItem;

    @BindView(R.id.profile_name)
    TextView tvProfileName;
    @BindView(R.id.profile_value)
    TextView tvProfileValue;
    @BindView(R.id.profile_unit)
    TextView tvProfileUnit;
    @BindView(R.id.arrow_right)
    ImageView ivArrowRight;

    /**
     * No listener is set here, because the click target depends on the data type of each bound
     * item.
     */
    public ProfileItemViewHolder(ViewGroup oParent, ViewHolderCallback oCallback) {
       super(LAYOUT, oParent, oCallback);
       ButterKnife.bind(this, itemView);
    }

    /**
     * oData is final because the listeners created below capture it. Each rebind installs a fresh
     * listener bound to the new item.
     */
    @Override
    public void refresh(final ProfileListItemEntity oData) {
        Resources resources = MainApplication.getInstance().getResources();

        String name = ProfileUtils.getNameValue(oData.getProfileInfoEntity().getName());
        if(name != null)
            tvProfileName.setText(name);
        else
            tvProfileName.setText("");

        // Any non-null value takes this branch, even an empty string. Only null falls through to
        // the description branch.
        String value = oData.getProfileInfoEntity().getValue();
        if(value != null) {
            if(oData.getDataType() == ProfileUtils.DataType.TITLE) {
                LogUtils.LOGD(TAG, "sTitle = " + value);
                String[] titleServer = resources.getStringArray(R.array.title_server);
                String[] title = resources.getStringArray(R.array.title);
                // title_server and title are parallel: a code at index 2 of the server array shows
                // the label at index 2. A code not found clears the value.
                int index = StringUtils.getStringArrayIndex(value, titleServer);
                if(index >= 0)
                    tvProfileValue.setText(title[index]);
                else
                    tvProfileValue.setText("");
            }
            else if(oData.getDataType() == ProfileUtils.DataType.GENDER) {
                LogUtils.LOGD(TAG, "sGender = " + value);
                String[] genders = resources.getStringArray(R.array.genders);
                String[] gendersServer = resources.getStringArray(R.array.genders_server);
                String[] gendersFromServer = resources.getStringArray(R.array.genders_fromserver);
                // A gender code is tried against genders_server first and then genders_fromserver,
                // and both lookups index into the same genders array. All three arrays must
                // therefore stay aligned.
                int index = StringUtils.getStringArrayIndex(value, gendersServer);
                if(index >= 0) {
                    tvProfileValue.setText(genders[index]);
                }
                else {
                    index = StringUtils.getStringArrayIndex(value, gendersFromServer);
                    if (index >= 0)
                        tvProfileValue.setText(genders[index]);
                    else
                        tvProfileValue.setText("");
                }
            }
            else if(oData.getDataType() == ProfileUtils.DataType.RACE) {
                LogUtils.LOGD(TAG, "sRace = " + value);
                String[] races_server = resources.getStringArray(R.array.races_server);
                String[] races = resources.getStringArray(R.array.races);
                int index = StringUtils.getStringArrayIndex(value, races_server);
                if(index >= 0) {
                    tvProfileValue.setText(races[index]);
                }
                else
                    tvProfileValue.setText("");
            }
            else if(oData.getDataType() == ProfileUtils.DataType.PHONE_NUMBERS) {
                // For the phone numbers row, the value itself is not shown; the edit prompt string
                // is displayed instead.
                tvProfileValue.setText(resources.getString(R.string.mobile_profile_edit));
                tvProfileValue.setTextColor(resources.getColor(R.color.defaultTextColor));
            }
            else
                tvProfileValue.setText(value);
            tvProfileValue.setTextColor(resources.getColor(R.color.defaultTextColor));

            // The unit is prefixed with a space so it reads apart from the value, and a null unit
            // clears the field.
            String unit = ProfileUtils.getNameValue(oData.getProfileInfoEntity().getUnit());
            LogUtils.LOGD(TAG, "value = " + value);
            LogUtils.LOGD(TAG, "unit = " + unit);
            if(unit != null) {
                tvProfileUnit.setText(" " + unit);
            }
            else
                tvProfileUnit.setText("");
        }
        else {
            String description = ProfileUtils.getNameValue(oData.getProfileInfoEntity().getDescription());
            if(description != null) {
                tvProfileValue.setText(description);
                // A description equal to the edit or empty placeholder is shown in red. For
                // addresses, it is red only while KEY_ADDRESS_EDIT is true, and that flag defaults
                // to true when never stored.
                if (description.equals(resources.getString(R.string.mobile_profile_edit)) ||
                    description.equals(resources.getString(R.string.mobile_profile_empty))) {
                    if(oData.getDataType() == ProfileUtils.DataType.ADDRESSES) {
                        boolean isAddressEdit = (Boolean) SPUtils.get("KEY_ADDRESS_EDIT", true);
                        if(!isAddressEdit)
                            tvProfileValue.setTextColor(resources.getColor(R.color.defaultTextColor));
                        else
                            tvProfileValue.setTextColor(resources.getColor(R.color.colorRed));
                    }
                    else
                        tvProfileValue.setTextColor(resources.getColor(R.color.colorRed));
                } else {
                    tvProfileValue.setTextColor(resources.getColor(R.color.defaultTextColor));
                }
            }
            else {
                tvProfileValue.setText("");
                tvProfileValue.setTextColor(resources.getColor(R.color.defaultTextColor));
            }

            // The description branch never shows a unit, which also clears any unit left by a
            // previous item.
            tvProfileUnit.setText("");
        }

        // These four types get an INVISIBLE arrow, which keeps its layout space unlike GONE. None
        // of them appears in the click branches below, so they end in the final branch with no
        // handler.
        if(oData.getDataType() == ProfileUtils.DataType.PTT ||
           oData.getDataType() == ProfileUtils.DataType.HEART_RATE ||
           oData.getDataType() == ProfileUtils.DataType.SYSTOLIC ||
           oData.getDataType() == ProfileUtils.DataType.DIASTOLIC) {
            ivArrowRight.setVisibility(View.INVISIBLE);
        }
        else {
            ivArrowRight.setVisibility(View.VISIBLE);
        }

        // Free-text fields open the text editor through doEditText.
        if(oData.getDataType() == ProfileUtils.DataType.FIRST_NAME || oData.getDataType() == ProfileUtils.DataType.LAST_NAME ||
           oData.getDataType() == ProfileUtils.DataType.PHONE_NUMBER_CELL || oData.getDataType() == ProfileUtils.DataType.PHONE_NUMBER_HOME ||
           oData.getDataType() == ProfileUtils.DataType.PHONE_NUMBER_OFFICE) {
            rlProfileItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.doEditText(oData);
                }
            });
        }
        else if(oData.getDataType() == ProfileUtils.DataType.TITLE || oData.getDataType() == ProfileUtils.DataType.BIRTHDAY ||
                oData.getDataType() == ProfileUtils.DataType.GENDER || oData.getDataType() == ProfileUtils.DataType.RACE ||
                oData.getDataType() == ProfileUtils.DataType.HEIGHT || oData.getDataType() == ProfileUtils.DataType.ARM_LENGTH ||
                oData.getDataType() == ProfileUtils.DataType.STEP_LENGTH) {
            // Fields with a fixed set or range of values open a picker through doEditPicker.
            rlProfileItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.doEditPicker(oData);
                }
            });
        }
        else if(oData.getDataType() == ProfileUtils.DataType.PASSWORD) {
            // The password row has its own editor callback.
            rlProfileItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.doEditPassword(oData);
                }
            });
        }
        else if(oData.getDataType() == ProfileUtils.DataType.PHONE_NUMBERS) {
            // The phone numbers row opens phone-number editing for the whole set.
            rlProfileItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.doEditPhoneNumber(oData);
                }
            });
        }
        else if(oData.getDataType() == ProfileUtils.DataType.ADDRESSES) {
            // The addresses row hands its own item to doEditAddress.
            rlProfileItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.doEditAddress(oData);
                }
            });
        }
        else {
            // The listener is cleared because holders are recycled; otherwise a row could keep the
            // handler from a field bound earlier.
            rlProfileItem.setOnClickListener(null);
        }
    }
}
