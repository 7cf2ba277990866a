/*
 * Shows a busy indicator: the inflated layout holds an image that spins while the view is shown.
 * show and hide switch the visibility and start or clear the rotation, and a flag keeps repeated
 * show calls from restarting it.
 */
package demo.scanmodule.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import demo.scanmodule.R;

public class LoadingView extends FrameLayout {

	private ImageView ivLoadingPicture;

	public LoadingView(Context ctx, AttributeSet attrs) {
		super(ctx,attrs);
		init(ctx);
	}
	public LoadingView(Context ctx) {
		super(ctx);
		init(ctx);
	}
	
	private View loadingView;
	private Animation rotatingAnim;
	
	private void init(Context ctx) {
		// Inflating with this frame as the root attaches the layout to it and returns the frame
		// itself, so visibility changes on loadingView hide or show the whole component.
		loadingView = LayoutInflater.from(ctx).inflate(R.layout.ui_loading_view, this);
		
		ivLoadingPicture = (ImageView) loadingView.findViewById(R.id.loading_picture);
		rotatingAnim = AnimationUtils.loadAnimation(ctx, R.anim.loading);
		// A linear interpolator keeps the rotation at a constant speed instead of easing in and
		// out.
		LinearInterpolator lin = new LinearInterpolator(); 
		rotatingAnim.setInterpolator(lin);
		isShow = false;
	}
	
	private boolean isShow;
	public void show() {
		if(!isShow) {
			isShow = true;
			ivLoadingPicture.startAnimation(rotatingAnim);
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hide() {
		// This also acts when the flag is false but the view is visible, for instance when it
		// starts out visible without show having been called.
		if(isShow || loadingView.getVisibility() == View.VISIBLE) {
			isShow = false;
			loadingView.setVisibility(View.INVISIBLE);
			ivLoadingPicture.clearAnimation();
		}
	}

}
