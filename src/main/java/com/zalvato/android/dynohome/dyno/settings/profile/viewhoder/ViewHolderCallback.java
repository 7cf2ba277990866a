/*
 * Declares what profile list view holders can ask of their host: report that data changed, open an
 * editor for a text, picker, phone number, password or address item, or go to calibration. Only
 * address-detail editing takes an address entity instead of a list item.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.viewhoder;

import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileListItemEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUserAddressEntity;
import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;

public interface ViewHolderCallback extends OperationCallback {

    void notifyDataChanged();

    void doEditText(ProfileListItemEntity profileEntity);

    void doEditPicker(ProfileListItemEntity profileEntity);

    void doEditPhoneNumber(ProfileListItemEntity profileEntity);

    void doEditPassword(ProfileListItemEntity profileEntity);

    void doEditAddress(ProfileListItemEntity profileEntity);

    void doEditAddressDetail(DynoCloudUserAddressEntity profileEntity);

    void goCalibration();

}
