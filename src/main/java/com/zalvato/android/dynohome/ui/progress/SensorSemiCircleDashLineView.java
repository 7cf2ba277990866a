/*
 * Draws the left side of a circle as evenly spaced coloured dash segments and reports where to
 * place one image beside each segment. The segment count comes from attributes and drops by one
 * when the sensor-model flag read through SPUtils is false. onDraw stores the radius and segment
 * angle and resizes the width. getMarginList reads those stored values, so before a draw they are
 * 0.
 */
package com.zalvato.android.dynohome.ui.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class SensorSemiCircleDashLineView extends View {
    private final String TAG = this.getClass().getSimpleName();

    private int mStartAngle = 100;
    private int mEndAngle = 260;
    private int mAngleInterval = 5;
    private int mLineNumber = 8;
    private int mLineWidth = 10;
    private int mImageMarginCircle = 0;

    private float mRadis = 0;
    private float mOneLineAngle = 0;

    private List<Integer> mDashLinesColor;
    private int mImageViewWidth = 0;

    public SensorSemiCircleDashLineView(Context context) {
        // Passes null attributes, so each styled read returns its default: width 10, 8 segments,
        // 5° gaps, grey and margin 60.
        this(context, null);
    }

    public SensorSemiCircleDashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SemiCircleDashLineView);
        mLineWidth = mTypedArray.getInteger(0, 10);
        mLineNumber = mTypedArray.getInteger(1, 8);
        mAngleInterval = mTypedArray.getInteger(2, 5);
        int lineColor = mTypedArray.getColor(3, Color.GRAY);
        mImageMarginCircle = mTypedArray.getInteger(4, 60);
        mTypedArray.recycle();

        // The flag is read once, at construction. With the flag false, which is also its default,
        // 8 segments become 7.
        boolean modelType = (Boolean) SPUtils.get("KEY_DEVICES_SENSOR_MODEL_VALUE", false);
        if(!modelType) {
            mLineNumber = mLineNumber - 1;
        }

        // The colour list gets exactly mLineNumber entries after the reduction, and onDraw and
        // both updateRoundColor overloads index into it.
        mDashLinesColor = new ArrayList<>();
        for (int i = 0; i < mLineNumber; i++) {
            mDashLinesColor.add(lineColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mLineWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        //获取半径
        int totalAngle = mEndAngle - mStartAngle;
        int height = getHeight();
        // Height 300 with line width 10 gives R ≈ 147.3, since (2R + 10)·sin(80°) must equal 300.
        mRadis = (float) ((height - mLineWidth * Math.sin(totalAngle / 2 * (Math.PI / 180))) / 2 / Math.sin(totalAngle / 2 * (Math.PI / 180)));

        //根据外接圆模型求解半径
        float left = (mLineWidth / 2);
        float top = (mLineWidth / 2 + mRadis - (height / 2) + 5);
        RectF rectF = new RectF(left, top, 2 * mRadis + left, 2 * mRadis + top);

        //根据总角度和虚线段数求每段虚线段所占的角度，画出每段虚线段
        mOneLineAngle = ((float) (mEndAngle - mStartAngle - (mLineNumber - 1) * mAngleInterval)) / mLineNumber;
        for (int i = 0; i < mLineNumber; i++) {
            float startAngle = mStartAngle + (mAngleInterval + mOneLineAngle) * i;
            paint.setColor(mDashLinesColor.get(i));
            canvas.drawArc(rectF, startAngle, mOneLineAngle, false, paint);
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        // Rounds the radius to the nearest pixel; the arc stays within one radius left of its
        // centre, so that width holds it.
        params.width = (int) (mRadis + 0.5);
        setLayoutParams(params);
    }

    public void updateRoundColor(int roundColor) {
        if (mDashLinesColor == null) {
            mDashLinesColor = new ArrayList<>();
        }
        for (int i = 0; i < mLineNumber; i++) {
            mDashLinesColor.set(i, roundColor);
        }
        postInvalidate();
    }

    /**
     * An index at or above the segment count is ignored, while a negative one makes ArrayList.set
     * throw IndexOutOfBoundsException.
     */
    public void updateRoundColor(int index, int roundColor) {
        if (mDashLinesColor == null) {
            mDashLinesColor = new ArrayList<>();
        }
        if (index < mLineNumber) {
            mDashLinesColor.set(index, roundColor);
        }
        postInvalidate();
    }

    public List<MarginEntity> getMarginList() {
        List<MarginEntity> list = new ArrayList<>();

        //计算图像的默认的距离参数和角度
        float radis = mRadis + mImageMarginCircle + mLineWidth / 2 + mImageViewWidth / 2;
        int height = getHeight();

        LogUtils.LOGD(TAG, "height = " + height + ", mLineWidth = " + mLineWidth + ", mOneLineAngle = " + mOneLineAngle);
        LogUtils.LOGD(TAG, "imageview width = " + mImageViewWidth);
        //根据图像的默认的距离参数和角度计算得到图像具体的距离右边和下侧的margin正数值
        float initAngle = mStartAngle - (float) 90 + mOneLineAngle / (float) 2.0;
        for (int i = 0; i < mLineNumber; i++) {
            float currentAngle = initAngle + (mAngleInterval + mOneLineAngle) * i;
            int right = (int) (radis * Math.sin(currentAngle * (Math.PI / 180))) - mImageViewWidth / 2;
            int bottom = (int) (mRadis + mLineWidth / 2 + radis * Math.cos(currentAngle * (Math.PI / 180)) - mImageViewWidth / 2);
            LogUtils.LOGD(TAG, "radis = " + radis + ", mRadis = " + mRadis + ", angle = " + (mOneLineAngle * i + initAngle));
            LogUtils.LOGD(TAG, "right = " + right + ", bottom = " + bottom);
            list.add(new MarginEntity(right, bottom, currentAngle));
        }

        return list;
    }

    public void setImageViewWidth(int imageViewWidth) {
        this.mImageViewWidth = imageViewWidth;
    }

    public class MarginEntity {
        int marginRight;
        int marginBottom;
        float angle;


        public MarginEntity(int right, int bottom, float angle) {
            this.marginRight = right;
            this.marginBottom = bottom;
            this.angle = angle;
        }

        public int getMarginBottom() {
            return marginBottom;
        }

        public int getMarginRight() {
            return marginRight;
        }

        public float getAngle() {
            return angle;
        }
    }
}
