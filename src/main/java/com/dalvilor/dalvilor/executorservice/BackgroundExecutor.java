package com.dalvilor.dalvilor.executorservice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database and other slow work off the main thread, one task at a time in the order given.
 */
public class BackgroundExecutor {
    private static BackgroundExecutor mInstance;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private BackgroundExecutor() {
    }

    public static synchronized BackgroundExecutor getInstance() {
        if (mInstance == null)
            mInstance = new BackgroundExecutor();
        return mInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
