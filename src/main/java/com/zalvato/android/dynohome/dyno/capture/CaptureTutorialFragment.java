/*
 * Shows a three-page swipeable capture tutorial whose pictures depend on a sensor-model
 * preference, with a row of step dots and next and skip buttons. The page views are built once per
 * view creation and kept in mViews; an inline PagerAdapter attaches and detaches those same views
 * instead of creating new ones. Page changes reported through the indicator update mPageIndex, the
 * next button's label and the step dots. Moving past the last page, or pressing skip, asks the
 * parent CaptureFragment to show its start screen.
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
import com.zalvato.android.dynohome.utils.SPUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CaptureTutorialFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(CaptureTutorialFragment.class);

    /**
     * Parallel arrays: entry i of each supplies the picture and the text for page i, so both must
     * have the same length.
     */
    private int[] mImageIDs;
    private int[] mTextIDs;

    @BindView(R.id.viewpager) ViewPager mViewpager;
    @BindView(R.id.indicator) CirclePageIndicator mIndicator;
    @BindView(R.id.skip) Button mSkipBtn;
    @BindView(R.id.next) Button mNextBtn;

    @BindView(R.id.first_step_v) View firstStepV;
    @BindView(R.id.second_step_v) View secondStepV;
    @BindView(R.id.third_step_v) View thirdStepV;
    /**
     * Index of the page on screen, changed both by onPageSelected and by onNext.
     */
    private int mPageIndex = 0;

    PagerAdapter mPagerAdapter;
    List<View> mViews = new ArrayList<View>();

    public static CaptureTutorialFragment newInstance() {
        return new CaptureTutorialFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.capture_tutorial_frag, container, false);
        ButterKnife.bind(this, root);

        // The preference defaults to true, so the sensor picture set is used when it has never
        // been stored.
        Boolean KEY_DEVICES_SENSOR_MODEL_VALUE = (Boolean) SPUtils.get("KEY_DEVICES_SENSOR_MODEL_VALUE",true);

        if(KEY_DEVICES_SENSOR_MODEL_VALUE){ //Sensor
            mImageIDs = new int[]{R.drawable.tutorial01, R.drawable.tutorial02, R.drawable.tutorial03};
            mTextIDs = new int[]{R.string.tutorial_1, R.string.tutorial_2, R.string.tutorial_3};
        }else{ //5001
            mImageIDs = new int[]{R.drawable.tutorial5001, R.drawable.tutorial5002, R.drawable.tutorial5003};
            mTextIDs = new int[]{R.string.tutorial_1, R.string.tutorial_2, R.string.tutorial_4};
        }


        /*instruct_pic*/
        mViews.clear();
        for(int i=0; i<mImageIDs.length;i++) {
            View view = LayoutInflater.from(getActivity()).
                    inflate(R.layout.capture_tutorial_page, null);
            ImageView imageView=(ImageView)view.findViewById(R.id.instruct_pic);

            imageView.setImageResource(mImageIDs[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            TextView textView = (TextView)view.findViewById(R.id.instruct_text);
            textView.setText(mTextIDs[i]);
            mViews.add(view);
        }

        //mPagerAdapter包裝views
        mPagerAdapter = new PagerAdapter(){

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,Object object){
                container.removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position){
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public int getItemPosition(Object object){
                return super.getItemPosition(object);
            }

            @Override
            public int getCount() {
                return mViews.size();
            }

        };



        mViewpager.setAdapter(mPagerAdapter);

        mIndicator.setViewPager(mViewpager);
        // The listener is set on the indicator, which is bound to the pager just above, so it is
        // notified of page changes.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {

                mPageIndex = pos;


                // The last page turns the next button into the start-capture action; for three
                // pages that is position 2.
                if(pos == mImageIDs.length - 1 ){

                    mNextBtn.setText(getString(R.string.start_capture));
                }else{

                    mNextBtn.setText(getString(R.string.next_step));
                }


                // Only positions 0 to 2 have step dots; both picture sets have exactly three
                // pages, so each page lights one dot.
                switch (pos){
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
            public void onPageScrolled( int position, float offset, int offsetPixels ) {
            }

            @Override
            public void onPageScrollStateChanged( int state ) {
            }
        });

        return root;
    }


    @OnClick(R.id.skip)
    public void onSkip(){
        // The parent is cast to CaptureFragment, so this fragment must be hosted as its child;
        // with no parent, nothing happens.
        CaptureFragment captureFragment = (CaptureFragment) getParentFragment();
        if (captureFragment != null) {
            captureFragment.showCaptureStartUi(true);
        }
    }

    @OnClick(R.id.next)
    public void onNext(){

        // For example, on page 2 of 3, the index becomes 3, which equals the length, so the
        // tutorial ends through onSkip. From page 0, it becomes 1 and the indicator moves the
        // pager there.
        mPageIndex++;

        if(mImageIDs != null){

            if(mPageIndex == mImageIDs.length){
                onSkip();
            }
            if(mPageIndex < mImageIDs.length) {
                mIndicator.setCurrentItem(mPageIndex);
            }
        }

    }

}
