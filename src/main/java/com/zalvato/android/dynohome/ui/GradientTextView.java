package com.zalvato.android.dynohome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text fades from left to right: the text colour's alpha is scaled by the begin
 * factor at the left edge and by the end factor at the right edge (factors 0 to 1; 1 and 1 draw
 * the text normally).
 */
public class GradientTextView extends TextView {

    private double mGradientBeginFactor = 1.0;
    private double mGradientEndFactor = 1.0;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect on the next draw; values outside 0 to 1 are clamped there.
     */
    public void setGradientBeginFactor(double factor) {
        mGradientBeginFactor = factor;
        invalidate();
    }

    public void setGradientEndFactor(double factor) {
        mGradientEndFactor = factor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = getCurrentTextColor();
        // With both factors at 1 or more the shader is cleared, so the text falls back to the
        // plain colour; a shader left on the shared paint would keep the fade.
        if (mGradientBeginFactor >= 1.0 && mGradientEndFactor >= 1.0) {
            getPaint().setShader(null);
        } else {
            // Rebuilt on every draw from the current text colour and width, so colour or size
            // changes need no extra call. For example, an opaque colour with factors 1 and 0.5
            // gives alpha 255 at the left and 128 at the right.
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0,
                    scaleAlpha(color, mGradientBeginFactor), scaleAlpha(color, mGradientEndFactor),
                    Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
    }

    private static int scaleAlpha(int color, double factor) {
        // Factors outside 0 to 1 are clamped, so 1.5 acts as 1 and -0.2 as 0.
        double f = Math.max(0.0, Math.min(1.0, factor));
        int alpha = (int) Math.round(Color.alpha(color) * f);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
