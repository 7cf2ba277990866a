package com.zalvato.android.dynohome.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared executors; network work runs on a small fixed pool off the main thread.
 */
public class AppExecutors {

    private static final int THREAD_COUNT = 3;

    private static AppExecutors sInstance;

    private final Executor mNetworkIO;

    private AppExecutors() {
        // A fourth task waits in the queue until one of the three threads is free.
        mNetworkIO = Executors.newFixedThreadPool(THREAD_COUNT);
    }

    /**
     * Synchronized, so two first calls cannot build two pools.
     */
    public static synchronized AppExecutors getInstance() {
        if (sInstance == null) {
            sInstance = new AppExecutors();
        }
        return sInstance;
    }

    public Executor networkIO() {
        return mNetworkIO;
    }
}
