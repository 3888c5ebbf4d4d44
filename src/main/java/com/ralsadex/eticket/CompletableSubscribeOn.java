/*
 * Moves subscription to a source onto a scheduler. subscribeActual wraps the observer, hands that
 * wrapper to it as a Releasable before any work starts, then schedules the wrapper. When the
 * scheduler calls run, the source is subscribed with the wrapper, and completion or error pass
 * straight downstream.
 */
package com.ralsadex.eticket;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableSubscribeOn extends Completable {
    final CompletableSource source;
    final Scheduler scheduler;

    public CompletableSubscribeOn(CompletableSource source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(final CompletableObserver s) {
        final SubscribeOnObserver parent = new SubscribeOnObserver(s, source);

        // Downstream gets the handle before scheduling, so it can release even before the source
        // is subscribed.
        s.onSuccess(parent);

        Releasable f = scheduler.scheduleDirect(parent);

        // Keeps the scheduled run so release() also cancels it.
        parent.tasks.replace(f);
    }

    /**
     * Its own reference holds the Releasable the source supplies through onSuccess, while tasks
     * holds the scheduled run.
     */
    static final class SubscribeOnObserver extends AtomicReference<Releasable>
            implements CompletableObserver, Releasable, Runnable {

        final CompletableObserver downstream;

        final CompletableSource source;

        final DisposableRef tasks;

        SubscribeOnObserver(CompletableObserver actual, CompletableSource source) {
            this.downstream = actual;
            this.source = source;
            this.tasks = new DisposableRef();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onSuccess(Releasable d) {
            DisposableHelper.set(this, d);
        }

        @Override
        public void release() {
            // Releases both the source's handle and the scheduled run.
            DisposableHelper.dispose(this);
            tasks.release();
        }

        @Override
        public void run() {
            source.onResult(this);
        }
    }


}
