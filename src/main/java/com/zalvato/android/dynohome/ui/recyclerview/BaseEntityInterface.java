package com.zalvato.android.dynohome.ui.recyclerview;

/**
 * Items shown by the list adapters, each reporting the view type its holder is built for.
 */
public interface BaseEntityInterface {

    /**
     * Entity type used for RecyclerView bind view
     */
    int getViewType();

}
