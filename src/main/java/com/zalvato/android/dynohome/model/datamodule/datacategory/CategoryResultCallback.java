/*
 * Holds the most recent result handed over by a category analyser and receives its update calls;
 * the overload that takes an Observer does nothing unless a subclass overrides it.
 */
package com.zalvato.android.dynohome.model.datamodule.datacategory;

import com.zalvato.android.dynohome.model.datamodule.Observer;

public abstract class CategoryResultCallback<P> {

    /**
     * Stays null until the owning category's setResult runs, so a callback that reads it before
     * the first analysis gets null.
     */
    private P categoryData = null;

    public P getCategoryData() {
        return categoryData;
    }

    public void setCategoryData(P categoryData) {
        this.categoryData = categoryData;
    }

    public abstract void onResultUpdate();

    public void onResultUpdate(Observer observer) {
    }
}
