/*
 * Shows one page of health results as a vertical list, built from a HealthDataEntity and a device
 * type given as arguments or later through refreshRecyclerView. initRecyclerView takes the data
 * types for the device from HealthResultDataStructure and ranks each by status so that headline
 * and abnormal items come first. It then adds a BLANK row on top and lifts the user's favourites
 * to just below the first rows. With no entity it shows a single placeholder row instead. A scroll
 * listener tells a parent fragment implementing HealthOnePageFragmentInterface when to hide or
 * show its header.
 */
package com.zalvato.android.dynohome.dyno.results;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthResultListItemEntity;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseRecyclerViewListAdapter;
import com.zalvato.android.dynohome.ui.recyclerview.CustomItemDecoration;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HealthOnePageFragment extends BaseFragment {
    public static final String PARAMS_HEALTH_RESULT = "PARAMS_HEALTH_RESULT";
    public static final String PARAMS_DEVICE_TYPE = "PARAMETERS_DEVICE_TYPE";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private HealthDataEntity mHealthDataEntity;
    /**
     * Whether the parent's header is shown now; flipped only on a real change, so the parent is
     * told once per change.
     */
    private boolean mHeaderShow = true;
    /**
     * Downward scroll added up while the header is shown, compared against 25 to decide when to
     * hide it.
     */
    private int mTotalDistance = 0;

    BaseRecyclerViewListAdapter<HealthResultListItemEntity> mAdapter;
    RecyclerView.ItemDecoration mDecoration = null;
    // 1 = sensor, 2 = scale, 3 = blood pressure
    int mDeviceType = 1;
    private boolean mIsAnalysing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mobile_health_one_page_frag, container, false);
        ButterKnife.bind(this, root);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mHealthDataEntity = bundle.getParcelable(PARAMS_HEALTH_RESULT);
            // Bundle.getInt gives 0 when the key is absent, which matches none of the device
            // branches, so a non-null entity then yields only the BLANK row.
            mDeviceType = bundle.getInt(PARAMS_DEVICE_TYPE);
            mIsAnalysing = bundle.getBoolean("analysing");
        }

        mAdapter = new BaseRecyclerViewListAdapter<>(new HealthResultOnePageItemFactory(), null);

        mRecyclerView.setAdapter(mAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);

        mRecyclerView.setLayoutManager(layoutManager);

        initRecyclerView();

        return root;
    }

    private void initRecyclerView() {
        // initRecyclerView runs again on every refresh, so the old decoration is taken off before
        // a new one is added at the end; otherwise the spacing would pile up with each refresh.
        if (mDecoration != null) {
            mRecyclerView.removeItemDecoration(mDecoration);
        }

        if (mHealthDataEntity == null) {
            if (mIsAnalysing) {
                // Placeholder row with a null entity, added at adapter index 0: ANALYSING_DATA
                // while the analysing argument is set, otherwise an empty HEALTH_SCORE row.
                mAdapter.addItem(0, new HealthResultListItemEntity(null, HealthResultUtils.HEALTH_DATA_TYPE.ANALYSING_DATA));
            } else {
                mAdapter.addItem(0, new HealthResultListItemEntity(null, HealthResultUtils.HEALTH_DATA_TYPE.HEALTH_SCORE));
            }
        } else {
            Log.d(TAG, "mHealthDataEntity = " + mHealthDataEntity + ", mDeviceType = " + mDeviceType);
            List<HealthResultListItemEntity> list = new ArrayList<HealthResultListItemEntity>();
            if (mDeviceType == 2) {
                List<HealthResultUtils.HEALTH_DATA_TYPE> mScale = HealthResultDataStructure.getHealthDataList(mDeviceType);
                for (int i = 0; i < mScale.size(); i++) {
                    list.add(new HealthResultListItemEntity(mHealthDataEntity, mScale.get(i)));
                }
                // Sorted by full name first. The later status sort is stable, so items of equal
                // rank keep this order.
                Collections.sort(list, new Comparator<HealthResultListItemEntity>() {
                    @Override
                    public int compare(HealthResultListItemEntity lhs, HealthResultListItemEntity rhs) {
                        return lhs.getDATAType().getFullName().compareTo(rhs.getDATAType().getFullName());
                    }
                });
                list.add(0, new HealthResultListItemEntity(mHealthDataEntity, HealthResultUtils.HEALTH_DATA_TYPE.HEALTH_SCORE));
            } else if (mDeviceType == 3) {
                // For blood pressure, BP leads, followed by the device list in its stored order
                // with no name sort.
                list.add(new HealthResultListItemEntity(mHealthDataEntity, HealthResultUtils.HEALTH_DATA_TYPE.BP));
                List<HealthResultUtils.HEALTH_DATA_TYPE> mScale = HealthResultDataStructure.getHealthDataList(mDeviceType);
                for (int i = 0; i < mScale.size(); i++) {
                    list.add(new HealthResultListItemEntity(mHealthDataEntity, mScale.get(i)));
                }
            } else if (mDeviceType == 1) {
                List<HealthResultUtils.HEALTH_DATA_TYPE> mScale = HealthResultDataStructure.getHealthDataList(mDeviceType);
                for (int i = 0; i < mScale.size(); i++) {
                    // SYSTOLIC and DIASTOLIC are kept out of the name sort and inserted after
                    // HEALTH_SCORE at positions 1 and 2 below.
                    if (!mScale.get(i).equals(HealthResultUtils.HEALTH_DATA_TYPE.SYSTOLIC) && !mScale.get(i).equals(HealthResultUtils.HEALTH_DATA_TYPE.DIASTOLIC))
                        list.add(new HealthResultListItemEntity(mHealthDataEntity, mScale.get(i)));
                }
                Collections.sort(list, new Comparator<HealthResultListItemEntity>() {
                    @Override
                    public int compare(HealthResultListItemEntity lhs, HealthResultListItemEntity rhs) {
                        return lhs.getDATAType().getFullName().compareTo(rhs.getDATAType().getFullName());
                    }
                });
                list.add(0, new HealthResultListItemEntity(mHealthDataEntity, HealthResultUtils.HEALTH_DATA_TYPE.HEALTH_SCORE));
                list.add(1, new HealthResultListItemEntity(mHealthDataEntity, HealthResultUtils.HEALTH_DATA_TYPE.SYSTOLIC));
                list.add(2, new HealthResultListItemEntity(mHealthDataEntity, HealthResultUtils.HEALTH_DATA_TYPE.DIASTOLIC));
            }

            try {
                for (HealthResultListItemEntity mHealthResultListItemEntity : list) {
                    int result = 0;

                    double value = HealthResultUtils.getHealthDataValue(mHealthResultListItemEntity.getDATAType(), mHealthResultListItemEntity.getHealthDataEntity());
                    HealthResultUtils.STATUS status = HealthResultUtils.getOneHealthDataLeafStatus(value, mHealthResultListItemEntity.getDATAType());
                    // Values within 0.0001 of zero count as empty; for example 0.00005 is empty
                    // and ranks 0 whatever its status.
                    boolean valueEmpty = (value == 0.0 || (value < 0.0001 && value >= 0.0) || (value > -0.0001 && value < 0.0));
                    // higher status sorts earlier in the list
                    if (valueEmpty || status.equals(HealthResultUtils.STATUS.NONE) || status.equals(HealthResultUtils.STATUS.NORMAL)) {
                        result = 0;
                    } else if (status.equals(HealthResultUtils.STATUS.CAUTION)) {
                        // CAUTION ranks the same as WRONG at 3, WARNING ranks 2, and empty, NONE
                        // or NORMAL rank 0.
                        result = 3;
                    } else if (status.equals(HealthResultUtils.STATUS.NORMAL)) {
                        result = 1;
                    } else if (status.equals(HealthResultUtils.STATUS.WARNING)) {
                        result = 2;
                    } else if (status.equals(HealthResultUtils.STATUS.WRONG)) {
                        result = 3;
                    }
                    // HEALTH_SCORE and BP get 4, above every status rank, so they stay at the top
                    // after the sort.
                    if (mHealthResultListItemEntity.getDATAType().equals(HealthResultUtils.HEALTH_DATA_TYPE.HEALTH_SCORE) || mHealthResultListItemEntity.getDATAType().equals(HealthResultUtils.HEALTH_DATA_TYPE.BP)) {
                        result = 4;
                    }
                    mHealthResultListItemEntity.setStatus(result);
                }

                Collections.sort(list, new Comparator<HealthResultListItemEntity>() {
                    @Override
                    public int compare(HealthResultListItemEntity lhs, HealthResultListItemEntity rhs) {
                        // Descending by rank, so ranks 0, 4, 2 become 4, 2, 0. Subtraction cannot
                        // overflow because ranks run from 0 to 4.
                        return rhs.getStatus() - lhs.getStatus();
                    }
                });
            } catch (Exception e) {
                // An exception from a value or status lookup stops the ranking at that item and
                // skips the sort, leaving the list in the order it was built.
                e.printStackTrace();
            }
            // BLANK, with a null entity, goes above everything, so the first real item sits at
            // index 1.
            list.add(0, new HealthResultListItemEntity(null, HealthResultUtils.HEALTH_DATA_TYPE.BLANK));
            List<String> favoriteList = UserProfile.getUserProfile().getFavorite_list();
            // Favourites are moved in a copy, so the loop can walk the original list without it
            // changing underneath.
            List<HealthResultListItemEntity> newList = new ArrayList<>();
            newList.addAll(list);
            // move favourites right below the header items
            for (HealthResultListItemEntity healthResultListItemEntity : list
                    ) {
                try {
                    // A null favourite list moves nothing, and ORAL_TEMPERATURE is never moved
                    // even when it is a favourite.
                    String dataType = healthResultListItemEntity.getDATAType().getFavoriteName();
                    if (favoriteList == null) {
                        continue;
                    } else if (!favoriteList.contains(dataType))
                        continue;
                    else if (healthResultListItemEntity.getDATAType() == HealthResultUtils.HEALTH_DATA_TYPE.ORAL_TEMPERATURE) {
                        continue;
                    }
                    int index = newList.indexOf(healthResultListItemEntity);
                    newList.remove(index);
                    // Each match goes to index 3, behind the BLANK row and the next two items.
                    // Later matches push earlier ones down, so the favourites end up in reverse
                    // list order: B, S, X, F1, Y, F2 becomes B, S, X, F2, F1, Y.
                    newList.add(3, healthResultListItemEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Android==>" + e.toString());
                }
            }
            mAdapter.setData(newList);
            mAdapter.notifyDataSetChanged();
        }

        mDecoration = new CustomItemDecoration(getActivity(), 10);
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // Position 0 is the top row (BLANK, or the placeholder when there is no data), so
                // the header comes back as soon as that row is visible again.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                LogUtils.LOGD(TAG, "firstVisibleItem = " + firstVisibleItem + ", dy = " + dy + ", total = " + mTotalDistance);

                if (firstVisibleItem == 0) {
                    if (!mHeaderShow) {
                        mHeaderShow = true;
                        if (getParentFragment() instanceof HealthOnePageFragmentInterface) {
                            ((HealthOnePageFragmentInterface) getParentFragment()).onHeaderShow();
                        }
                    }
                } else if (mTotalDistance > 25) {
                    if (mHeaderShow) {
                        mHeaderShow = false;
                        if (getParentFragment() instanceof HealthOnePageFragmentInterface) {
                            ((HealthOnePageFragmentInterface) getParentFragment()).onHeaderHide();
                        }
                        // Reset only when the header hides, so the next hide needs another run of
                        // more than 25 pixels of downward scroll.
                        mTotalDistance = 0;
                    }
                }

                if (mHeaderShow && dy > 0) {
                    // Added after the check above, so the hide happens on the event after the
                    // total passes 25. With dy of 10 each time, the checks see 0, 10, 20 and then
                    // 30, and the fourth event hides the header.
                    mTotalDistance += dy;
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * True while no entity is set, including when only the placeholder row is shown.
     */
    public boolean isEmptyPage() {
        return mHealthDataEntity == null;
    }

    /**
     * Replaces the entity and device type and rebuilds the list. It keeps the analysing flag from
     * the arguments, and it needs the views bound by onCreateView first.
     */
    public void refreshRecyclerView(HealthDataEntity healthDataEntity, int deviceType) {
        mHealthDataEntity = healthDataEntity;
        mDeviceType = deviceType;
        initRecyclerView();
    }

    public interface HealthOnePageFragmentInterface {
        void onHeaderShow();

        void onHeaderHide();
    }


}
