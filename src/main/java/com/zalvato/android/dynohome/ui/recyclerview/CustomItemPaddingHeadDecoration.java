package com.zalvato.android.dynohome.ui.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvato.android.dynohome.utils.SizeUtils;

/**
 * Vertical list spacing like {@link CustomItemDecoration}, with the same gap also put above the
 * first item, so a nested list starts clear of the header it sits under.
 */
public class CustomItemPaddingHeadDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacing;

    public CustomItemPaddingHeadDecoration(Context context, int spacingDp) {
        mSpacing = SizeUtils.dip2px(context, spacingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Only adapter position 0 gets the top gap; a view without a position gets neither gap.
        int top = position == 0 ? mSpacing : 0;
        // A lone item gets the top gap but no bottom gap.
        int bottom = (position != RecyclerView.NO_POSITION && position < count - 1) ? mSpacing : 0;
        outRect.set(0, top, 0, bottom);
    }
}
