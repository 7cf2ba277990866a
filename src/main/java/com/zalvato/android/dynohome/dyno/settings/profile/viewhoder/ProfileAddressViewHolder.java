/*
 * Shows one saved user address as a list row and lets the user edit or delete it. refresh copies
 * the row's address entity into six text views and stores the item and its address id in fields.
 * Empty street lines and an incomplete city/state/country/zip line are hidden. The edit and remove
 * handlers are wired once in the constructor and read those fields at click time, so they act on
 * whatever row was bound last. Before the first refresh, both handlers do nothing. A delete goes
 * to the server through RemoveUserAddressOperation, and only a successful reply calls back into
 * the address-editing flow.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.viewhoder;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileListItemEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.RemoveUserAddressOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddressDeleteParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateUserEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUserAddressEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.StringUtils;

public class ProfileAddressViewHolder extends BaseViewHolder<ProfileListItemEntity, ViewHolderCallback> {
    /**
     * Row layout the base class inflates for every instance of this holder.
     */
    private static final int LAYOUT = R.layout.mobile_profile_list_profile_address_view_holder;

    @BindView(R.id.address_name)
    TextView tvAddressName;
    @BindView(R.id.address_type)
    TextView tvAddressType;
    @BindView(R.id.address_street1)
    TextView tvAddressStreet1;
    @BindView(R.id.address_street2)
    TextView tvAddressStreet2;
    @BindView(R.id.address_street3)
    TextView tvAddressStreet3;
    @BindView(R.id.address_detail)
    TextView tvAddressDetail;

    @BindView(R.id.button_edit)
    Button btnEdit;
    @BindView(R.id.button_remove)
    Button btnRemove;

    /**
     * Address id of the most recently bound row. It is null until refresh runs or when the entity
     * carries no id, and the remove button ignores clicks while it is null.
     */
    private String address_id = null;

    /**
     * Row last passed to refresh. The edit handler reads it at click time because the same holder
     * is reused for different rows.
     */
    private ProfileListItemEntity profileListItemEntity = null;

    public ProfileAddressViewHolder(ViewGroup oParent, ViewHolderCallback oCallback) {
        super(LAYOUT, oParent, oCallback);
        // Binding has to come before the listeners below are attached, because the button fields
        // stay null until ButterKnife fills them.
        ButterKnife.bind(this, itemView);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops edit clicks that arrive before any row has been bound.
                if(profileListItemEntity != null)
                    mCallback.doEditAddressDetail(profileListItemEntity.getProfileInfoEntity().getAddress());
            }
        });

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no id there is no address to name in the delete request, so the click is
                // ignored with no feedback.
                if(address_id != null) {
                    DynoCloudAddressDeleteParamsEntity dynoCloudAddressDeleteParamsEntity = new DynoCloudAddressDeleteParamsEntity();
                    dynoCloudAddressDeleteParamsEntity.setAddress_id(address_id);
                    RemoveUserAddressOperation removeUserAddressOperation = new RemoveUserAddressOperation();
                    removeUserAddressOperation.run(dynoCloudAddressDeleteParamsEntity, new OperationCallBack<DynoCloudUpdateUserEntity, DynoCloudUtils.ErrorEvent>() {
                        @Override
                        public void onSuccess(DynoCloudUpdateUserEntity object) {
                            // Only the profile percentage from the reply is logged; nothing else
                            // in the response is used here.
                            LogUtils.LOGD(TAG, "percent = " + object.getProfile_percentage());

                            // Passes null rather than an item, unlike the addresses row in
                            // ProfileItemViewHolder, which passes its own item to the same
                            // callback.
                            mCallback.doEditAddress(null);
                        }

                        @Override
                        public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                            // Failure is only logged; the row stays on screen and the user is not
                            // told.
                            LogUtils.LOGD(TAG, errorEvent.getErrMsg());
                        }
                    });
                }
            }
        });

   }

    @Override
    public void refresh(ProfileListItemEntity oData) {
        profileListItemEntity = oData;

        DynoCloudUserAddressEntity dynoCloudUserAddressEntity = oData.getProfileInfoEntity().getAddress();
        // Stored even when null, which leaves the remove button inert for this row.
        address_id = dynoCloudUserAddressEntity.getAddress_id();
        if(dynoCloudUserAddressEntity.getName() != null)
            tvAddressName.setText(dynoCloudUserAddressEntity.getName());
        else
            tvAddressName.setText("");

        // The two arrays are parallel. The server value is looked up in one, and the label at the
        // same index in the other is shown, so both must keep the same order and length.
        Resources resources = MainApplication.getInstance().getResources();
        String addressTypes[] = resources.getStringArray(R.array.address_type);
        String addressTypesFromServer[] = resources.getStringArray(R.array.address_type_fromserver);
        String addressType = dynoCloudUserAddressEntity.getAddress_type();
        if(addressType != null) {
            // If the server type matches entry 1 of the server array, entry 1 of the display array
            // is shown. An unmatched value gives a negative index here and clears the label.
            int index = StringUtils.getStringArrayIndex(addressType, addressTypesFromServer);
            if (index >= 0)
                tvAddressType.setText(addressTypes[index]);
            else
                tvAddressType.setText("");
        }
        else
            tvAddressType.setText("");

        String street = dynoCloudUserAddressEntity.getLine_1();
        // A null or empty line is cleared and set to GONE, so a recycled row neither keeps an old
        // line nor leaves a blank gap.
        if (street != null && !street.equals("")) {
            tvAddressStreet1.setText(dynoCloudUserAddressEntity.getLine_1());
            tvAddressStreet1.setVisibility(View.VISIBLE);
        } else {
            tvAddressStreet1.setText("");
            tvAddressStreet1.setVisibility(View.GONE);
        }

        street = dynoCloudUserAddressEntity.getLine_2();
        if (street != null && !street.equals("")) {
            tvAddressStreet2.setText(dynoCloudUserAddressEntity.getLine_2());
            tvAddressStreet2.setVisibility(View.VISIBLE);
        } else {
            tvAddressStreet2.setText("");
            tvAddressStreet2.setVisibility(View.GONE);
        }

        street = dynoCloudUserAddressEntity.getLine_3();
        if (street != null && !street.equals("")) {
            tvAddressStreet3.setText(dynoCloudUserAddressEntity.getLine_3());
            tvAddressStreet3.setVisibility(View.VISIBLE);
        } else {
            tvAddressStreet3.setText("");
            tvAddressStreet3.setVisibility(View.GONE);
        }

        // The detail line is shown only when city, state, country and zip are all present
        if (dynoCloudUserAddressEntity.getCity() == null || dynoCloudUserAddressEntity.getCity().equals("") ||
            dynoCloudUserAddressEntity.getState_province_county() == null || dynoCloudUserAddressEntity.getState_province_county().equals("") ||
            dynoCloudUserAddressEntity.getCountry() == null || dynoCloudUserAddressEntity.getCountry().equals("") ||
            dynoCloudUserAddressEntity.getZip_postcode() == null || dynoCloudUserAddressEntity.getZip_postcode().equals("")) {
            tvAddressDetail.setText("");
            tvAddressDetail.setVisibility(View.GONE);
        } else {
            // City Springfield, state IL, country US and zip 62701 give "Springfield, IL, US
            // 62701".
            String address = dynoCloudUserAddressEntity.getCity() + ", " + dynoCloudUserAddressEntity.getState_province_county() + ", " + dynoCloudUserAddressEntity.getCountry() + " " + dynoCloudUserAddressEntity.getZip_postcode();
            tvAddressDetail.setText(address);
            tvAddressDetail.setVisibility(View.VISIBLE);
        }
    }
}
