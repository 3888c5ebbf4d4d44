package com.ralsadex.eticket;

import java.util.concurrent.TimeUnit;

/**
 * A deferred computation that ends with one value, with nothing, or with an error.
 */
public abstract class Flowable<T> implements ObservableSource<T> {

    /**
     * The emitter's onSuccess delivers the value.
     */
    public static <T> Flowable<T> create(final SingleProducer<T> source) {
        ObjectHelper.requireNonNull(source);
        return new Flowable<T>() {
            @Override
            protected void subscribeActual(Observer<? super T> observer) {
                Observable.CreateEmitter<T> emitter = new Observable.CreateEmitter<>(observer);
                observer.onSubscribe(emitter);
                try {
                    source.subscribe(emitter);
                } catch (Throwable ex) {
                    ExceptionUtils.throwIfFatal(ex);
                    emitter.onError(ex);
                }
            }
        };
    }

    /**
     * A stream observer gets the value as onNext followed by onComplete.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void subscribe(final Observer2<? super T> observer) {
        if (observer instanceof Observer) {
            subscribeActual((Observer<? super T>) observer);
            return;
        }
        subscribeActual(new Observer<T>() {
            @Override
            public void onSuccess(T value) {
                observer.onNext(value);
                observer.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }

            @Override
            public void onSubscribe(Releasable d) {
                observer.onSubscribe(d);
            }
        });
    }

    protected abstract void subscribeActual(Observer<? super T> observer);

    /**
     * Subscribes to this source on the scheduler.
     */
    public final Flowable<T> subscribeOn(final Scheduler scheduler) {
        final Flowable<T> source = this;
        return new Flowable<T>() {
            @Override
            protected void subscribeActual(final Observer<? super T> observer) {
                final DisposableRef task = new DisposableRef();
                observer.onSubscribe(task);
                task.replace(scheduler.scheduleDirect(() -> source.subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Releasable d) {
                        task.replace(d);
                    }

                    @Override
                    public void onSuccess(T value) {
                        observer.onSuccess(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                })));
            }
        };
    }

    /**
     * Delivers the terminal signal on the scheduler.
     */
    public final Flowable<T> observeOn(Scheduler scheduler) {
        return new SubscribeOnObservable<>(this, scheduler);
    }

    /**
     * Delays the value or the completion by the given time; errors are not delayed.
     */
    public final Flowable<T> delay(final long time, final TimeUnit unit) {
        final Flowable<T> source = this;
        return new Flowable<T>() {
            @Override
            protected void subscribeActual(final Observer<? super T> observer) {
                final DisposableRef timer = new DisposableRef();
                source.subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Releasable d) {
                        observer.onSubscribe(() -> {
                            d.release();
                            timer.release();
                        });
                    }

                    @Override
                    public void onSuccess(T value) {
                        timer.replace(IoScheduler.computation().scheduleDirect(() -> observer.onSuccess(value), time, unit));
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        timer.replace(IoScheduler.computation().scheduleDirect(observer::onComplete, time, unit));
                    }
                });
            }
        };
    }

    public final Releasable subscribe(ThrowingConsumer<? super T> onSuccess, ThrowingConsumer<? super Throwable> onError) {
        ConsumerObserver<T> observer = new ConsumerObserver<>(onSuccess, onError, () -> { });
        subscribe(observer);
        return observer;
    }
}
