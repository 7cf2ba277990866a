/*
 * Sends a user-profile update built from a map of field names to values. When the server reports
 * success, it writes the same values into the local UserProfile singleton. initCall chooses the
 * request shape by map size and also stores the map in a field. For that reason,
 * onSuccessOperation must run after initCall on the same instance to see the values that were
 * sent.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiServiceUser;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateUserEntity;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 如果是要上传多个参数，那么params的长度>1
 * 如果是单个参数上传，那么params的长度=1
 */
public class UpdateUserInfoOperation extends BaseOperation<Map<String, String>, DynoCloudUpdateUserEntity> {

    /**
     * Set by initCall and read by onSuccessOperation; it stays null until initCall has run.
     */
    private Map<String, String> params;


    @Override
    public Call<DynoCloudResponseEntity<DynoCloudUpdateUserEntity>> initCall(Map<String, String> _mParams) {
        params = _mParams;
        String key = "";
        String value = "";
        // Stays null when the map is empty or its only key is empty, and that null is what
        // initCall returns.
        Call call = null;
        if (_mParams.size() == 0){
            LogUtils.LOGE(TAG, "parameter is empty");
        }else if (_mParams.size() == 1){
            //此处只是获取单个参数上传的名称和值
            for (Map.Entry<String, String> e: _mParams.entrySet()) {
                key = e.getKey();
                value = e.getValue();
            }

            // Example: {city=Lyon} becomes the JSON body {"parameter":"city","city":"Lyon"}, which
            // names the changed field next to its value.
            if (!key.equals("")){
                JsonObject gsonObject = new JsonObject();
                gsonObject.addProperty("parameter", key);
                gsonObject.addProperty(key, value);
                LogUtils.LOGD(TAG, "key = " + _mParams.keySet().toString() + " value = " + _mParams.values().toString());

                DynoCloudApiServiceUser service = DynoCloudApiService.getDynoCloudApiServiceUser();
                call = service.updateUser("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), gsonObject);
            }else {
                LogUtils.LOGE(TAG, "parameter key is empty");
            }
        }else {
            // With two or more entries the body is a flat object, with no "parameter" name, sent
            // to updateUserMulti. For example, {a=1, b=2} becomes {"a":"1","b":"2"}.
            JsonObject gsonObject = new JsonObject();
            for (Map.Entry<String, String> e: _mParams.entrySet()) {
                gsonObject.addProperty(e.getKey(), e.getValue());
            }

            LogUtils.LOGD(TAG, "parameters = " + _mParams.toString());
            DynoCloudApiServiceUser service = DynoCloudApiService.getDynoCloudApiServiceUser();
            call = service.updateUserMulti("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), gsonObject);
        }

        return call;
    }

    @Override
    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<DynoCloudUpdateUserEntity>> response, OperationCallBack cb){
        // Each key is used as the name of a declared field of UserProfile and set by reflection to
        // its string value. A key with no matching field only prints a stack trace; the loop moves
        // on and super.onSuccessOperation is still called.
        for (Map.Entry<String, String> e: params.entrySet()) {
            try {
                Class cl = Class.forName("com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile");
                Field f = cl.getDeclaredField(e.getKey());
                f.setAccessible(true);
                f.set(UserProfile.getUserProfile(), e.getValue());
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }
        return super.onSuccessOperation(response, cb);
    }
}
