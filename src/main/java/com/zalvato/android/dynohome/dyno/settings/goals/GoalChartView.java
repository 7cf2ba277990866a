/*
 * Draws a goal chart: setData dedupes the axis standards, collects one or two goal bounds and
 * keeps the readings, then invalidates so onDraw paints them. onDraw maps every value v to a y
 * pixel as (last − v) × 0.8·height / (last − first) + height/10, taking the first and last axis
 * values as the bottom and top of the plot. It paints the axes and colored Y segments with labels,
 * then the goal line or band, then the readings polyline with dates. setContext must be called
 * before data is drawn, since colors and strings are read through that context.
 */
package com.zalvato.android.dynohome.dyno.settings.goals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.utils.MathUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalsValueEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Goal图表自定义View
 */
public class GoalChartView extends View {
    /**
     * Only setContext assigns this; the constructors do not, and onDraw resolves every color and
     * string through it.
     */
    private Context context; //上下文对象
    private List<Float> goalNum; //显示的Goal值
    private List<GoalsValueEntity> goalsValue; //显示的实际值
    /**
     * Kept in the order setData received; index 0 is treated as the bottom of the plot and the
     * last index as the top.
     */
    private List<Float> yNum; //显示的纵坐标值(去重)
    /**
     * Entry i-1 colors the Y-axis segment from yNum[i-1] to yNum[i], so at least yNum.size() - 1
     * entries are needed; entries are used directly as color ints.
     */
    private List<Integer> yRightNum; //yNum各区间对应的颜色
    private int mWidth; //控件长度
    private int mHeight; //控件高度
    /**
     * Both this and textSize are overwritten from the width at the start of every onDraw.
     */
    private int lineWidth = 20; //线宽，绘制时为控件长度的1/50
    private int textSize = 100;//字体大小

    public GoalChartView(Context context) {
        super(context);
    }

    public GoalChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GoalChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 测量方法
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only an exact width is accepted; AT_MOST throws, and UNSPECIFIED keeps the previous
        // mWidth, which starts at 0.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
           throw new IllegalArgumentException("width must be EXACTLY,you should set like android:width=\"200dp\"");
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else if (widthMeasureSpec == MeasureSpec.AT_MOST) {
           throw new IllegalArgumentException("height must be EXACTLY,you should set like android:height=\"200dp\"");
        }
        System.out.println("Width======>" + mWidth);
        System.out.println("Height======>" + mHeight);
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes scale with width: a 1000 px wide view gives lineWidth 20 and textSize 25, and
        // labels below use 1.2 or 1.5 times textSize.
        lineWidth = mWidth/50;
        textSize = mWidth/40;
        System.out.println("lineWidth======>" + lineWidth);

        // Nothing is drawn until setData supplies axis values; setData assigns goalNum in the same
        // call, so goalNum is non-null past this check.
        if (yNum == null || yNum.size() <= 0) {
            return;
        }
        Paint xyPaint = new Paint();//画笔
        xyPaint.setAntiAlias(true);//去除锯齿
        xyPaint.setStrokeWidth(3);//画笔宽度
        xyPaint.setColor(ContextCompat.getColor(context, R.color.color_goals_a9a9a9));
        // The plot spans height/10 to 9/10 of the height and 3/20 to 17/20 of the width; the X
        // axis lies on its bottom edge and the right axis rises from it to the top of the view.
        canvas.drawLine(mWidth * 3 / 20, mHeight * 9 / 10, mWidth * 17 / 20, mHeight * 9 / 10, xyPaint);// 画X轴
        canvas.drawLine(mWidth * 17 / 20, 0, mWidth * 17 / 20, mHeight * 9 / 10, xyPaint);// 画右轴

        Paint yLeftPaint = new Paint();//画笔
        yLeftPaint.setAntiAlias(true);
        yLeftPaint.setStrokeWidth(6);
        yLeftPaint.setColor(ContextCompat.getColor(context, R.color.colorHintText));

        //画Y轴和刻度
        if (yNum.size() > 0) {
            float initHeight = mHeight;
            // Each pass draws the segment from yNum[i-1] up to yNum[i] in its interval color and
            // labels only the top value, so yNum[0] gets no label. With height 1000 and yNum [0,
            // 50, 100], i=1 gives startY 800 and stopY 400, drawn from y 900 up to 510.
            for (int i = 1; i < yNum.size(); i++) {
                yLeftPaint.setColor(yRightNum.get(i-1));
                float startY = ((yNum.get(yNum.size() - 1) - yNum.get(i - 1)) * mHeight * 8 / 10) / (yNum.get(yNum.size() - 1) - yNum.get(0));
                float stopY = ((yNum.get(yNum.size() - 1) - yNum.get(i)) * mHeight * 8 / 10) / (yNum.get(yNum.size() - 1) - yNum.get(0));
                canvas.drawLine(mWidth * 3 / 20, startY + mHeight / 10, mWidth * 3 / 20, stopY + mHeight / 10 + 10, yLeftPaint);// 画Y轴,留一点点下部画直线
                Paint.FontMetrics fm = xyPaint.getFontMetrics();
                float fontTop = fm.top;
                float fontBottom = fm.bottom;
                // The label color is restored here after the segment used the interval color; the
                // next pass sets the segment color again.
                yLeftPaint.setColor(ContextCompat.getColor(context, R.color.colorHintText));
                yLeftPaint.setTextSize(textSize*1.2f);
                yLeftPaint.setTextAlign(Paint.Align.RIGHT);
                float y = stopY + mHeight / 10 + 10 - fontTop / 2 - fontBottom / 2;
                // initHeight holds the previous label's baseline (the full height at first); a
                // label closer than 20 px above it is lifted 20 px more, so a previous 500 and a
                // new 490 becomes 470.
                if (initHeight - y < 20) {
                    y -= 20;
                }
                initHeight = y;
                canvas.drawText(MathUtils.subZeroAndDot(yNum.get(i)), mWidth * 3 / 20 - 20, y, yLeftPaint);
            }
        }

        //画Goal值
        if (goalNum.size() > 0) {
            Paint goalPaint = new Paint();//画笔
            goalPaint.setAntiAlias(true);//去除锯齿
            goalPaint.setStrokeWidth(3);//画笔宽度
            goalPaint.setColor(ContextCompat.getColor(context, R.color.colorTimeLineBlue));
            // Equal bounds leave one goal value, drawn as a horizontal line across the plot; two
            // values become a filled band between the lower and upper bound.
            if(goalNum.size()==1){
                float y = ((yNum.get(yNum.size() - 1) - goalNum.get(0)) * mHeight * 8 / 10) / (yNum.get(yNum.size() - 1) - yNum.get(0));
                canvas.drawLine(mWidth * 3 / 20+2, y + mHeight / 10, mWidth * 17 / 20, y + mHeight / 10, goalPaint);//画单一
                //画缩放标识
                Paint.FontMetrics fm = goalPaint.getFontMetrics();
                float fontTop = fm.top;
                float fontBottom = fm.bottom;
                goalPaint.setColor(ContextCompat.getColor(context, R.color.colorZhuqueEnPrimaryColor));
                goalPaint.setStrokeWidth(8);
                // A 30 px vertical marker just right of the right axis, centered on the goal line,
                // with the goals label beside it.
                canvas.drawLine(mWidth * 17 / 20 + 5, mHeight / 10 + y + 15, mWidth * 17 / 20 + 5, mHeight / 10 + y - 15, goalPaint);
                goalPaint.setTextAlign(Paint.Align.LEFT);
                goalPaint.setTextSize(textSize*1.5f);
                canvas.drawText(context.getResources().getString(R.string.settings_goals), mWidth * 17 / 20 + 15, mHeight / 10 + y - fontTop / 2 - fontBottom / 2, goalPaint);
            }else {
                // goalNum[0] is the lower bound and goalNum[1] the upper, so with ascending axis
                // values startY lies below stopY.
                float startY = ((yNum.get(yNum.size() - 1) - goalNum.get(0)) * mHeight * 8 / 10) / (yNum.get(yNum.size() - 1) - yNum.get(0));
                float stopY = ((yNum.get(yNum.size() - 1) - goalNum.get(1)) * mHeight * 8 / 10) / (yNum.get(yNum.size() - 1) - yNum.get(0));
                goalPaint.setStyle(Paint.Style.FILL);
                goalPaint.setColor(ContextCompat.getColor(context, R.color.color_goals_ebf3fb));
                // drawRect takes top before bottom, hence the upper bound's stopY as top and the
                // lower bound's startY as bottom.
                canvas.drawRect(mWidth * 3 / 20 + 5, mHeight / 10 + stopY, mWidth * 17 / 20, mHeight / 10 + startY, goalPaint);//画底色
                //画缩放标识
                float y = (mHeight / 10 + stopY + mHeight / 10 + startY) / 2;
                goalPaint.setColor(ContextCompat.getColor(context, R.color.colorZhuqueEnPrimaryColor));
                goalPaint.setStrokeWidth(8);
                Paint.FontMetrics fm = goalPaint.getFontMetrics();
                float fontTop = fm.top;
                float fontBottom = fm.bottom;
                canvas.drawLine(mWidth * 17 / 20 + 5, mHeight / 10 + startY + 15, mWidth * 17 / 20 + 5, mHeight / 10 + stopY - 15, goalPaint);
                goalPaint.setTextAlign(Paint.Align.LEFT);
                goalPaint.setTextSize(textSize*1.5f);
                canvas.drawText(context.getResources().getString(R.string.settings_goals), mWidth * 17 / 20 + 15, y - fontTop / 2 - fontBottom / 2, goalPaint);
            }
        }

        //画实际值
        if (goalsValue != null && goalsValue.size() > 0) {
            Paint dataPaint = new Paint();//画笔
            dataPaint.setAntiAlias(true);//去除锯齿
            dataPaint.setStrokeWidth(6);//画笔宽度
            Paint dataLinePaint = new Paint();//画笔
            dataLinePaint.setAntiAlias(true);//去除锯齿
            dataLinePaint.setStrokeWidth(6);//画笔宽度
            dataPaint.setColor(ContextCompat.getColor(context, R.color.colorZhuqueEnPrimaryColor));
            dataLinePaint.setColor(ContextCompat.getColor(context, R.color.color_goals_9eb7e9));
            dataPaint.setTextAlign(Paint.Align.CENTER);
            dataPaint.setTextSize(textSize);
            Paint.FontMetrics fm = dataPaint.getFontMetrics();
            float fontTop = fm.top;
            float fontBottom = fm.bottom;

            // A lone reading is drawn like the highlighted last point of a series, at the x of a
            // series' first point.
            if (goalsValue.size() == 1) { //只有一条数据
                float startY = ((yNum.get(yNum.size() - 1) - goalsValue.get(0).getValue()) * mHeight * 8 / 10) / (yNum.get(yNum.size() - 1) - yNum.get(0));
                // The date label takes characters 5 to 9 of the date string and turns dashes into
                // slashes, so a yyyy-MM-dd prefix becomes MM/dd; a string shorter than 10
                // characters throws StringIndexOutOfBoundsException. Dates are centered at 19/20
                // of the height, midway between the X axis and the bottom.
                canvas.drawText(goalsValue.get(0).getDate().substring(5, 10).replace("-","/"), mWidth * 1.5f / 10 + 25, mHeight * 19 / 20 - fontTop / 2 - fontBottom / 2, dataPaint);
                canvas.drawCircle(mWidth * 1.5f / 10 + 25, mHeight / 10 + startY, 10, dataPaint);
                // Switching to STROKE after the filled dot makes the 25 px radius arc a ring
                // around it.
                dataPaint.setStyle(Paint.Style.STROKE);
                RectF rect = new RectF(mWidth * 1.5f / 10 + 25-25, mHeight / 10 + startY-25, mWidth * 1.5f / 10 + 25+25, mHeight / 10 + startY+25);
                canvas.drawArc(rect, 0, 360, false, dataPaint);
            } else {
                // Reading k sits at x = width·(1.5 + k)/10 + 25, a tenth of the width apart
                // whatever the count; pass i joins reading i-1 to reading i and draws the dot and
                // date of reading i-1. With width 1000, readings 0 and 1 sit at x 175 and 275.
                for (int i = 1; i < goalsValue.size(); i++) {
                    float startY = ((yNum.get(yNum.size() - 1) - goalsValue.get(i - 1).getValue()) * mHeight * 8 / 10) / (yNum.get(yNum.size() - 1) - yNum.get(0));
                    float stopY = ((yNum.get(yNum.size() - 1) - goalsValue.get(i).getValue()) * mHeight * 8 / 10) / (yNum.get(yNum.size() - 1) - yNum.get(0));
                    canvas.drawLine(mWidth * (0.5f + i) / 10 + 25, startY + mHeight / 10, mWidth * (1.5f + i) / 10 + 25, stopY + mHeight / 10, dataLinePaint);
                    canvas.drawCircle(mWidth * (0.5f + i) / 10 + 25, startY + mHeight / 10, 10, dataPaint);
                    canvas.drawText(goalsValue.get(i-1).getDate().substring(5, 10).replace("-","/"), mWidth * (0.5f + i) / 10 + 25, mHeight * 19 / 20 - fontTop / 2 - fontBottom / 2, dataPaint);
                    // On the last pass the final reading gets its date, dot and ring, since no
                    // later pass would draw them; STROKE is set only here, after every earlier dot
                    // was drawn filled.
                    if (i == goalsValue.size() - 1) {
                        canvas.drawText(goalsValue.get(i).getDate().substring(5, 10).replace("-","/"), mWidth * (1.5f + i) / 10 + 25, mHeight * 19 / 20 - fontTop / 2 - fontBottom / 2, dataPaint);
                        canvas.drawCircle(mWidth * (1.5f + i) / 10 + 25, mHeight / 10 + stopY, 10, dataPaint);
                        dataPaint.setStyle(Paint.Style.STROKE);
                        RectF rect = new RectF(mWidth * (1.5f + i) / 10 + 25-25, mHeight / 10 + stopY-25, mWidth * (1.5f + i) / 10 + 25+25, mHeight / 10 + stopY+25);
                        canvas.drawArc(rect, 0, 360, false, dataPaint);
                    }
                }
            }
        }
    }

    /**
     * 设置上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setData(List<Float> standards, List<GoalsValueEntity> tempGoalsValue, GoalsEntity goals, List<Integer> colorList) {
        // Rebuilt on each call; duplicates are dropped by Float equality while first occurrences
        // keep their place, so [0, 50, 50, 100] becomes [0, 50, 100].
        yNum = new ArrayList<>();
        //纵坐标值
        for (int i = 0; i < standards.size(); i++) {
            if (!yNum.contains(standards.get(i))) {
                yNum.add(standards.get(i));
            }
        }
        // Stored as given; its entries must line up with the deduplicated yNum intervals, not with
        // the raw standards.
        yRightNum = colorList;
        //Goal值
        goalNum = new ArrayList<>();
        // A null goals leaves goalNum empty and onDraw skips the goal part; equal bounds give one
        // value, otherwise lower then upper.
        if (goals != null) {
            if (goals.getLower_bound() == goals.getUpper_bound()) {
                goalNum.add(goals.getLower_bound());
            } else {
                goalNum.add(goals.getLower_bound());
                goalNum.add(goals.getUpper_bound());
            }
        }
        //实时值
        goalsValue = tempGoalsValue;
        //刷新
        invalidate();
    }

}
