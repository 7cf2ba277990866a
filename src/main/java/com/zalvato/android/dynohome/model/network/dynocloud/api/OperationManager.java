/*
 * Tracks operations in flight so they can all be cancelled at once. Callers add an operation when
 * it starts and remove it when done. clear() calls cancel() on every registered operation and then
 * empties the list.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;

public class OperationManager {
    final String TAG = LogUtils.makeLogTag(getClass().getSimpleName());


    /**
     * Copy-on-write list, so the loop in clear() iterates over a snapshot. An operation that
     * removes itself during cancel() does not disturb that loop.
     */
    private CopyOnWriteArrayList<Operation> mOperations;

    public OperationManager() {
        LOGD(TAG, "new OperationManager " + this);
        mOperations = new CopyOnWriteArrayList<>();
    }

    public void clear() {
        if (mOperations != null) {
            LOGD(TAG, "Try to cancel " + mOperations.size() + " operations");
            Iterator<Operation> it = mOperations.iterator();
            while (it.hasNext()) {
                Operation operation = it.next();
                operation.cancel();
            }

            LOGD(TAG, "OperationManager " + this + " cleared");

            mOperations.clear();
        }
    }

    /**
     * Duplicates are allowed, and remove() drops only the first matching entry.
     */
    public void add(Operation op) {
        LOGD(TAG, "add operation " + op);
        mOperations.add(op);
    }

    public void remove(Operation op) {
        LOGD(TAG, "remove operation " + op);
        mOperations.remove(op);
    }
}
