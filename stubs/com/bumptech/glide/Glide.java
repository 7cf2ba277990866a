package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in for the Glide image library (not served): the one call chain the app makes,
 * Glide.with(context).load(url).into(view), handed on to universal-image-loader.
 */
public class Glide {
    public static Request with(Context context) {
        return new Request();
    }

    /** A load being set up. */
    public static class Request {
        private String url;

        public Request load(String url) {
            this.url = url;
            return this;
        }

        public void into(ImageView view) {
            ImageLoader.getInstance().displayImage(url, view);
        }
    }
}
