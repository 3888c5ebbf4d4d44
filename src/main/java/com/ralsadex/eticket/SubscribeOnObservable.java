/*
 * Subscribes the observer to the source on the calling thread and replays the source's terminal
 * signal, a success value, an error or completion, on the given scheduler. SubscribeOnObserver
 * sits between them. It is handed to downstream as its Releasable, stores the signal in a field
 * and schedules itself, and run then delivers it.
 */
package com.ralsadex.eticket;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOnObservable<T> extends AbstractSourceOperator<T, T> {

    final Scheduler scheduler;

    public SubscribeOnObservable(ObservableSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(final Observer<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer, scheduler);

        source.subscribe(parent);
    }

    static final class SubscribeOnObserver<T> extends AtomicReference<Releasable>
    implements Observer<T>, Releasable, Runnable {

        final Observer<? super T>           downstream;

        final Scheduler                     scheduler;

        Throwable                           error;
        T                                   value;

        SubscribeOnObserver(Observer<? super T> downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void release() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void onSubscribe(Releasable d) {
            // Downstream is told of the subscription only when the upstream handle is the first
            // one stored.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            // The scheduled task's handle replaces the upstream one, so releasing this observer
            // targets the pending delivery.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onComplete() {
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void run() {
            // Error takes precedence, then a stored value; with neither, completion is sent.
            // Fields are cleared before delivery so the observer no longer keeps them.
            Throwable ex = error;
            if (ex != null) {
                error = null;
                downstream.onError(ex);
            } else {
                T v = value;
                if (v != null) {
                    value = null;
                    downstream.onSuccess(v);
                } else {
                    downstream.onComplete();
                }
            }
        }
    }
}
