package com.zalvato.android.dynohome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: draws a list of strings with the selected one centred, larger and in the
 * gender colour (blue, or pink after setIsMale(false)); the others are smaller and fade out
 * toward the edges. Dragging up or down moves the selection; when the finger lifts on a new item
 * the listener gets its text. Until setData is called the list holds the digits "0" to "9".
 */
public class PickerView extends View {

    private static final int COLOR_MALE = Color.parseColor("#477dd7");
    private static final int COLOR_FEMALE = Color.parseColor("#f06b9a");
    private static final int COLOR_UNSELECTED = Color.parseColor("#999999");
    // Rows of text that fit in the view's height.
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> mDataList = new ArrayList<>();
    /**
     * Index into mDataList; 0 when the list is empty.
     */
    private int mCurrentSelected;
    private boolean mIsMale = true;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Offset of the list while dragging, in pixels; positive moves the items down.
    private float mMoveLen;
    private float mLastDownY;
    /**
     * The selection at touch down, so the listener fires only when a drag ends on a different
     * item.
     */
    private int mSelectedOnDown;

    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        // The digits 0 to 9 give the view something to draw before setData is called.
        for (int i = 0; i <= 9; i++) {
            mDataList.add(String.valueOf(i));
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * Replaces the list (it is copied); the selection keeps its index, limited to the new size.
     */
    public void setData(List<String> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        // For example, selection 7 with a new list of 3 moves to 2; an empty list gives 0.
        mCurrentSelected = Math.max(0, Math.min(mCurrentSelected, mDataList.size() - 1));
        mMoveLen = 0;
        invalidate();
    }

    /**
     * Selects the item at index; an index outside the list is ignored. The listener is not called.
     */
    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    /**
     * Selects the first item equal to text; text not in the list is ignored.
     */
    public void setSelected(String text) {
        // indexOf gives -1 when text is absent, and setSelected(int) ignores it.
        setSelected(mDataList.indexOf(text));
    }

    /**
     * Draws the selected item in blue for male, pink otherwise.
     */
    public void setIsMale(boolean isMale) {
        mIsMale = isMale;
        invalidate();
    }

    private float getItemSpacing() {
        // Five rows share the height, so 500 px gives 100 px per row.
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty() || getHeight() == 0) {
            return;
        }
        float spacing = getItemSpacing();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Text ranges from 45% to 70% of a row, so 45 to 70 px for 100 px rows.
        float maxTextSize = spacing * 0.7f;
        float minTextSize = spacing * 0.45f;

        for (int i = 0; i < mDataList.size(); i++) {
            // Distance from the centre in pixels; the drag offset moves all items together.
            float offset = (i - mCurrentSelected) * spacing + mMoveLen;
            // Items more than one row past either edge cannot show and are skipped.
            if (Math.abs(offset) > centerY + spacing) {
                continue;
            }
            // 1 at the centre, 0 at half the view's height away.
            float scale = Math.max(0f, 1f - Math.abs(offset) / centerY);
            mPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
            if (i == mCurrentSelected) {
                mPaint.setColor(mIsMale ? COLOR_MALE : COLOR_FEMALE);
            } else {
                mPaint.setColor(COLOR_UNSELECTED);
            }
            // Alpha runs from 80 at the edges to 255 at the centre. It must be set after setColor,
            // which overwrites alpha.
            mPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // ascent is negative, so this moves the baseline down by half the text height and
            // centres the glyphs on the item's position.
            float baseline = centerY + offset - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mDataList.get(i), centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With an empty list, the touch goes to the default handling.
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastDownY = event.getY();
                mSelectedOnDown = mCurrentSelected;
                break;
            case MotionEvent.ACTION_MOVE:
                // Accumulated per move, so a slow drag and a fast drag of the same length move the
                // list the same distance.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // The selection changes during the drag, not only on release.
                moveSelection();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or settling: on release the list snaps straight to the current
                // selection.
                mMoveLen = 0;
                invalidate();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Compared with the selection at touch down, so dragging away and back reports
                // nothing.
                if (mCurrentSelected != mSelectedOnDown && mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps receiving the drag.
        return true;
    }

    /**
     * Moves the selection by whole items while the drag offset passes half an item, and stops the
     * list at its first and last item.
     */
    private void moveSelection() {
        float spacing = getItemSpacing();
        // The height is 0 before layout, so nothing moves then.
        if (spacing <= 0) {
            return;
        }
        // For example, with 100 px rows a 60 px drag down selects the previous item and leaves an
        // offset of -40.
        while (mMoveLen > spacing / 2 && mCurrentSelected > 0) {
            mCurrentSelected--;
            mMoveLen -= spacing;
        }
        while (mMoveLen < -spacing / 2 && mCurrentSelected < mDataList.size() - 1) {
            mCurrentSelected++;
            mMoveLen += spacing;
        }
        // At either end the offset is cleared, so the list cannot be pulled past its first or last
        // item.
        if (mCurrentSelected == 0 && mMoveLen > 0) {
            mMoveLen = 0;
        }
        if (mCurrentSelected == mDataList.size() - 1 && mMoveLen < 0) {
            mMoveLen = 0;
        }
    }
}
