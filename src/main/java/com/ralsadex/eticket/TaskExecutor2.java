package com.ralsadex.eticket;

import java.util.concurrent.Executor;

public class TaskExecutor2 extends TaskExecutor {

    /**
     * Volatile so a thread skipping the lock sees a fully constructed instance.
     */
    private static volatile TaskExecutor2 instance;

    private TaskExecutor defaultDelegate = new DefaultTaskRunner();
    /**
     * Every call is forwarded to this delegate.
     */
    private TaskExecutor delegate = defaultDelegate;

    private TaskExecutor2() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static TaskExecutor2 getInstance() {
        if (instance != null) {
            return instance;
        }
        // Re-checked under the lock so two racing threads create only one instance.
        synchronized (TaskExecutor2.class) {
            if (instance == null) {
                instance = new TaskExecutor2();
            }
            return instance;
        }
    }

    private final static Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            TaskExecutor2.getInstance().executeOnBackground(command);
        }
    };
    private final static Executor diskExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            TaskExecutor2.getInstance().postToMainThread(command);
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
