package com.zalvato.android.dynohome.dyno.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that always takes the full size its parent offers instead of keeping the video's
 * aspect ratio, so the setup videos fill the screen.
 */
public class CosVideoView extends VideoView {

    public CosVideoView(Context context) {
        super(context);
    }

    public CosVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CosVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing 0 as the size ignores the video: EXACTLY and AT_MOST give the spec size,
        // UNSPECIFIED gives 0.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
