/*
 * Collects the choice dialog's settings through chained setters, each of which returns this, and
 * create(widthDp) turns them into a Dialog whose only content is a ListView. The ItemAdapter is an
 * inner class that reads the builder's fields each time it draws a row, so later setter calls can
 * change rows drawn afterwards. A tap dismisses the dialog and then passes String.valueOf of the
 * effective adapter's item, together with its position, to the OnChoiceListener if one is set.
 */
package com.zalvato.android.dynohome.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Builder of a plain choice dialog: a ListView of text items (or of a given adapter's rows) with
 * optional dividers. Tapping a row dismisses the dialog and reports the row's text and position.
 */
public class MyDialog {

    public interface OnChoiceListener {
        void onClick(String item, int which);
    }

    private final Context mContext;
    /**
     * Starts as an empty array rather than null, so an ItemAdapter built before setItems reports
     * zero rows.
     */
    private String[] mItems = new String[0];
    private int mItemGravity = Gravity.CENTER;
    private int mItemColor = Color.BLACK;
    private int mItemSize = 16;
    private int mDividerHeight = 1;
    private int mDividerColor = Color.LTGRAY;
    private boolean mHasDivider = true;
    private ListAdapter mAdapter;
    private OnChoiceListener mOnChoiceListener;

    public MyDialog(Context context) {
        mContext = context;
    }

    public MyDialog setItems(String[] items) {
        // A null array becomes an empty one, which keeps getCount and getItem from failing.
        mItems = items != null ? items : new String[0];
        return this;
    }

    public MyDialog setItemGravity(int gravity) {
        mItemGravity = gravity;
        return this;
    }

    public MyDialog setItemColor(int color) {
        mItemColor = color;
        return this;
    }

    /**
     * Item text size in sp.
     */
    public MyDialog setItemSize(int size) {
        mItemSize = size;
        return this;
    }

    /**
     * Divider height in pixels.
     */
    public MyDialog setDividerHeigh(int height) {
        // Only used when dividers are on; create sets the height to 0 when they are off.
        mDividerHeight = height;
        return this;
    }

    /**
     * Rows to show instead of the items; null shows the items.
     */
    public MyDialog setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        return this;
    }

    public MyDialog setDividerColor(int color) {
        mDividerColor = color;
        return this;
    }

    public MyDialog setHasDivider(boolean hasDivider) {
        mHasDivider = hasDivider;
        return this;
    }

    public MyDialog setOnChoiceListener(OnChoiceListener listener) {
        mOnChoiceListener = listener;
        return this;
    }

    /**
     * Builds the dialog, widthDp wide.
     */
    public Dialog create(int widthDp) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final ListView listView = new ListView(mContext);
        // With a custom adapter, the items, gravity, colour and size settings are not used, and
        // the reported text comes from that adapter's getItem.
        final ListAdapter adapter = mAdapter != null ? mAdapter : new ItemAdapter();
        listView.setAdapter(adapter);
        if (mHasDivider) {
            listView.setDivider(new ColorDrawable(mDividerColor));
            listView.setDividerHeight(mDividerHeight);
        } else {
            // The height is also set to 0 so that no gap is left between rows.
            listView.setDivider(null);
            listView.setDividerHeight(0);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before notifying, so the listener runs after the dismiss has been
                // requested.
                dialog.dismiss();
                if (mOnChoiceListener != null) {
                    // String.valueOf turns a null item into the text "null" instead of throwing.
                    mOnChoiceListener.onClick(String.valueOf(adapter.getItem(position)), position);
                }
            }
        });
        dialog.setContentView(listView);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Converts dp to pixels, so 280 dp at density 2.0 gives 560 px; the height still
            // follows the list's content.
            lp.width = dp(widthDp);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        return dialog;
    }

    private int dp(float value) {
        // The cast truncates, so 14 dp at density 1.33 gives 18.62, which becomes 18 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * One TextView row per item, in the configured gravity, colour and size.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public Object getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView; every property below is set again because the reused
            // view may hold another row's state.
            TextView textView = convertView instanceof TextView
                    ? (TextView) convertView : new TextView(mContext);
            textView.setText(mItems[position]);
            textView.setGravity(mItemGravity);
            textView.setTextColor(mItemColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mItemSize);
            int padding = dp(14);
            textView.setPadding(padding, padding, padding, padding);
            return textView;
        }
    }
}
