package com.ralsadex.eticket;

import java.util.concurrent.TimeUnit;

/**
 * A deferred computation that completes or fails, with no value. Nothing runs until subscribe.
 */
public abstract class Completable implements CompletableSource {

    public static Completable create(CompletableOnSubscribe source) {
        return new CompletableCreate(ObjectHelper.requireNonNull(source));
    }

    @Override
    public final void onResult(CompletableObserver observer) {
        subscribeActual(ObjectHelper.requireNonNull(observer));
    }

    protected abstract void subscribeActual(CompletableObserver observer);

    /**
     * Subscribes to this source on the scheduler.
     */
    public final Completable subscribeOn(Scheduler scheduler) {
        return new CompletableSubscribeOn(this, scheduler);
    }

    /**
     * Delivers completion and errors on the scheduler.
     */
    public final Completable observeOn(Scheduler scheduler) {
        return new ScheduledSingle(this, scheduler);
    }

    public final Completable doOnSubscribe(ThrowingConsumer<? super Releasable> onSubscribe) {
        Action none = () -> { };
        return new DoOnCallbacksSource(this, onSubscribe, e -> { }, none, none, none, none);
    }

    /**
     * Delays completion by the given time; errors are not delayed.
     */
    public final Completable delay(final long time, final TimeUnit unit) {
        final Completable source = this;
        return new Completable() {
            @Override
            protected void subscribeActual(final CompletableObserver observer) {
                final DisposableRef timer = new DisposableRef();
                source.onResult(new CompletableObserver() {
                    @Override
                    public void onSuccess(Releasable d) {
                        observer.onSuccess(() -> {
                            d.release();
                            timer.release();
                        });
                    }

                    @Override
                    public void onComplete() {
                        timer.replace(IoScheduler.computation().scheduleDirect(observer::onComplete, time, unit));
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }
                });
            }
        };
    }

    public final Releasable subscribe(Action onComplete, ThrowingConsumer<? super Throwable> onError) {
        ErrorCallbackObserver observer = new ErrorCallbackObserver(onError, onComplete);
        onResult(observer);
        return observer;
    }
}
