package com.zalvato.android.dynohome.dyno.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.actions.WelcomeActionsActivity;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.utils.Constant;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

/**
 * Entry to the signed-in app. With the extra "first_open" true (just after registering) it shows a
 * few guide pages first; otherwise, or once the guide is skipped or finished, it opens HomeActivity
 * (with the paired-device list and device pages of WelcomeActionsActivity over it for a user with a
 * paired device) and closes itself.
 */
public class AppGuideActivity extends BaseActivity {

    /**
     * The three page arrays are indexed by page position and must have the same length; the page
     * count comes from PAGE_IMAGES alone.
     */
    private static final int[] PAGE_IMAGES = {
            R.drawable.start_act_background_welcome_bg1,
            R.drawable.start_act_background_welcome_bg2,
            R.drawable.start_act_background_welcome_bg3
    };
    private static final int[] PAGE_TITLES = {
            R.string.mobile_app_guide_act_page1_title,
            R.string.mobile_app_guide_act_page2_title,
            R.string.mobile_app_guide_act_page3_title
    };
    private static final int[] PAGE_CONTENTS = {
            R.string.mobile_app_guide_act_page1_content,
            R.string.mobile_app_guide_act_page2_content,
            R.string.mobile_app_guide_act_page3_content
    };

    private ViewPager mPager;
    private Button btnSkip;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Absent extras (e.g. after a plain login) count as not the first open.
        boolean isFirstOpen = getIntent().getBooleanExtra("first_open", false);
        LogUtils.LOGD(TAG, "first_open = " + isFirstOpen);
        if (!isFirstOpen) {
            // For a non-first open, showHome finishes before any layout is set, so the pager and
            // button fields stay null.
            showHome();
            return;
        }

        setContentView(R.layout.mobile_app_guide_act);
        mPager = (ViewPager) findViewById(R.id.app_guide_pager);
        btnSkip = (Button) findViewById(R.id.app_guide_skip_button);
        btnNext = (Button) findViewById(R.id.app_guide_next_button);

        mPager.setAdapter(new GuidePagerAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons(position);
            }
        });
        // onPageSelected does not fire for the starting page, so the buttons are set for page 0
        // here.
        updateButtons(0);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHome();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int next = mPager.getCurrentItem() + 1;
                // With 3 pages, Next on page 2 gives next = 3, which is not below 3, so it goes
                // home instead of paging.
                if (next < PAGE_IMAGES.length) {
                    mPager.setCurrentItem(next);
                } else {
                    showHome();
                }
            }
        });
    }

    /**
     * On the last page Next becomes Start and Skip is hidden.
     */
    private void updateButtons(int position) {
        // With 3 pages, only position 2 counts as last.
        boolean isLast = position == PAGE_IMAGES.length - 1;
        btnNext.setText(isLast ? R.string.mobile_app_guide_act_start : R.string.next_step);
        // INVISIBLE rather than GONE keeps Skip's space in the layout.
        btnSkip.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
    }

    private void showHome() {
        Intent intent = new Intent(AppGuideActivity.this, HomeActivity.class);
        // The login's device lookup (SensorSettingModel.getDevices) keeps whether a sensor, a scale
        // or a cuff is paired; back from the device list and pages leads home.
        if ((boolean) SPUtils.get(Constant.KEY_HAVE_PAIRED_SENSORS, false)
                || (boolean) SPUtils.get(Constant.KEY_HAVE_PAIRED_SCALES, false)
                || (boolean) SPUtils.get(Constant.KEY_HAVE_PAIRED_BPS, false)) {
            // startActivities builds a back stack with WelcomeActionsActivity on top of
            // HomeActivity, so back from it lands on home.
            startActivities(new Intent[]{intent, new Intent(this, WelcomeActionsActivity.class)});
        } else {
            startActivity(intent);
        }
        // Finishing removes the guide from the back stack, so back from home does not return to
        // it.
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_IMAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as instantiateItem returns the page it
            // added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false because the page is added to the container below.
            View page = LayoutInflater.from(AppGuideActivity.this).inflate(R.layout.mobile_app_guide_page, container, false);
            ((ImageView) page.findViewById(R.id.app_guide_page_image)).setImageResource(PAGE_IMAGES[position]);
            ((TextView) page.findViewById(R.id.app_guide_page_title)).setText(PAGE_TITLES[position]);
            ((TextView) page.findViewById(R.id.app_guide_page_content)).setText(PAGE_CONTENTS[position]);
            // ViewPager does not add pages itself; the adapter must add the page before returning
            // it.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Called for pages that leave the pager's kept range; the page must be removed here or
            // it stays in the container.
            container.removeView((View) object);
        }
    }
}
