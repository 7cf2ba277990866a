package com.zalvato.android.dynohome.ui.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvato.android.dynohome.utils.SizeUtils;

/**
 * Vertical list spacing: leaves a gap of the given size in dp below every item except the last.
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacing;

    public CustomItemDecoration(Context context, int spacingDp) {
        mSpacing = SizeUtils.dip2px(context, spacingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION comes back for a view that has no adapter position, such as one being
        // removed; it gets no gap.
        int position = parent.getChildAdapterPosition(view);
        // The count comes from the layout state, so "last item" is judged against the current
        // layout pass.
        int count = state.getItemCount();
        // The last item gets no gap, so the list ends flush with its container.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.set(0, 0, 0, mSpacing);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
