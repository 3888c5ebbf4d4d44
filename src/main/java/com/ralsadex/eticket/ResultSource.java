package com.ralsadex.eticket;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A deferred computation that ends with exactly one value or an error.
 */
public abstract class ResultSource<T> implements SingleSource<T> {

    public static <T> ResultSource<T> create(SingleProducer<T> source) {
        return new SingleCreate<>(ObjectHelper.requireNonNull(source));
    }

    @Override
    public final void subscribe(SingleResultObserver<? super T> observer) {
        subscribeActual(ObjectHelper.requireNonNull(observer));
    }

    protected abstract void subscribeActual(SingleResultObserver<? super T> observer);

    /**
     * Delivers the value or the error on the scheduler.
     */
    public final ResultSource<T> observeOn(Scheduler scheduler) {
        return new SingleObserveOn<>(this, scheduler);
    }

    public final ResultSource<T> doOnSubscribe(final ThrowingConsumer<? super Releasable> onSubscribe) {
        final ResultSource<T> source = this;
        return new ResultSource<T>() {
            @Override
            protected void subscribeActual(final SingleResultObserver<? super T> observer) {
                source.subscribe(new SingleResultObserver<T>() {
                    boolean failed;

                    @Override
                    public void onSubscribe(Releasable d) {
                        try {
                            onSubscribe.accept(d);
                        } catch (Throwable ex) {
                            ExceptionUtils.throwIfFatal(ex);
                            d.release();
                            failed = true;
                            observer.onSubscribe(EmptyDisposable.INSTANCE);
                            observer.onError(ex);
                            return;
                        }
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onSuccess(T value) {
                        if (!failed) observer.onSuccess(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!failed) observer.onError(e);
                    }
                });
            }
        };
    }

    public final Releasable subscribe(final ThrowingConsumer<? super T> onSuccess, final ThrowingConsumer<? super Throwable> onError) {
        ConsumerSingleObserver<T> observer = new ConsumerSingleObserver<>(onSuccess, onError);
        subscribe(observer);
        return observer;
    }

    static final class ConsumerSingleObserver<T> extends AtomicReference<Releasable> implements SingleResultObserver<T>, Releasable {
        final ThrowingConsumer<? super T> onSuccess;
        final ThrowingConsumer<? super Throwable> onError;

        ConsumerSingleObserver(ThrowingConsumer<? super T> onSuccess, ThrowingConsumer<? super Throwable> onError) {
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        public void onSubscribe(Releasable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T value) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onSuccess.accept(value);
            } catch (Throwable ex) {
                ExceptionUtils.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }

        @Override
        public void onError(Throwable e) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onError.accept(e);
            } catch (Throwable ex) {
                ExceptionUtils.throwIfFatal(ex);
                RxJavaPlugins.onError(new CompositeException(e, ex));
            }
        }

        @Override
        public void release() {
            DisposableHelper.dispose(this);
        }
    }
}
