/*
 * The same list-backed adapter pattern as the base adapter, but holders are StatisticsViewHolder
 * and each one gets init called when its view is attached to the window, in addition to refresh on
 * bind. Entities choose the row kind through getViewType, the factory builds holders with the
 * shared callback, and the list can be set wholesale or edited item by item with matching notify
 * calls.
 */
package com.zalvato.android.dynohome.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StatisticsRecyclerViewListAdapter<T extends BaseEntityInterface> extends
        RecyclerView.Adapter<StatisticsViewHolder> {

    public static final String TAG = "BaseRecyclerViewListAdapter";

    /**
     * Stays null until setData or addItem; setData keeps the caller's list itself, so later edits
     * reach it.
     */
    protected List<T> mEntityList = null;
    protected ViewHolderFactory mFactory;
    protected OperationCallback mCallback;

    public StatisticsRecyclerViewListAdapter(ViewHolderFactory factory, OperationCallback callback) {
        LogUtils.LOGD(TAG, "constructor");

        mFactory = factory;
        mCallback = callback;

    }

    @SuppressWarnings("unchecked")
    @Override
    public StatisticsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.LOGD(TAG, "onCreateViewHolder, viewType = " + viewType);

        // The view type is forwarded as the factory's layout id argument.
        StatisticsViewHolder viewHolder = (StatisticsViewHolder)mFactory.newInstance(parent, viewType, mCallback);

        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(StatisticsViewHolder holder) {
        LogUtils.LOGD(TAG, "onViewAttachedToWindow");
        // RecyclerView may attach the same holder again as it scrolls back into view, so init can
        // run more than once per holder.
        holder.init();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(StatisticsViewHolder holder, int position) {
        LogUtils.LOGD(TAG, "onBindViewHolder, position = " + position);
        holder.refresh(mEntityList.get(position));
    }

    @Override
    public int getItemCount() {
        return mEntityList == null ? 0: mEntityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;

        // Out-of-range positions or no list give type 0.
        if (mEntityList != null && mEntityList.size() > position) {
            type = mEntityList.get(position).getViewType();
        }
        return type;
    }

    public void setData(List<T> entityList) {
        mEntityList = entityList;
    }

    public ViewHolderFactory getFactory() {
        return mFactory;
    }

    public void setFactory(ViewHolderFactory pFactory) {
        mFactory = pFactory;
    }

    public void swapItem(int i, int j){
        Collections.swap(mEntityList, i, j);
        notifyItemMoved(i, j);
    }

    public void addItem(int index, T item) {
        // Lazily created so addItem works before setData.
        if (mEntityList == null) {
            mEntityList = new ArrayList<T>();
        }
        mEntityList.add(index, item);
        notifyItemInserted(index);
    }

    public void removeItem(int index) {
        // Indexes at or past the size are skipped with no notify.
        if (mEntityList != null && mEntityList.size() >= index + 1) {
            mEntityList.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Scans for the first other index whose entity compares greater than or equal to the one at
     * position and returns it, else the size; e.g. values [4,2,6] at position 1 find 4 >= 2 first,
     * giving 0. A null list or negative position gives 0.
     */
    @SuppressWarnings("unchecked")
    public int getNewPosition(int position, Comparator comparator) {
        int newPosition = 0;
        if (mEntityList == null || position < 0) {
            newPosition = 0;
        } else {
            for (int i = 0; i < mEntityList.size(); i++) {
                if (i != position && comparator.compare(mEntityList.get(i), mEntityList.get(position)) >= 0) {
                    newPosition = i;
                    break;
                }
                newPosition = mEntityList.size();
            }
        }

        return newPosition;
    }
}
