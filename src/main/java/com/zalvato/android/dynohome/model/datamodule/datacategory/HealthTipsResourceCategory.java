/*
 * Subclasses implement analyseResourceData, call setResult with their output, and then call
 * onResultUpdated, so the shared callback holds the data before it is notified.
 */
package com.zalvato.android.dynohome.model.datamodule.datacategory;

import com.zalvato.android.dynohome.model.datamodule.DataResource;
import com.zalvato.android.dynohome.model.datamodule.Observer;

/**
 * Base class of the different categories.
 */
public abstract class HealthTipsResourceCategory<T> {

    private CategoryResultCallback mCallback;
    private T mResult;

    public HealthTipsResourceCategory(CategoryResultCallback callback) {
        this.mCallback = callback;
        this.mResult = null;
    }

    public T getResult() {
        return this.mResult;
    }

    /**
     * Writes the result both here and into the callback, so getResult and the callback's
     * getCategoryData stay in step; a null callback throws here.
     */
    public void setResult(T result) {
        this.mResult = result;
        this.mCallback.setCategoryData(this.mResult);
    }

    public abstract void analyseResourceData(DataResource resource);

    public void onResultUpdated() {
        mCallback.onResultUpdate();
    }

    public void onResultUpdated(Observer observer) {
        mCallback.onResultUpdate(observer);
    }
}
