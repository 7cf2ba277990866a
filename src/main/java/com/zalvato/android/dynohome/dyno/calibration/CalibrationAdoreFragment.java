/*
 * Shows a two-page swipeable cuff tutorial, each page an image with instruction text, and leads to
 * CalibrationActivity's edit screen. onCreateView builds the page views, hands them to an inline
 * PagerAdapter and links the circle indicator, whose page listener updates the step dots and the
 * Next button label. mPageIndex is shared between that listener and onNext, so swipes and button
 * presses stay in step. Skip, or Next on the last page, calls showCalibrationEditUi on the host
 * activity.
 */
package com.zalvato.android.dynohome.dyno.calibration;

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

public class CalibrationAdoreFragment extends BaseFragment {
    private static final String TAG = LogUtils.makeLogTag(CalibrationAdoreFragment.class);

    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.skip)
    Button mSkipBtn;
    @BindView(R.id.next)
    Button mNextBtn;
    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;
    @BindView(R.id.first_step_v)
    View firstStepV;
    @BindView(R.id.second_step_v)
    View secondStepV;
    @BindView(R.id.third_step_v)
    View thirdStepV;

    /**
     * Parallel arrays: page i shows mImageIDs[i] with text mTextIDs[i], so both need the same
     * length.
     */
    private int[] mImageIDs;
    private int[] mTextIDs;

    /**
     * Views are built once per onCreateView and reused by the adapter instead of being inflated
     * for each position.
     */
    List<View> mViews = new ArrayList<>();
    PagerAdapter mPagerAdapter;

    public static CalibrationAdoreFragment newInstance() {
        return new CalibrationAdoreFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.capture_tutorial_frag, container, false);
        ButterKnife.bind(this, root);
        // Only two step dots are used for the two pages, so the third one is hidden.
        thirdStepV.setVisibility(View.GONE);


        mImageIDs = new int[]{R.drawable.cuff01, R.drawable.cuff02};
        mTextIDs = new int[]{R.string.cuff_01, R.string.cuff_02};

        // Clearing first stops pages from a previous onCreateView being appended again when the
        // view is recreated.
        mViews.clear();

        for (int i = 0; i < mImageIDs.length; i++) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.capture_tutorial_page, null);

            ImageView img = (ImageView) view.findViewById(R.id.instruct_pic);
            img.setImageResource(mImageIDs[i]);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);

            TextView textView = (TextView) view.findViewById(R.id.instruct_text);
            textView.setText(mTextIDs[i]);

            mViews.add(view);
        }

        // Pages are fixed views held in mViews, and each page object is its own view, so
        // isViewFromObject compares them by identity.
        mPagerAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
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
        // The listener is set on the indicator, not the ViewPager, so the indicator still receives
        // page changes and passes them on here.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps onNext in sync after a swipe, so Next continues from the visible page.
                mPageIndex = position;
                // The last page relabels Next as start capture; e.g. with 2 pages, position 1
                // shows that label and position 0 shows next step.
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
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return root;
    }

    private int mPageIndex = 0;

    /**
     * Leaves the tutorial for the edit screen; the null check covers clicks that arrive after the
     * fragment has detached.
     */
    @OnClick(R.id.skip)
    public void onSkip() {
        CalibrationActivity calibrationActivity = (CalibrationActivity) getActivity();
        if(calibrationActivity != null) {
            calibrationActivity.showCalibrationEditUi();
        }
    }

    /**
     * Example with 2 pages: from page 0 the index becomes 1 and the pager moves to page 1;
     * pressing again makes it 2, equal to the length, so onSkip runs and no page change is
     * attempted.
     */
    @OnClick(R.id.next)
    public void onNext() {
        mPageIndex++;

        // mImageIDs is null until onCreateView has run.
        if (mImageIDs != null) {
            if (mPageIndex == mImageIDs.length) {
                onSkip();
            }
            if (mPageIndex < mImageIDs.length) {
                mIndicator.setCurrentItem(mPageIndex);
            }
        }
    }
}
