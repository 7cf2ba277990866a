/*
 * Shows a horizontal strip of tab titles that follows a ViewPager, with one fixed-width cell per
 * page. initTabTitlesData inflates a cell for each entity, each as wide as the screen divided by
 * mVisibleTabNum, and pushes the first cell right so that the selected cell sits at screen centre.
 * setViewPager then adds a page-change listener: scrolling moves the strip in step with the pager,
 * and selecting a page restyles the nearby titles and highlights the chosen one, sends a message
 * to the stored Handler and forwards the event to mOnPageChangeListener. The titles must be loaded
 * first so that children exist for setViewPager to scroll and highlight.
 */
package com.zalvato.android.dynohome.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalvato.android.dynohome.R;

import java.util.List;

public class ViewpagerIndicator extends LinearLayout {
    private final int DEFAULT_VISIBLE_TAB_NUM = 5;// 默认可见的tab数量是5个
    private int mVisibleTabNum = DEFAULT_VISIBLE_TAB_NUM;
     // Handler notified when a page is selected.
    private Handler mHandler;
    
    private Context mContext;

    public ViewpagerIndicator(Context context) {
        super(context);
        
    }

    public ViewpagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ViewpagerIndicator);

        // Reads index 0 of the ViewpagerIndicator styleable array. Zero or negative values fall
        // back to 5 because every tab width divides by this count.
        mVisibleTabNum = a.getInt(0,
                DEFAULT_VISIBLE_TAB_NUM);
        if (mVisibleTabNum <= 0) {
            mVisibleTabNum = DEFAULT_VISIBLE_TAB_NUM;
        }
        a.recycle();
    }
    
    /**
     * The list last passed to initTabTitlesData; each entry becomes one child view, in the same
     * order.
     */
    private List<TabTitleEntity> mTabTitleList;
    /**
     * 
     * 初始化指示器的数据
     * 
     * @param entityList
     *            titles数据集合
     * @param handler
     *            页面选中时接收消息的Handler
     */

    public void initTabTitlesData(List<TabTitleEntity> entityList, Handler handler) 
    {
        // The handler is stored even when the list is null or empty, and in that case the existing
        // children stay as they are.
        mHandler = handler;
        if (entityList != null && entityList.size() > 0) {
            // Clearing first makes a repeated call replace the tabs instead of adding to them.
            removeAllViews();
            mTabTitleList = entityList;
            for (TabTitleEntity entity : mTabTitleList) 
            {
                addView(generateOneIndicator(entity));
            }
            changePositionToCenter();
        }
    }

    private View generateOneIndicator(TabTitleEntity entity) 
    {
        // The cell is inflated with no parent, so its layout params are set explicitly below.
        View view = inflate(getContext(),R.layout.viewpager_one_indicator_layout, null);
        View circle = view.findViewById(R.id.view_indicator);
        GradientTextView textView = (GradientTextView) view.findViewById(R.id.tv_title);
        textView.setText(entity.getTitle());
        circle.setBackgroundResource(entity.getIndicatorBackground());
        // MATCH_PARENT sets the height; the width is replaced by one tab's share of the screen.
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 因为是每个view均分空间
        lp.width = getScreenWidth() / mVisibleTabNum;
        view.setLayoutParams(lp);
        return view;
    }

    public void setViewPager(ViewPager pager, int position) 
    {
        if (pager != null) {
            mViewPager = pager;
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int pos, float positionOffset,
                        int positionOffsetPixels)
                {
                    scroll(pos, positionOffset);
                    if (mOnPageChangeListener != null) 
                    {
                        mOnPageChangeListener.onPageScrolled(pos, positionOffset,
                                positionOffsetPixels);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Restyling the neighbours before highlighting lets the selected title keep
                    // the full-strength style even though a neighbour pass might touch it.
                    resetTitles( position);
                    highlightTitle(position);
                    // The position is sent boxed as msg.obj, with what = 0.
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = position;
                    mHandler.sendMessage(msg);
                    if(mOnPageChangeListener != null){
                        mOnPageChangeListener.onPageSelected(position);
                    }
                    
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (mOnPageChangeListener != null) 
                    {
                        mOnPageChangeListener.onPageScrollStateChanged(state);
                    }
                }

            });
            // Scrolls the strip directly to the start position, since no scroll callback arrives
            // that would place it.
            mViewPager.setCurrentItem(position);
            // 对位置的初始化
            initPosition(position);
            // Selecting the item the pager already shows fires no callback, so style it here.
            resetTitles(mViewPager.getCurrentItem());
            highlightTitle(mViewPager.getCurrentItem());
            if(mViewPager.getAdapter().getCount()==1){
                highlightTitle(0);
            }
        }
    }
    
    private void resetTitles(int position){
        // left
        int i = position - 1;
        // The number of neighbours to fade on each side. With 5 visible tabs this is 2, so titles
        // at position-1 and position-2 are restyled. With 1 visible tab it is 0 and neither loop
        // runs.
        int alpha = mVisibleTabNum / 2;
        while ((i >= 0) && (alpha > 0)) {
            View leftView = getChildAt(i);
            GradientTextView leftTitle = (GradientTextView) leftView.findViewById(R.id.tv_title);
            
            leftTitle.setTextSize(13);
            leftTitle.setTextColor(getResources().getColor(R.color.colorBlack));
            
            
            // With 5 visible tabs, factor = 1.0 / 2 * 0.75 = 0.375. The near left title (alpha 2)
            // gets begin 0.375 and end 0.75, and the far one (alpha 1) gets begin 0 and end 0.375,
            // so the fade deepens away from the centre.
            double factor = 1.0 / (mVisibleTabNum / 2) * 0.75;
            leftTitle.setGradientBeginFactor((alpha -1) * factor);
            leftTitle.setGradientEndFactor(alpha * factor);
            leftTitle.invalidate();
            i--;
            alpha--;
        }
        // right
        i = position + 1;
        alpha = mVisibleTabNum / 2;
        while ((i < this.getChildCount()) && (alpha > 0)) {
            View rightView = getChildAt(i);
            GradientTextView rightTitle = (GradientTextView) rightView.findViewById(R.id.tv_title);
            
            rightTitle.setTextSize(13);
            rightTitle.setTextColor(getResources().getColor(R.color.colorBlack));
            
            double factor = 1.0 / (mVisibleTabNum / 2) * 0.75;
            // The right side swaps begin and end, so position+1 gets begin 0.75 and end 0.375,
            // mirroring the left.
            rightTitle.setGradientBeginFactor(alpha * factor);
            rightTitle.setGradientEndFactor((alpha - 1) * factor);
            rightTitle.invalidate();
            i++;
            alpha--;
        }
    }
    
    private void highlightTitle(int position){
        View selected = this.getChildAt(position);
        // Returns when no cell exists at this index, for example when titles were never loaded.
        if(selected == null){
            return;
        }
        
        GradientTextView title = (GradientTextView) selected.findViewById(R.id.tv_title);
        title.setTextSize(16);
        title.setTextColor(getResources().getColor(R.color.colorZhuqueEnBlue));
        
        // Equal factors of 1.0 mark the selected title as unfaded.
        title.setGradientBeginFactor(1.0);
        title.setGradientEndFactor(1.0);
    }

    /**
     * 滚动 指示器跟着viewpager移动
     */
    public void scroll(int position, float offset) 
    {
        int tabWidth = getScreenWidth() / mVisibleTabNum;
        // Only a positive offset moves the strip. With a 1080 px screen and 5 tabs (216 px each),
        // position 2 at offset 0.5 scrolls to 216 * 2.5 = 540. At offset 0 the previous scroll is
        // kept.
        if(offset > 0){
            scrollTo((int)(tabWidth * (position + offset)), 0);
        }
        
        invalidate();
    }

    /**
     * 对指示器第一个item的位置特殊处理 ，使之很好的居中
     */
    private void changePositionToCenter() 
    {
        // Only called after at least one child has been added. With a 1080 px screen and 5 tabs,
        // the margin is 540 - 108 = 432, which puts the centre of tab 0 at 540.
        View view = getChildAt(0);
        MarginLayoutParams mlp = (MarginLayoutParams) view.getLayoutParams();
        mlp.leftMargin = getScreenWidth() / 2
                         - (getScreenWidth() / mVisibleTabNum) / 2;
        view.setLayoutParams(mlp);
    }

    /**
     * 对位置的初始化
     */
    private void initPosition(int position) 
    {
        int tabWidth = getScreenWidth() / mVisibleTabNum;
        // Because of the first tab's margin, scrolling by whole tab widths brings tab `position`
        // to the centre.
        scrollTo(tabWidth * position, 0);
        
        invalidate();
    }

    @Override
    protected void onFinishInflate() 
    {
        super.onFinishInflate();
        // Children declared in XML get weight 0 and the same fixed width as inflated tabs.
        // mVisibleTabNum has already been read from the attributes by this point.
        int cCount = getChildCount();
        if (cCount > 0) 
        {
            for (int i = 0; i < cCount; i++) 
            {
                View view = getChildAt(i);
                LinearLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
                lp.weight = 0;
                // 因为是每个view均分空间
                lp.width = getScreenWidth() / mVisibleTabNum;
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        // Uses the full display width in pixels, not this view's own width, and every width,
        // margin and scroll offset is derived from it.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private ViewPager mViewPager;

    /**
     * Mirrors ViewPager's listener; the pager listener calls it for each event whenever
     * mOnPageChangeListener is non-null.
     */
    public interface OnPageChangeListener {
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels);

        public void onPageSelected(int position);

        public void onPageScrollStateChanged(int state);
    }

    private OnPageChangeListener mOnPageChangeListener;
    
    /**
     * indicatorBackground is a drawable resource id passed to setBackgroundResource on the cell's
     * circle view.
     */
    public static class TabTitleEntity{
        // Indicator background
        int indicatorBackground;
        // Tab title
        String title;
        
        public int getIndicatorBackground() {
            return indicatorBackground;
        }
        public void setIndicatorBackground(int indicatorBackground) {
            this.indicatorBackground = indicatorBackground;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
    }
}
