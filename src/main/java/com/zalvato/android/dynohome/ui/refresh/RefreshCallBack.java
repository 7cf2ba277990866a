/*
 * Listener told when a refresh starts from the left or the right side.
 */
package com.zalvato.android.dynohome.ui.refresh;

public interface RefreshCallBack {
    void onLeftRefreshing();
    void onRightRefreshing();
}
