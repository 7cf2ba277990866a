/*
 * A frame layout that holds the loading layout and switches it on and off. show() makes it visible
 * and starts the picture spinning at a constant rate; hide() makes it invisible and stops the
 * spin. The isShow flag keeps repeated show() calls from restarting the animation.
 */
package com.zalvato.android.dynohome.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvato.android.dynohome.R;

public class LoadingView extends FrameLayout {

    private ImageView ivLoadingPicture;
    private View loadingView;
    private Animation rotatingAnim;
    private boolean isShow;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        // With a non-null parent, inflate attaches the layout to this view and returns this view
        // itself, so loadingView's visibility is the whole widget's.
        loadingView = LayoutInflater.from(context).inflate(R.layout.ui_loading_view, this);

        ivLoadingPicture = (ImageView) loadingView.findViewById(R.id.loading_picture);
        rotatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        rotatingAnim.setInterpolator(lin);
        isShow = false;
    }

    public void show() {
        if (!isShow) {
            isShow = true;
            ivLoadingPicture.startAnimation(rotatingAnim);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // The visibility check lets hide() act before any show(), because the view starts visible
        // while isShow is false.
        if (isShow || loadingView.getVisibility() == View.VISIBLE) {
            isShow = false;
            loadingView.setVisibility(View.INVISIBLE);
            ivLoadingPicture.clearAnimation();
        }
    }
}
