package com.zalvato.android.dynohome.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for a view: it is dimmed to the given alpha while a finger is down on it.
 */
public class OnTouchdownView {

    /**
     * Sets view's alpha to alpha on touch down and back to 1 on up or cancel. The touch is not
     * consumed, so the view's click listener still runs.
     */
    public static void OnTouchdown(View view, final float alpha) {
        // Replaces any touch listener the view already had.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(alpha);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Restores full opacity, not the alpha the view had before the touch.
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                // Dragging out of the view keeps it dimmed; only up or cancel restores it.
                return false;
            }
        });
    }
}
