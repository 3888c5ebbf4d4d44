package com.ralsadex.eticket;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A task run by an executor; it holds the executor's Future so that releasing it cancels the run.
 */
abstract class FutureTaskBase extends AtomicReference<Future<?>> implements Releasable {

    protected static final FutureTask<Void> completedState = new FutureTask<>(() -> null);
    protected static final FutureTask<Void> disposedState = new FutureTask<>(() -> null);

    protected final Runnable runnable;
    protected Thread runnerThread;

    FutureTaskBase(Runnable runnable) {
        this.runnable = runnable;
    }

    public final void setFuture(Future<?> future) {
        for (;;) {
            Future<?> f = get();
            if (f == completedState) {
                return;
            }
            if (f == disposedState) {
                future.cancel(runnerThread != Thread.currentThread());
                return;
            }
            if (compareAndSet(f, future)) {
                return;
            }
        }
    }

    @Override
    public final void release() {
        Future<?> f = get();
        if (f != completedState && f != disposedState) {
            f = getAndSet(disposedState);
            if (f != null && f != completedState && f != disposedState) {
                f.cancel(runnerThread != Thread.currentThread());
            }
        }
    }
}
