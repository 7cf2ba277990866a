/*
 * Builds view holders for the adapters from a parent, an id and a callback.
 */
package com.zalvato.android.dynohome.ui.recyclerview;

import android.view.ViewGroup;

public interface ViewHolderFactory<T, P extends OperationCallback> {

    /**
     * Produce viewholder
     */
    T newInstance(ViewGroup parent, int layoutId, P callback);

}
