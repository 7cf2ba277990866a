/*
 * Two-outcome result callback: a value on success, an error on failure.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

public interface OperationCallBack<T, E> {

    void onSuccess(T t);

    void onFail(E e);

}
