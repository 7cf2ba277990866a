/*
 * Fetches the signed-in user's saved addresses from the user service, with the bearer token as the
 * only input. The response data is typed as a List of DynoCloudUserAddressEntity, so the addresses
 * come back together in one list.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUserAddressEntity;

import java.util.List;

import retrofit2.Call;

public class GetUserAddressesOperation extends BaseOperation<DynoCloudEmptyData, List<DynoCloudUserAddressEntity>> {
    @Override
    public Call<DynoCloudResponseEntity<List<DynoCloudUserAddressEntity>>> initCall(DynoCloudEmptyData params) {
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .getUserAddresses("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token());
    }
}
