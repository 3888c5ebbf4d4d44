/*
 * Singleton TaskExecutor that forwards main-thread posting, main-thread checks and background work
 * to a delegate, which starts as a DefaultTaskRunner. Two static Executor adapters go through the
 * singleton: mainExecutor hands commands to executeOnBackground, and diskExecutor hands them to
 * postToMainThread.
 */
package com.ralsadex.eticket;

import java.util.concurrent.Executor;

public class ArchTaskExecutor extends TaskExecutor {

    private static volatile ArchTaskExecutor instance;

    private TaskExecutor defaultDelegate = new DefaultTaskRunner();
    /**
     * Each override below forwards to this field, so the object it holds decides where all work
     * runs.
     */
    private TaskExecutor delegate = defaultDelegate;

    private ArchTaskExecutor() {
    }

    /**
     * The volatile field lets later calls skip the lock once it is set, and the second null check
     * inside the lock stops two racing threads from each creating an instance.
     */
    public static ArchTaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (instance == null) {
                instance = new ArchTaskExecutor();
            }
            return instance;
        }
    }

    private final static Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            ArchTaskExecutor.getInstance().executeOnBackground(command);
        }
    };
    private final static Executor diskExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            ArchTaskExecutor.getInstance().postToMainThread(command);
        }
    };


    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void executeOnBackground(Runnable runnable) {
        delegate.executeOnBackground(runnable);
    }
}
