/*
 * Moves the subscription to an upstream source onto a scheduler. The downstream observer gets a
 * wrapper at once, and the real subscribe call runs later inside a task handed to the scheduler.
 * The wrapper passes every signal on unchanged and holds two disposables: the scheduled task in
 * itself and the upstream's in a separate reference, so releasing it cancels both.
 */
package com.ralsadex.eticket;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableSubscribeOn<T> extends AbstractObservable<T, T> {

    final Scheduler scheduler;

    public ObservableSubscribeOn(ObservableSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final Observer2<? super T> observer) {

        final SubscribeOnObserver<T> parent = new SubscribeOnObserver(observer);
        // The wrapper goes downstream before anything is scheduled, so the observer can release it
        // even before the task has run.
        observer.onSubscribe(parent);
        parent.setDisposable(scheduler.scheduleDirect(new SubscribeTask(parent)));
    }

    final class SubscribeTask implements Runnable {
        private final SubscribeOnObserver<T> observer;

        SubscribeTask(SubscribeOnObserver<T> observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            // Runs wherever the scheduler executes the task, so the upstream's onSubscribe and its
            // signals start from there.
            ObservableSubscribeOn.this.source.subscribe(this.observer);
        }
    }

    static final class SubscribeOnObserver<T> extends AtomicReference<Releasable> implements Observer2<T>, Releasable {
        final Observer2<? super T> downstream;
        final AtomicReference<Releasable> upstream;

        SubscribeOnObserver(Observer2<? super T> downstream) {
            this.downstream = downstream;
            this.upstream = new AtomicReference<>();
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onSubscribe(Releasable s) {
            DisposableHelper.setOnce(this.upstream, s);
        }

        @Override
        public void onNext(T t) {
            this.downstream.onNext(t);
        }

        void setDisposable(Releasable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void release() {
            // Both references are released, so the pending task and any live upstream are both
            // cancelled.
            DisposableHelper.dispose(this.upstream);
            DisposableHelper.dispose(this);
        }
    }
}
