/*
 * Shows a loading overlay the size of a given root view. show() inflates the loading layout, spins
 * its picture at a constant rate and pops it up centred on root. dismiss() closes the window from
 * the latest show(), so show() must come first.
 */
package com.zalvato.android.dynohome.ui.loading;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalvato.android.dynohome.R;

public class LoadingPopupWindow {

    private PopupWindow loadingWindow;
    private Activity activity;
    private View root;

    public LoadingPopupWindow(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    public void show() {

        View loadingView = activity.getLayoutInflater().inflate(R.layout.ui_loading_view, null);
        // Takes root's current size, which is 0 by 0 until root has been laid out. Each call
        // builds a new window and replaces the reference.
        loadingWindow = new PopupWindow(loadingView, root.getWidth(), root.getHeight());

        ImageView ivLoadingPicture = (ImageView) loadingView.findViewById(R.id.loading_picture);

        Animation rotatingAnim = AnimationUtils.loadAnimation(activity, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        rotatingAnim.setInterpolator(lin);
        ivLoadingPicture.startAnimation(rotatingAnim);

        loadingWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        loadingWindow.dismiss();
    }
}
