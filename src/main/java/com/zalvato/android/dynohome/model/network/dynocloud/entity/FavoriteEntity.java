package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import java.util.List;

/**
 * Body of /users/updateFavoriteList: the whole favourite list after a change, under the same
 * favorite_list key the profile is read with.
 */
public class FavoriteEntity {

    /**
     * This carries the full list, not the change, so every favourite that is kept must be in it.
     */
    private List<String> favorite_list;

    public void setFavorite_list(List<String> favorite_list) {
        this.favorite_list = favorite_list;
    }
}
