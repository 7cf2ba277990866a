/*
 * Shows a single cuff instruction page and passes control to the parent CaptureFragment's cuff
 * process screen when the user taps Next or Skip. It reuses the tutorial layout and pager plumbing
 * with one page and hides all three step dots. The page's image opens VideoActivity with the
 * shared static device type.
 */
package com.zalvato.android.dynohome.dyno.capture;

import android.content.Intent;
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
import com.zalvato.android.dynohome.dyno.start.VideoActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CaptureCuffFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(CaptureCuffFragment.class);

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
    /**
     * Static, so one value is shared by every instance and read when the video opens; it is passed
     * unchanged as the deviceType extra and stays 1 unless other code assigns it.
     */
    public static int mDeviceType = 1;

    public static CaptureCuffFragment newInstance() {
        return new CaptureCuffFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.capture_tutorial_frag, container, false);
        ButterKnife.bind(this, root);

        mImageIDs = new int[]{R.drawable.cuff03};
        mTextIDs = new int[]{R.string.cuff_03};
        // Cleared because the list survives view recreation; without it a second onCreateView
        // would add a duplicate page.
        mViews.clear();
        for (int i = 0; i < mImageIDs.length; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.capture_tutorial_page, null);

            ImageView imageView = (ImageView)view.findViewById(R.id.instruct_pic);
            imageView.setImageResource(mImageIDs[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            TextView textView = (TextView)view.findViewById(R.id.instruct_text);
            textView.setText(mTextIDs[i]);

            ImageView ivTutorial = (ImageView)view.findViewById(R.id.how_img);
            ivTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show the tutorial video for the current device type
                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    intent.putExtra("deviceType", mDeviceType);
                    // Started through the host activity, so the result with request code 0 goes to
                    // the activity's onActivityResult, not to this fragment's.
                    getActivity().startActivityForResult(intent, 0);
                }
            });
            mViews.add(view);
        }

        mPagerAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same view object is both the page and its key, matched by identity in
                // isViewFromObject.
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
        // With one page there is no step indicator: the Next button carries the start label and
        // the three step dots are removed from layout.
        mNextBtn.setText(getString(R.string.cuff_start_capture_button_text));
        firstStepV.setVisibility(View.GONE);
        secondStepV.setVisibility(View.GONE);
        thirdStepV.setVisibility(View.GONE);

        mViewpager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mViewpager);
        // Every callback is empty because with a single page the button label and dots never
        // change.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return root;
    }

    @OnClick(R.id.skip)
    public void onSkip(){
        // Assumes nesting inside a CaptureFragment; with no parent the click is ignored.
        CaptureFragment captureFragment = (CaptureFragment) getParentFragment();

        if(captureFragment != null) {
            captureFragment.showCaptureCuffProcessUi();
        }
    }

    @OnClick(R.id.next)
    public void onNext() {
        // Next and Skip lead to the same place because there is only one page to show.
        onSkip();
    }
}
