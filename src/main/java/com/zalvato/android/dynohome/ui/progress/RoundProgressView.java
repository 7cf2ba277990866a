/*
 * Draws a 160° arc along one side of the view as a progress gauge: first a background arc, then a
 * progress arc over it whose sweep is progress/max of 160°. Colours, sizes, max and side come from
 * styled attributes. setProgress clamps the value, schedules a redraw and reports to an optional
 * listener.
 */
package com.zalvato.android.dynohome.ui.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zalvato.android.dynohome.R;

public class RoundProgressView extends View {
	
    /**
     * One Paint serves both passes of onDraw. Each pass sets its own colour, style and stroke
     * width, so moving a pass means moving those settings with it.
     */
    private Paint mPaint=new Paint();
    
    private int mRoundColor;
    
    private int mRoundProgressColor;
    
    private int mTextColor;
    
    private float mTextSize;
    
    private float mRoundWidth;
    
    private int mMax;
    
    private float mProgress;
    
    private boolean mTextIsDisplayable;
    
    private int mStyle;
    
    private boolean mDirectionIsLeft;

    private static final int STROKE = 0;
    private static final int FILL = 1;

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by position in the RoundProgressBar styleable, so indices 0 to 8
        // must keep its declared order.
        TypedArray mTypedArray=context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mRoundColor=mTypedArray.getColor(0, Color.GRAY);
        mRoundProgressColor=mTypedArray.getColor(1, Color.GREEN);
        mTextColor=mTypedArray.getColor(2, Color.BLUE);
        mTextSize=mTypedArray.getDimension(3, 15);
        mRoundWidth=mTypedArray.getDimension(4, 5);
        mMax=mTypedArray.getInteger(5, 100);
        mTextIsDisplayable=mTypedArray.getBoolean(6,true);
        mStyle=mTypedArray.getInt(7, 0);
        mDirectionIsLeft=mTypedArray.getBoolean(8, true);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        int center=getWidth()/2;
        // Width 200 and stroke 10 give center 100 and radius 95, which keeps the stroke inside the
        // view.
        int radius=(int) (center-mRoundWidth/2);
        
        mPaint.setColor(mRoundColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);//绘制线帽
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        
        // Angles run clockwise from the positive x axis. Left mode centres the circle on the right
        // edge and draws its left side from 100° to 260°. Right mode centres it on the left edge
        // and draws from 280° through 0° to 80°.
        if(mDirectionIsLeft){
        	RectF boval=new RectF(center*2-radius, center-radius, center*2+radius, center+radius);
            canvas.drawArc(boval, 100.0f, 160f, false, mPaint);
        }else{
        	RectF boval=new RectF(-radius, center-radius, radius, center+radius);
            canvas.drawArc(boval, 280.0f, 160f, false, mPaint);
        }
        
        mPaint.setStrokeWidth(0);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        mPaint.setTypeface(Typeface.DEFAULT);
        int percent=(int)(mProgress/mMax*100);
        mPaint.measureText("PVideo");
        
        if(mTextIsDisplayable&&percent!=0&&mStyle==STROKE){
        }
        
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundProgressColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);//绘制线帽
        mPaint.setStrokeJoin(Paint.Join.ROUND);

        // Both sides grow from near the bottom toward the top: left sweeps clockwise from 100°,
        // right sweeps counter-clockwise from 80°. Progress 50 of max 100 gives a sweep of 80°.
        if(mProgress!=0){
        	if(mDirectionIsLeft){
        		RectF oval=new RectF(center*2-radius, center-radius, center*2+radius, center+radius);
        		canvas.drawArc(oval, 100.0f, 160f*mProgress/mMax, false, mPaint);
        	}else{
        		RectF oval=new RectF(-radius, center-radius, radius, center+radius);
        		canvas.drawArc(oval, 80.0f, -160f*mProgress/mMax, false, mPaint);
        	}
        }
    }

    public synchronized int getMax(){
        return mMax;
    }

    public synchronized void setMax(int max) {
        if(max<0){
            throw new IllegalArgumentException("Max not less than 0");
        }
        this.mMax=max;
    }

    public synchronized float getProgress(){
    	 return mProgress;
    }
    
    /**
     * Clamps to the range 0 to max and redraws through postInvalidate, which may be called off the
     * UI thread. At max the listener gets onFinished(true). Otherwise onCurrentPercent gets max
     * and the truncated progress rather than a percentage: max 200 and progress 50.7 give (200,
     * 50). The listener runs while this object's lock is held.
     */
    public synchronized void setProgress(float progress) {
        if(progress<0){
        	progress=0;
        }
        if(progress>mMax){
        	progress=mMax;
        }
        if(progress<=mMax){
        	this.mProgress=progress;
        	postInvalidate();
        	if(progress==mMax){
        		if(mListener!=null){
        			mListener.onFinished(true);
        		}
        	}else{
        		if(mListener!=null){
        			mListener.onCurrentPercent(mMax, (int)progress);
        		}
        	}
        }
    }
    
    private OnProgressListener mListener;
    
    public interface OnProgressListener{
    	void onFinished(boolean finished);
    	void onCurrentPercent(int max,int percent);
    }
    
    public void setOnProgressLister(OnProgressListener onProgressListener){
    	mListener=onProgressListener;
    }

    /**
     * These setters only store the value, which shows at the next redraw.
     */
    public void setTextSize(float textSize){
        this.mTextSize=textSize;
    }

    public void setRoundWidth(float roundWidth){
        this.mRoundWidth=roundWidth;
    }
    
    public void setRoundProgressColor(String roundProgressColor){
    	// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
    	this.mRoundProgressColor=Color.parseColor(roundProgressColor);
    }
    
    public void setRoundProgressColor(int roundProgressColor){
    	this.mRoundProgressColor=roundProgressColor;
    }
}
