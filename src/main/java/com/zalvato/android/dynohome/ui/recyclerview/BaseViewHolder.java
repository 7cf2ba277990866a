/*
 * Base row holder that inflates its own layout and keeps the context and a typed callback;
 * subclasses draw an entity in refresh.
 */
package com.zalvato.android.dynohome.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalvato.android.dynohome.utils.LogUtils;

public abstract class BaseViewHolder<T, P extends OperationCallback> extends RecyclerView.ViewHolder {

    /**
     * Tag built from the concrete subclass name.
     */
    protected String TAG = LogUtils.makeLogTag(getClass().getSimpleName());

    protected Context mContext;

    protected T mData;

    protected P mCallback;

    public BaseViewHolder(int layoutId, ViewGroup parent, P callback){
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        mContext = parent.getContext();
        this.mCallback = callback;
    }

    public P getCallback() {
        return mCallback;
    }

    public void setCallback(P callback) {
        this.mCallback = callback;
    }

    public abstract void refresh(T t);

}
