package com.ralsadex.eticket;

import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A deferred stream of values that ends with onComplete or onError. Nothing runs until subscribe.
 */
public abstract class Observable<T> implements ObservableSource<T>, SingleSource<T> {

    /**
     * The emitter's onSuccess delivers one value and completes.
     */
    public static <T> Observable<T> create(final SingleProducer<T> source) {
        ObjectHelper.requireNonNull(source);
        return new Observable<T>() {
            @Override
            protected void subscribeActual(Observer2<? super T> observer) {
                CreateEmitter<T> emitter = new CreateEmitter<>(observer);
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

    public static <T> Observable<T> just(final T value) {
        ObjectHelper.requireNonNull(value);
        return create(emitter -> emitter.onSuccess(value));
    }

    /**
     * Emits 0, 1, 2, ... on the computation scheduler: first after initialDelay, then every period.
     */
    public static Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        return new IntervalObservable(initialDelay, period, unit, IoScheduler.computation());
    }

    @Override
    public final void subscribe(Observer2<? super T> observer) {
        subscribeActual(ObjectHelper.requireNonNull(observer));
    }

    /**
     * Takes the first value; a stream that ends without one is an error.
     */
    @Override
    public final void subscribe(final SingleResultObserver<? super T> observer) {
        subscribe(new Observer2<T>() {
            Releasable upstream;
            boolean done;

            @Override
            public void onSubscribe(Releasable d) {
                upstream = d;
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(T t) {
                if (done) return;
                done = true;
                upstream.release();
                observer.onSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                if (done) return;
                done = true;
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                if (done) return;
                done = true;
                observer.onError(new NoSuchElementException());
            }
        });
    }

    protected abstract void subscribeActual(Observer2<? super T> observer);

    public final Observable<T> subscribeOn(Scheduler scheduler) {
        return new ObservableSubscribeOn<>(this, scheduler);
    }

    /**
     * Delivers each signal on the scheduler, in order.
     */
    public final Observable<T> observeOn(final Scheduler scheduler) {
        final Observable<T> source = this;
        return new Observable<T>() {
            @Override
            protected void subscribeActual(final Observer2<? super T> observer) {
                final Scheduler.Worker worker = scheduler.createWorker();
                source.subscribe(new Observer2<T>() {
                    @Override
                    public void onSubscribe(final Releasable d) {
                        observer.onSubscribe(() -> {
                            d.release();
                            worker.release();
                        });
                    }

                    @Override
                    public void onNext(T t) {
                        worker.schedule(() -> observer.onNext(t));
                    }

                    @Override
                    public void onError(Throwable e) {
                        worker.schedule(() -> observer.onError(e));
                    }

                    @Override
                    public void onComplete() {
                        worker.schedule(observer::onComplete);
                    }
                });
            }
        };
    }

    /**
     * Delays each value and the completion by the given time; errors are not delayed.
     */
    public final Observable<T> delay(final long time, final TimeUnit unit) {
        final Observable<T> source = this;
        return new Observable<T>() {
            @Override
            protected void subscribeActual(final Observer2<? super T> observer) {
                final Scheduler.Worker worker = IoScheduler.computation().createWorker();
                source.subscribe(new Observer2<T>() {
                    @Override
                    public void onSubscribe(final Releasable d) {
                        observer.onSubscribe(() -> {
                            d.release();
                            worker.release();
                        });
                    }

                    @Override
                    public void onNext(T t) {
                        worker.schedule(() -> observer.onNext(t), time, unit);
                    }

                    @Override
                    public void onError(Throwable e) {
                        worker.schedule(() -> observer.onError(e));
                    }

                    @Override
                    public void onComplete() {
                        worker.schedule(observer::onComplete, time, unit);
                    }
                });
            }
        };
    }

    /**
     * Passes values through until one matches the predicate, which is passed too, then completes.
     */
    public final Observable<T> takeUntil(final TestPredicate<? super T> stop) {
        final Observable<T> source = this;
        return new Observable<T>() {
            @Override
            protected void subscribeActual(final Observer2<? super T> observer) {
                source.subscribe(new Observer2<T>() {
                    Releasable upstream;
                    boolean done;

                    @Override
                    public void onSubscribe(Releasable d) {
                        upstream = d;
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onNext(T t) {
                        if (done) return;
                        observer.onNext(t);
                        if (stop.test(t)) {
                            done = true;
                            upstream.release();
                            observer.onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!done) observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        if (!done) observer.onComplete();
                    }
                });
            }
        };
    }

    /**
     * Maps each value to a source of one value and emits that value.
     */
    public final <R> Observable<R> flatMap(final Mapper<? super T, ? extends SingleSource<? extends R>> mapper) {
        final Observable<T> source = this;
        return new Observable<R>() {
            @Override
            protected void subscribeActual(final Observer2<? super R> observer) {
                final ListenerHolder resources = new ListenerHolder();
                final AtomicInteger active = new AtomicInteger(1);
                observer.onSubscribe(resources);
                source.subscribe(new Observer2<T>() {
                    @Override
                    public void onSubscribe(Releasable d) {
                        resources.navigate(d);
                    }

                    @Override
                    public void onNext(T t) {
                        SingleSource<? extends R> inner;
                        active.getAndIncrement();
                        try {
                            inner = ObjectHelper.requireNonNull(mapper.apply(t));
                        } catch (Throwable ex) {
                            ExceptionUtils.throwIfFatal(ex);
                            observer.onError(ex);
                            return;
                        }
                        inner.subscribe(new SingleResultObserver<R>() {
                            @Override
                            public void onSubscribe(Releasable d) {
                                resources.navigate(d);
                            }

                            @Override
                            public void onSuccess(R value) {
                                observer.onNext(value);
                                if (active.decrementAndGet() == 0) observer.onComplete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                observer.onError(e);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        if (active.decrementAndGet() == 0) observer.onComplete();
                    }
                });
            }
        };
    }

    public final Releasable subscribe(ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError) {
        return subscribe(onNext, onError, () -> { });
    }

    public final Releasable subscribe(ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError, Action onComplete) {
        ConsumerObserver<T> observer = new ConsumerObserver<>(onNext, onError, onComplete);
        subscribe(observer);
        return observer;
    }

    /**
     * Emitter handed to a created source (an Observable's or a Flowable's); it delivers at most one
     * terminal signal.
     */
    @SuppressWarnings("unchecked")
    static final class CreateEmitter<T> extends AtomicReference<Releasable> implements SingleEmitter<T>, Releasable {
        final Observer2<? super T> downstream;

        CreateEmitter(Observer2<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSuccess(T value) {
            if (value == null) {
                onError(new NullPointerException("onSuccess called with null."));
                return;
            }
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                if (downstream instanceof Observer) {
                    // A one-value observer (a Flowable's) takes the value as its terminal signal.
                    ((Observer<? super T>) downstream).onSuccess(value);
                    return;
                }
                downstream.onNext(value);
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable error) {
            if (getAndSet(DisposableHelper.DISPOSED) != DisposableHelper.DISPOSED) {
                downstream.onError(error == null ? new NullPointerException("onError called with null.") : error);
            } else {
                RxJavaPlugins.onError(error);
            }
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void release() {
            DisposableHelper.dispose(this);
        }
    }
}
