package com.ralsadex.eticket;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on a small thread pool and posts to the main looper.
 */
public class DefaultTaskRunner extends TaskExecutor {

    private final Object lock = new Object();

    private final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);

    /**
     * Created on first use, under the lock.
     */
    private volatile Handler mainHandler;

    @Override
    public void executeOnBackground(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
