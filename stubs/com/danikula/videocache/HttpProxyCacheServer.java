package com.danikula.videocache;

import android.content.Context;

/**
 * Stands in for the video cache proxy library (com.danikula:videocache), which is not served.
 * Only what the app calls is here: the server is configured through its Builder and built; the
 * app never asks it for a proxy URL, so it caches nothing.
 */
public class HttpProxyCacheServer {

    private final Context context;
    private final long maxCacheSize;

    private HttpProxyCacheServer(Builder builder) {
        this.context = builder.context;
        this.maxCacheSize = builder.maxCacheSize;
    }

    public static final class Builder {

        private final Context context;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** Largest size of the cache, in bytes. */
        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            // Unlike the library, no local proxy server is started here.
            return new HttpProxyCacheServer(this);
        }
    }
}
