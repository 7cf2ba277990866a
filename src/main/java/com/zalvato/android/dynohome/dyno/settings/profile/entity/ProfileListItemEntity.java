/*
 * Holds one row of the profile settings list: the view holder kind that draws it, the kind of data
 * it shows, and the profile info it carries.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.entity;

import com.zalvato.android.dynohome.dyno.settings.profile.ProfileUtils;
import com.zalvato.android.dynohome.ui.recyclerview.BaseEntityInterface;

public class ProfileListItemEntity implements BaseEntityInterface {

    ProfileUtils.ViewHolderType viewType;
    ProfileUtils.DataType dataType;
    ProfileInfoEntity profileInfoEntity;

    /**
     * Returns the ordinal of viewType, so the declaration order of ViewHolderType constants fixes
     * these numbers; throws NullPointerException if setViewType was never called.
     */
    @Override
    public int getViewType () {
        return viewType.ordinal();
    }

    public void setViewType(ProfileUtils.ViewHolderType viewType) {
        this.viewType = viewType;
    }

    public ProfileUtils.DataType getDataType() {
        return dataType;
    }

    public void setDataType(ProfileUtils.DataType dataType) {
        this.dataType = dataType;
    }

    public ProfileInfoEntity getProfileInfoEntity() {
        return profileInfoEntity;
    }

    public void setProfileInfoEntity(ProfileInfoEntity profileInfoEntity) {
        this.profileInfoEntity = profileInfoEntity;
    }

}
