/*
 * Refresh header contract: supplies its view and updates a status view as the dragging, start,
 * refreshing and ready-to-release stages occur.
 */
package com.zalvato.android.dynohome.ui.refresh;

import android.view.View;
import android.view.ViewGroup;

public interface RefreshHeader {
    public View getView(ViewGroup parent);
    public void onDragging(float fraction, View statuesView);
    public void onStart(int style, View statuesView);
    public void onRefreshing(View statuesView);
    public void onReadyToRelease(View statuesView);
}
