package com.zalvato.android.dynohome.dyno.results;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter holding one framework fragment per capture of the day. The page list is
 * cleared and refilled on every load, so pages are matched by fragment instance rather than by
 * position: a fragment no longer in the list is removed, and a new one is always added afresh.
 */
public class HealthResultFragmentPagerItemAdapter extends PagerAdapter {
    private static final String TAG = LogUtils.makeLogTag("HealthResultFragmentPagerItemAdapter");

    private final FragmentManager mFragmentManager;
    private final List<Fragment> mFragments = new ArrayList<>();
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    public HealthResultFragmentPagerItemAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Appends a page. The pager sees it after notifyDataSetChanged or setAdapter.
     */
    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
    }

    /**
     * Forgets all pages; their fragments are removed when the pager destroys its items, which
     * setAdapter does for every page it holds.
     */
    public void clear() {
        mFragments.clear();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // One transaction collects every add and remove of a pager update and is committed in
        // finishUpdate.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = mFragments.get(position);
        LogUtils.LOGD(TAG, "instantiateItem " + position);
        // A fragment that is already added is not added again, because adding it twice throws.
        if (!fragment.isAdded()) {
            mCurTransaction.add(container.getId(), fragment);
        }
        // Pages other than the current one start hidden from the menu and user visibility;
        // setPrimaryItem turns them on.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        LogUtils.LOGD(TAG, "destroyItem " + position);
        Fragment fragment = (Fragment) object;
        // The primary page is forgotten when it is removed, so setPrimaryItem never touches a
        // removed fragment.
        if (fragment == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
        mCurTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Allowing state loss keeps an update after onSaveInstanceState from throwing. Running
            // the pending transaction immediately creates the page views before isViewFromObject
            // compares them.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A fragment whose view is not created yet has a null view and matches no page.
        return ((Fragment) object).getView() == view;
    }

    /**
     * Pages dropped by clear() report POSITION_NONE, so the pager destroys them.
     */
    @Override
    public int getItemPosition(Object object) {
        // Example: a fragment at index 2 keeps position 2. One dropped by clear() is not found
        // (-1) and reports POSITION_NONE.
        int index = mFragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
