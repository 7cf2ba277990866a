/*
 * Shows a swipeable two-page tutorial, each page an image with a caption, and hands control to the
 * parent CaptureFragment when the user skips or moves past the last page. onCreateView builds
 * every page view up front and serves them through an in-place PagerAdapter. It also wires the
 * page-change listener that relabels the Next button and moves the highlighted step dot.
 * mPageIndex is shared between that listener and onNext, so swiping and tapping Next stay in step.
 */
package com.zalvato.android.dynohome.dyno.capture;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CaptureAdoreFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(CaptureAdoreFragment.class);

    /**
     * Page views are built once per onCreateView and reused by the adapter; the index in this list
     * is the pager position.
     */
    List<View> mViews = new ArrayList<>();
    PagerAdapter mPagerAdapter;

    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;
    @BindView(R.id.second_step_v)
    View secondStepV;
    @BindView(R.id.third_step_v)
    View thirdStepV;
    @BindView(R.id.first_step_v)
    View firstStepV;
    @BindView(R.id.next)
    Button mNextBtn;
    @BindView(R.id.skip)
    Button mSkipBtn;

    private int[] mImageIDs;
    private int[] mTextIDs;

    public static CaptureAdoreFragment newInstance() {
        return new CaptureAdoreFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.capture_tutorial_frag, container, false);
        ButterKnife.bind(this, root);

        // Only two pages exist here, so the third step dot is hidden and just the first two are
        // toggled.
        thirdStepV.setVisibility(View.GONE);
        mImageIDs = new int[]{R.drawable.adroe01, R.drawable.adroe02};
        mTextIDs = new int[]{R.string.adore_1, R.string.adore_2};
        // Fields outlive the view, so when onCreateView runs again the old pages must be dropped,
        // or the pager would show them twice.
        mViews.clear();
        for (int i = 0; i < mImageIDs.length; i++) {
            // Inflated without a parent; the pager attaches each page later in instantiateItem.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.capture_tutorial_page, null);

            ImageView imageView = (ImageView)view.findViewById(R.id.instruct_pic);
            imageView.setImageResource(mImageIDs[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            TextView textView = (TextView)view.findViewById(R.id.instruct_text);
            textView.setText(mTextIDs[i]);
            mViews.add(view);
        }

        mPagerAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The prebuilt view is both added to the pager and returned as the page key, which
                // isViewFromObject then matches by identity.
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        mViewpager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mViewpager);
        // The listener is set on the indicator, which forwards the pager's page changes to it, so
        // swipes and setCurrentItem calls both arrive here.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps onNext's counter equal to the visible page after a swipe; for example,
                // swiping to page 1 makes the next tap reach index 2 and leave.
                mPageIndex = position;
                // On the last page (index 1 of 2) Next shows the start-capture label; on earlier
                // pages it shows the next-step label.
                if (position == mImageIDs.length - 1) {
                    mNextBtn.setText(getString(R.string.start_capture));
                } else {
                    mNextBtn.setText(getString(R.string.next_step));
                }
                switch (position) {
                    case 0:
                        firstStepV.setBackgroundResource(R.drawable.design_check_point);
                        secondStepV.setBackgroundResource(R.drawable.design_un_check_point);
                        thirdStepV.setBackgroundResource(R.drawable.design_un_check_point);
                        break;
                    case 1:
                        firstStepV.setBackgroundResource(R.drawable.design_un_check_point);
                        secondStepV.setBackgroundResource(R.drawable.design_check_point);
                        thirdStepV.setBackgroundResource(R.drawable.design_un_check_point);
                        break;
                    case 2:
                        firstStepV.setBackgroundResource(R.drawable.design_un_check_point);
                        secondStepV.setBackgroundResource(R.drawable.design_un_check_point);
                        thirdStepV.setBackgroundResource(R.drawable.design_check_point);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return root;
    }

    /**
     * The page the user is on, advanced by onNext and overwritten by onPageSelected.
     */
    private int mPageIndex = 0;

    @OnClick(R.id.skip)
    public void onSkip(){
        // The cast assumes this fragment is nested in a CaptureFragment; with a null parent
        // nothing happens.
        CaptureFragment captureFragment = (CaptureFragment) getParentFragment();

        if(captureFragment != null) {
            captureFragment.showCaptureStartUi(true);
        }
    }

    @OnClick(R.id.next)
    public void onNext() {
        // With two pages, index 0 becomes 1 and the pager moves to page 1; the next tap makes it
        // 2, equal to the length, so onSkip runs and no page is set.
        mPageIndex++;
        // mImageIDs is set only in onCreateView, so a tap before the view exists does nothing
        // beyond the increment.
        if (mImageIDs != null) {
            // Past the last page: leave the tutorial
            if (mPageIndex == mImageIDs.length) {
                onSkip();
            }
            if (mPageIndex < mImageIDs.length)
                mIndicator.setCurrentItem(mPageIndex);
        }
    }
}
