/*
 * Row holder base for the statistics adapter: inflates its layout, stores context and callback,
 * and adds an init hook that runs on attach, separate from refresh, which runs on bind.
 */
package com.zalvato.android.dynohome.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalvato.android.dynohome.utils.LogUtils;

public abstract class StatisticsViewHolder<T, P extends OperationCallback> extends RecyclerView.ViewHolder {

    protected String TAG = LogUtils.makeLogTag(getClass().getSimpleName());

    protected Context mContext;

    protected T mData;

    protected P mCallback;

    public StatisticsViewHolder(int layoutId, ViewGroup parent, P callback){
        // attachToRoot is false since RecyclerView attaches the row itself.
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

    /**
     * Called from onViewAttachedToWindow, possibly several times per holder.
     */
    public abstract void init();

    public abstract void refresh(T t);

}
