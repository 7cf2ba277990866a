/*
 * Draws a draggable arc slider: a track arc bulging to the left, cut from a circle whose centre
 * lies beyond the view's right padding, with one or two bitmap buttons sitting on it. In
 * single-button mode the button marks goal; otherwise two buttons mark max and min, and the
 * stretch between them is filled with a darker colour. A press in onTouchEvent picks which button
 * to move through getDownType. Each following move turns the finger's angle from the circle centre
 * into a value in changeValue. That value goes through the clamping setters, which keep 0 ≤ min ≤
 * max ≤ total and redraw, and the OnSeekListener is then told the new values.
 */
package com.zalvato.android.dynohome.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvato.android.dynohome.R;

/**
 * 圆弧
 * 支持单按钮拖动和双按钮拖动
 *
 */
public class CurveView extends View {

	private Paint paint;
	/**
	 * Values run from 0 to total. max and min are the two button values in range mode, and goal is
	 * the single-button value.
	 */
	private int max;
	private int min;
	private int total;
	/**
	 * Last touch point; getDownType reads it for the hit test on press.
	 */
	private float downX;
	private float downY;
	/**
	 * Which button the current drag moves: 1 is max, 2 is min, 0 is none. It is always 0 in
	 * single-button mode, where 0 means goal.
	 */
	private int touchType;
	private int goal;
	/**
	 * Track radius as a fraction of the view width, so 0.5 on a 400 px wide view gives a 200 px
	 * circle radius.
	 */
	private float radius;
	/**
	 * Sweep of the whole track in degrees, centred on the leftmost point of the circle.
	 */
	private int totalDegree;
	private int trackWidth;
	/**
	 * Side of the square each button bitmap is scaled to. init never sets it, so it starts at 0
	 * and the buttons stay hidden until it is set.
	 */
	private int buttonWidth;
	private OnSeekListener listener;
	private boolean isSingleButton;

	public CurveView(Context context) {
		super(context);
		init();
	}

	public CurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		total = 100;
		max = total;
		min = 0;
		goal = 50;
		radius = 0.5f;
		totalDegree = 120;
		trackWidth = 50;
		isSingleButton = false;
	}
	
	public void setTotal(int total) {
		// total divides every angle formula, so it is kept at least 1. Shrinking it then pulls
		// max, and through max also min, down so they stay within it.
		if (total <= 0) total = 1;
		
		if (this.total != total) {
			this.total = total;
			if (max > total) max = total;
			if (min > max) min = max;
			postInvalidate();
		}
	}
	
	/**
	 * Clamped into 0..total. A max below min drags min down with it, so the range never inverts.
	 */
	public void setMax(int max) {
		if (max > total) max = total;
		if (max < 0) max = 0;
		
		if (this.max != max) {
			this.max = max;
			if (min > max) min = max;
			postInvalidate();
		}
	}
	
	/**
	 * Clamped into 0..total. Raising min above max pushes max up, and max stays within total
	 * because min already does.
	 */
	public void setMin(int min) {
		if (min < 0) min = 0;
		if (min > total) min = total;
		
		if (this.min != min) {
			this.min = min;
			if (max < min) max = min;
			postInvalidate();
		}
	}
	
	public void setRadius(float radius) {
		// Like every setter here, this one redraws only when the value actually changes;
		// postInvalidate may also be called off the UI thread.
		if (this.radius != radius) {
			this.radius = radius;
			postInvalidate();
		}
	}
	
	public void setTotalDegree(int totalDegree) {
		if (this.totalDegree != totalDegree) {
			this.totalDegree = totalDegree;
			postInvalidate();
		}
	}
	
	public void setTrackWidth(int trackWidth) {
		if (this.trackWidth != trackWidth) {
			this.trackWidth = trackWidth;
			postInvalidate();
		}
	}
	
	public void setButtonWidth(int buttonWidth) {
		if (this.buttonWidth != buttonWidth) {
			this.buttonWidth = buttonWidth;
			postInvalidate();
		}
	}
	
	public void setSingleButton(boolean isSingleButton) {
		if (this.isSingleButton != isSingleButton) {
			this.isSingleButton = isSingleButton;
			postInvalidate();
		}
	}
	
	public void setGoal(int goal) {
		// Clamped into 0..total. min is lowered to goal if it lies above it, so this setter also
		// affects the range values.
		if (goal > total) goal = total;
		if (goal < 0) goal = 0;
		
		if (this.goal != goal) {
			this.goal = goal;
			if (min > goal) min = goal;
			postInvalidate();
		}
	}
	
	public void setOnSeekListener(OnSeekListener l) {
		this.listener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = true;
		
		switch (event.getAction()) {
		
		// On press, decide once which button the gesture drags. In single-button mode, a press
		// drags goal wherever it lands.
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			
			if (isSingleButton) touchType = 0;
			else touchType = getDownType();
			
			break;
			
		// Each move sets the value from the finger's angle, not from the distance moved. The
		// listener hears every move, even when the value did not change.
		case MotionEvent.ACTION_MOVE:
			float moveX = event.getX();
			float moveY = event.getY();
			changeValue(moveX, moveY);
			downX = moveX;
			downY = moveY;
			
			if (listener != null) {
				if (isSingleButton) listener.onSeek(goal);
				else listener.onSeek(max, min);
			}
			
			break;
			
		// Returning true for DOWN keeps the MOVE events coming; UP, CANCEL and other actions go to
		// View's default handling.
		default:
			res = super.onTouchEvent(event);
			break;
		}
		
		return res;
	}
	
	/**
	 * Hit-tests the press against the current button centres, using the same geometry as onDraw.
	 * Each button counts as a square of side buttonWidth around its centre, with strict edges. Max
	 * is tested first, so it wins where the squares touch, and a miss returns 0, which makes the
	 * drag do nothing.
	 */
	private int getDownType() {
		int width = getWidth();
		int heigth = getHeight();
		float trackRadius = (float) (width * radius);
		// Places the centre so both arc ends fall on x = width - paddingRight. With width 400,
		// radius 0.5 and 120°: trackRadius is 200 and cos 60° is 0.5, so centreX is 500 -
		// paddingRight and each end lies 100 px left of it.
		int centerX = (int) (width - getPaddingRight() + trackRadius * Math.cos(Math.PI * totalDegree / 360));
		int centerY = heigth / 2;
		// Angle subtended by half a button; buttonWidth / 2 is integer division. With buttonWidth
		// 40 and trackRadius 200 this is 20 / 200 rad, about 5.73°, and the usable sweep shrinks
		// to about 108.5°.
		float buttonDegree = (float) (buttonWidth / 2 / trackRadius * 180 / Math.PI);
		float totalDegree = this.totalDegree - 2 * buttonDegree;
		
		// Max is placed half a button past its spot and min half a button before it, so at max ==
		// min the two centres are one button apart. With 120° and the 5.73° above, min 0 sits at
		// 120° and max == total at 240°, exactly on the track ends. Canvas angles grow clockwise,
		// so 120° is the lower end and values rise upward.
		float degreeMax = 180 - totalDegree / 2 + max * totalDegree / total + buttonDegree;
		int maxCY = (int) (centerY + trackRadius * Math.sin(Math.PI * degreeMax / 180));
		if (maxCY - buttonWidth / 2 < downY && maxCY + buttonWidth / 2 > downY) {
			int maxCX = (int) (centerX + trackRadius * Math.cos(Math.PI * degreeMax / 180));
			if (maxCX - buttonWidth / 2 < downX && maxCX + buttonWidth / 2 > downX) return 1;
		}
		
		float degreeMin = 180 - totalDegree / 2 + min * totalDegree / total - buttonDegree;
		int minCY = (int) (centerY + trackRadius * Math.sin(Math.PI * degreeMin / 180));
		if (minCY - buttonWidth / 2 < downY && minCY + buttonWidth / 2 > downY) {
			int minCX = (int) (centerX + trackRadius * Math.cos(Math.PI * degreeMin / 180));
			if (minCX - buttonWidth / 2 < downX && minCX + buttonWidth / 2 > downX) return 2;
		}
		
		return 0;
	}
	
	private void changeValue(float x, float y) {
		int width = getWidth();
		int heigth = getHeight();
		float trackRadius = (float) (width * radius);
		int centerX = (int) (width - getPaddingRight() + trackRadius * Math.cos(Math.PI * totalDegree / 360));
		int centerY = heigth / 2;
		float buttonDegree = (float) (buttonWidth / 2 / trackRadius * 180 / Math.PI);
		float totalDegree = this.totalDegree - 2 * buttonDegree;
		
		// atan returns only -90°..90°. Because the track lies left of the centre, that equals the
		// canvas angle minus 180°, so degree runs from about -totalDegree/2 at the lower end to
		// +totalDegree/2 at the upper end. Only the direction from the centre counts, not the
		// distance.
		float arc = (float) Math.atan((y - centerY) / (x - centerX));
		float degree = (float) (180 * arc / Math.PI);
		
		// Maps degree linearly onto 0..total over the reduced sweep. With 108.54° and total 100,
		// degree 0 gives 50 and degree -54.27 gives 0.
		float temp = (totalDegree / 2 + degree) * total / totalDegree;
		
		// The result goes through the clamping setters, so dragging past an end stops at 0 or
		// total, and dragging one range button past the other pushes it along. In range mode,
		// touchType 0 changes nothing.
		switch (touchType) {
		case 0:
			if (isSingleButton) setGoal((int) (temp - buttonDegree));
			break;

		case 1:
			setMax((int) (temp - buttonDegree));
			break;
			
		case 2:
			setMin((int) (temp + buttonDegree));
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int heigth = getHeight();
		float trackRadius = (float) (width * radius);
		int centerX = (int) (width - getPaddingRight() + trackRadius * Math.cos(Math.PI * totalDegree / 360));
		int centerY = heigth / 2;
		
		// The full track is drawn first, with round caps, so the range arc and the bitmaps drawn
		// later sit on top of it.
		paint.setColor(0xFFD2D3D5);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(trackWidth);
		canvas.drawArc(centerX - trackRadius, centerY - trackRadius, centerX + trackRadius, centerY + trackRadius, 180 - totalDegree / 2, totalDegree, false, paint);

		if (isSingleButton) {
			float buttonDegree = (float) (buttonWidth / 2 / trackRadius * 180 / Math.PI);
			float totalDegree = this.totalDegree - 2 * buttonDegree;

			float degreeMax = 180 - totalDegree / 2 + goal * totalDegree
					/ total + buttonDegree;
			int maxCX = (int) (centerX + trackRadius
					* Math.cos(Math.PI * degreeMax / 180));
			int maxCY = (int) (centerY + trackRadius
					* Math.sin(Math.PI * degreeMax / 180));

			// A buttonWidth of 0 or less skips the bitmap, leaving only the track.
			if (buttonWidth <= 0) return;
			// The icon is decoded and scaled to a buttonWidth square on every draw, then drawn
			// centred on the button point.
			Bitmap bitmap = BitmapFactory
					.decodeResource(getResources(), R.drawable.ic_goal);
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			float scaleWidth = (float) buttonWidth / w;
			float scaleHeight = (float) buttonWidth / h;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

			Rect SrcRect = new Rect(0, 0, newbm.getWidth(), newbm.getHeight());
			Rect destRect = new Rect(maxCX - newbm.getWidth() / 2, maxCY
					- newbm.getHeight() / 2, newbm.getWidth() / 2 + maxCX,
					newbm.getHeight() / 2 + maxCY);
			canvas.drawBitmap(newbm, SrcRect, destRect, null);
		} else {
			float buttonDegree = (float) (buttonWidth / 2 / trackRadius * 180 / Math.PI);
			float totalDegree = this.totalDegree - 2 * buttonDegree;
			
			float degreeMax = 180 - totalDegree / 2 + max * totalDegree / total + buttonDegree;
			float degreeMin = 180 - totalDegree / 2 + min * totalDegree / total - buttonDegree;
			
			paint.setColor(0xFF4C4C4C);
			// Butt caps make the filled range end exactly at the two button angles instead of
			// running past them.
			paint.setStrokeCap(Paint.Cap.BUTT);
			canvas.drawArc(centerX - trackRadius, centerY - trackRadius, centerX + trackRadius, centerY + trackRadius, degreeMin, degreeMax - degreeMin, false, paint);
			
			int maxCX = (int) (centerX + trackRadius * Math.cos(Math.PI * degreeMax / 180));
			int maxCY = (int) (centerY + trackRadius * Math.sin(Math.PI * degreeMax / 180));
			
			// With no button size, range mode stops after the filled arc and draws neither icon.
			if (buttonWidth <= 0) return;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.max_goal);
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			float scaleWidth = (float) buttonWidth / w;
			float scaleHeight = (float) buttonWidth / h;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

			Rect SrcRect = new Rect(0, 0, newbm.getWidth(), newbm.getHeight());
			Rect destRect = new Rect(maxCX - newbm.getWidth() / 2, maxCY - newbm.getHeight() / 2, newbm.getWidth() / 2 + maxCX, newbm.getHeight() / 2 + maxCY);
			canvas.drawBitmap(newbm, SrcRect, destRect, null);
			
			// The min icon is drawn after max, so it covers the max icon where they overlap.
			int minCX = (int) (centerX + trackRadius * Math.cos(Math.PI * degreeMin / 180));
			int minCY = (int) (centerY + trackRadius * Math.sin(Math.PI * degreeMin / 180));
			
			Bitmap bitmap_min = BitmapFactory.decodeResource(getResources(), R.drawable.min_goal);
			int w_min = bitmap_min.getWidth();
			int h_min = bitmap_min.getHeight();
			float scaleWidth_min = (float) buttonWidth / w_min;
			float scaleHeight_min = (float) buttonWidth / h_min;
			Matrix matrix_min = new Matrix();
			matrix_min.postScale(scaleWidth_min, scaleHeight_min);
			Bitmap newbm_min = Bitmap.createBitmap(bitmap_min, 0, 0, w_min, h_min, matrix_min, true);
			
			Rect SrcRect_min = new Rect(0, 0, newbm_min.getWidth(), newbm_min.getHeight());
			Rect destRect_min = new Rect(minCX - newbm_min.getWidth() / 2, minCY - newbm_min.getHeight() / 2, newbm_min.getWidth() / 2 + minCX, newbm_min.getHeight() / 2 + minCY);
			canvas.drawBitmap(newbm_min, SrcRect_min, destRect_min, null);
			
		}
	}
	
	/**
	 * Range mode calls the two-value overload, and single-button mode calls the one-value
	 * overload.
	 */
	public interface OnSeekListener {
		public void onSeek(int maxValue, int minValue);
		public void onSeek(int value);
	}
}
