/*
 * Draws a horizontal bar split into coloured segments whose widths come from the boundary values
 * passed to setStandards. setStandards stores the values and their type, then requests a redraw.
 * Each onDraw calls init to rebuild the segment list and paints the segments right to left as
 * rounded rectangles, then notifies the optional callback. Segments are anchored at the right
 * edge, so when their shares sum to less than 100 the left part of the view stays empty.
 */
package com.zalvato.android.dynohome.ui.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailScopeLineView extends View {

	private final String TAG = getClass().getSimpleName();
	private Paint mPaint;
	private RectF mRect;
	private final int mNormalColor;
	private final int mWarningColor;
	private final int mCautionColor;
	/**
	 * Uses the same green resource as the normal colour, so NONE and NORMAL segments look alike.
	 */
	private final int mNoneColor;

	private int mHeight;
	private int mWidth;

	List<DetailScope> mScopes;
	private String mStandardsType;
	private DetailScopeLineViewCallback mCallback;
	private ArrayList<Float> mStandards;

	public DetailScopeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mNormalColor = ContextCompat.getColor(context, R.color.colorGreenNormal);
		mWarningColor = ContextCompat.getColor(context, R.color.colorOrangeWarning);
		mCautionColor = ContextCompat.getColor(context, R.color.colorRedCaution);
		mNoneColor = ContextCompat.getColor(context, R.color.colorGreenNormal);

		mScopes = new ArrayList<>();
	}

	/**
	 * Runs at the start of every draw: it reads the current size and replaces the segment list. If
	 * standards are present with a type other than the three handled here, the list is left empty
	 * and nothing is drawn.
	 */
	private void init() {
		mPaint = new Paint();
		mWidth = this.getWidth();
		mHeight = this.getHeight();
		mRect = new RectF(0, 0, mWidth, mHeight);

		if (mScopes == null) {
			mScopes = new ArrayList<>();
		}

		mScopes.clear();

		// A null list or the second standards type falls through to a single full-width NONE
		// segment.
		if(mStandards != null && !mStandardsType.equals(HealthResultUtils.STANDARDS_TYPE_TWO)) {

			// Six boundaries, indices 0 to 5, give five segments, each a share of the distance
			// from the first boundary to the last, so the shares sum to 100.
			if(mStandardsType.equals(HealthResultUtils.STANDARDS_TYPE_ONE)) {

				float fullRange = mStandards.get(5) - mStandards.get(0); // Full length of line

				// left
				float left = mStandards.get(1) - mStandards.get(0);
				mScopes.add(new DetailScope(DetailScope.Type.CAUTION, getPercent(left, 0, fullRange)));

				// left-middle
				float leftMiddle = mStandards.get(2) - mStandards.get(1);
				mScopes.add(new DetailScope(DetailScope.Type.WARNING, getPercent(leftMiddle, 0, fullRange)));

				// center
				float center = mStandards.get(3) - mStandards.get(2);
				mScopes.add(new DetailScope(DetailScope.Type.NORMAL, getPercent(center, 0, fullRange)));

				// right-middle
				float rightMiddle = mStandards.get(4) - mStandards.get(3);
				mScopes.add(new DetailScope(DetailScope.Type.WARNING, getPercent(rightMiddle, 0, fullRange)));

				// right
				float right = mStandards.get(5) - mStandards.get(4);
				mScopes.add(new DetailScope(DetailScope.Type.CAUTION, getPercent(right, 0, fullRange)));

			} else if(mStandardsType.equals(HealthResultUtils.STANDARDS_TYPE_THREE)) {

				// Only boundaries 1 to 4 form segments, but they are still measured against the
				// whole 0-to-5 range. For example, [0,10,20,40,50,60] gives about 16.7, 33.3 and
				// 16.7 percent, so the bar fills only the right two thirds of the width.
				float fullRange = mStandards.get(5) - mStandards.get(0); // Full length of line

				// left
				float left = mStandards.get(2) - mStandards.get(1);
				mScopes.add(new DetailScope(DetailScope.Type.NONE, getPercent(left, 0, fullRange)));

				// center
				float center = mStandards.get(3) - mStandards.get(2);
				mScopes.add(new DetailScope(DetailScope.Type.NORMAL, getPercent(center, 0, fullRange)));

				// right
				float right = mStandards.get(4) - mStandards.get(3);
				mScopes.add(new DetailScope(DetailScope.Type.NONE, getPercent(right, 0, fullRange)));

			}
		} else {   // only give one standard
			mScopes.add(new DetailScope(DetailScope.Type.NONE, 100));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		init();

		mPaint.setAntiAlias(true);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStyle(Paint.Style.FILL);

		int left = 0, right = 0, top = 0, bottom = 0;

		// Both edges start at the right side, and each drawn segment moves them left by its own
		// width.
		right = mWidth;
		left = mWidth;
		bottom = mHeight;

		// Walks from the last segment to the first, so each earlier segment is painted over the
		// one drawn before it where they overlap.
		for(int i = mScopes.size() - 1; i >= 0 ; i--){
			if(mScopes.get(i).getPercent() == 0) {
				continue;
			}

			mRect.left = (int)(left - (mScopes.get(i).getPercent() / 100 * mWidth));
			mRect.top = top;
			mRect.right = right;

			// Every segment except the first is widened left by the bar height, so it runs under
			// the rounded right end of its left neighbour. Example: width 500, height 20 and five
			// 20 percent segments give roughly 380 to 500 for the last, 280 to 400 for the next,
			// and 0 to 100 for the first.
			if(i != 0) { 	// Don't pull first value's left edge, since want it leftmost has round corner
				mRect.left -= mHeight;
			}

            //Don't pull first value's left beyond left edge
			if(mRect.left < 0) {
                mRect.left = 0;
            }

			mRect.bottom = bottom;
			mPaint.setColor(getColorByStatus(mScopes.get(i).getType()));

			// Draw round corner. The arguments are X_radius, Y_radius
            // The larger is the radius, the rounder corner is
			canvas.drawRoundRect(mRect, mHeight / 2, mHeight / 2, mPaint);
			// Offsets are truncated to whole pixels.
			left -= (int)(mScopes.get(i).getPercent() / 100 * mWidth);
			right -= (int)(mScopes.get(i).getPercent() / 100 * mWidth);
		}

		// Called after every draw.
		if(mCallback != null) {
			mCallback.onDrawFinished();
		}
	}

	private int getColorByStatus(DetailScope.Type type) {
		int color ;
		switch (type){
			case NORMAL:
				color = mNormalColor;
				break;
			case WARNING:
				color = mWarningColor;
				break;
			case CAUTION:
				color = mCautionColor;
				break;
			case NONE:
				color = mNoneColor;
				break;
			default:
				color = mNormalColor;
				break;
		}
		return color;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it appear on the next draw.
	 * postInvalidate lets this run off the UI thread.
	 */
	public void setStandards(ArrayList<Float> standards, String standardsType) {
		mStandards = standards;
		mStandardsType = standardsType;
		postInvalidate();
	}

	public void setCallback(DetailScopeLineViewCallback callback) {
		mCallback = callback;
	}

	public interface DetailScopeLineViewCallback {
		void onDrawFinished();
	}

	/**
	 * Returns current minus min as a percentage of full_height, floored at 0 but not capped at
	 * 100; init always passes 0 as min.
	 */
	public float getPercent(float current, float min, float full_height) {
		float distance = current - min;
		float percent = 0;

		if(distance < 0) {  // negative distance gives 0 percent
			percent = 0;
		} else {
			percent = (distance / full_height) * 100;
		}

		return percent;
	}

}
