/*
 * Cancellable request that runs with an input and reports through a callback.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

public interface Operation<P> {

    void run(P p, OperationCallBack operationCallBack);

    void cancel();

}
