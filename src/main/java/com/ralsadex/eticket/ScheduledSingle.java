package com.ralsadex.eticket;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Completable that relays the source's completion or error to the observer through a scheduler. It
 * subscribes the source immediately with a wrapping observer, and that wrapper also passes itself
 * downstream as the Releasable.
 */
public final class ScheduledSingle extends Completable {

    final CompletableSource source;

    final Scheduler scheduler;

    public ScheduledSingle(CompletableSource source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // Subscription happens on the calling thread; only the terminal signals are moved to the
        // scheduler.
        source.onResult(new ScheduledObserver(observer, scheduler));
    }

    static final class ScheduledObserver
            extends AtomicReference<Releasable>
            implements CompletableObserver, Releasable, Runnable {

        final CompletableObserver downstream;

        final Scheduler scheduler;

        /**
         * Set before scheduling so that run, on the scheduler's thread, can tell an error from
         * completion.
         */
        Throwable error;

        ScheduledObserver(CompletableObserver downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onError(Throwable ex) {
            error = ex;
            // The held upstream Releasable is replaced by the scheduled task's handle, so release
            // then cancels the pending delivery.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onComplete() {
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onSuccess(Releasable d) {
            // The downstream receives this wrapper instead of the upstream handle, so its release
            // goes through DisposableHelper.dispose here.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSuccess(this);
            }
        }

        @Override
        public void release() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void run() {
            Throwable ex = error;
            if (ex != null) {
                // The error is cleared before delivery, so a second run would report completion.
                error = null;
                downstream.onError(ex);
            } else {
                downstream.onComplete();
            }
        }
    }
}
