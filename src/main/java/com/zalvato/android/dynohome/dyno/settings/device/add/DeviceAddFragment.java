/*
 * Hosts three add-device pages in a swipeable ViewPager with a circle indicator below it. The
 * pages come from DynoAddFragment, ScaleAddFragment and BpmAddFragment, in that order, and the
 * adapter serves them straight from listFragment.
 */
package com.zalvato.android.dynohome.dyno.settings.device.add;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddFragment extends BaseFragment {
    private FragmentPagerAdapter fragmentPagerAdapter;
    private List<Fragment> listFragment;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.viewpager_indicator)
    CirclePageIndicator circlePageIndicator;

    public static DeviceAddFragment newInstance() {
        return new DeviceAddFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mobile_device_add_frag, container, false);
        // Binding must come before any use of viewPager and circlePageIndicator, which stay null
        // until ButterKnife fills them from root.
        ButterKnife.bind(this, root);

        // The page list is rebuilt on each onCreateView. Insertion order fixes the page index: 0
        // is Dyno, 1 is Scale, 2 is Bpm.
        listFragment = new ArrayList<>();

        final Fragment dynoAddFragment = DynoAddFragment.newInstance();
        final Fragment adoreAddFragment = ScaleAddFragment.newInstance();
        final Fragment bpmAddFragment = BpmAddFragment.newInstance();
        listFragment.add(dynoAddFragment);
        listFragment.add(adoreAddFragment);
        listFragment.add(bpmAddFragment);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        // getCount() tracks the list size, so adding a page to the list adds a pager page.
        fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return listFragment.get(position);
            }

            @Override
            public int getCount() {
                return listFragment.size();
            }
        };

        viewPager.setAdapter(fragmentPagerAdapter);
        // Set after the adapter, because the indicator reads its page count from the pager's
        // adapter.
        circlePageIndicator.setViewPager(viewPager);

        return root;
    }
}
