/*
 * Keeps one handler per caller class in a static map and forwards the outcome of a favourite
 * request to that class's current listener. Callers register with getInstance(Class, listener) and
 * then call performFavouriteOperation. The one-argument getInstance only looks a handler up, and
 * it returns null if the class never registered.
 */
package com.zalvato.android.dynohome.dyno.results;

import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.FavoriteOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.FavoriteEntity;

import java.util.HashMap;

/**
 * Runs favourite operations and reports the result to a listener, one handler per class.
 */
public class FavouriteOperationHandler {

    private static final String TAG = "FavouriteOperationHandl";
    /**
     * Replaced on every two-argument getInstance call and read only when a reply arrives. A reply
     * therefore goes to whichever listener is registered at that moment, not to the one set when
     * the request started.
     */
    private FavouriteOperationListener favouriteOperationListener;
    /**
     * Keyed by caller class; the listener is the one last registered for that class.
     */
    private static HashMap<Class, FavouriteOperationHandler> instanceMap = new HashMap<Class, FavouriteOperationHandler>();

    private FavouriteOperationHandler(FavouriteOperationListener favouriteOperationListener) {
        this.favouriteOperationListener = favouriteOperationListener;
    }

    /**
     * A second call with the same class returns the existing handler with the new listener.
     */
    public static FavouriteOperationHandler getInstance(Class classType, FavouriteOperationListener favouriteOperationListener) {
        if (instanceMap.get(classType) == null) {
            FavouriteOperationHandler FavouriteOperationHandler = new FavouriteOperationHandler(favouriteOperationListener);
            instanceMap.put(classType, FavouriteOperationHandler);
        }
        // Runs for new and existing entries alike, so registering a class again swaps its listener
        // but keeps the same handler object.
        instanceMap.get(classType).favouriteOperationListener = favouriteOperationListener;
        return instanceMap.get(classType);
    }

    public static FavouriteOperationHandler getInstance(Class classType) {
        return instanceMap.get(classType);
    }

    public void performFavouriteOperation(FavoriteEntity favoriteEntity) {
        // A fresh FavoriteOperation is made for each call. The error event passed to onFail is not
        // handed on, so the listener learns only success or failure.
        FavoriteOperation favoriteOperation = new FavoriteOperation();
        favoriteOperation.run(favoriteEntity, new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(DynoCloudEmptyData data) {
                // With a null listener the reply is dropped.
                if (favouriteOperationListener != null) {
                    favouriteOperationListener.onFavouriteSuccess();
                }
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                if (favouriteOperationListener != null) {
                    favouriteOperationListener.onFavouriteFailed();
                }
            }
        });
    }

    public interface FavouriteOperationListener {
        public void onFavouriteSuccess();

        public void onFavouriteFailed();
    }
}
