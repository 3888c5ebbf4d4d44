/*
 * Adapts a callback-style producer into a single-value source. Each subscription gets its own
 * emitter, which delivers at most one success or error to the observer. The emitter's atomic
 * reference holds null, the current Releasable or the DISPOSED marker. The first terminal signal
 * swaps in DISPOSED, so later successes are dropped and later errors go to RxJavaPlugins.onError.
 */
package com.ralsadex.eticket;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleCreate<T> extends ResultSource<T> {
    final SingleProducer<T> source;

    public SingleCreate(SingleProducer<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(final SingleResultObserver<? super T> observer) {
        SingleCreateEmitter<T> emitter = new SingleCreateEmitter<>(observer);
        // onSubscribe comes before the producer runs, so the observer already holds the emitter
        // and can dispose it before any signal.
        observer.onSubscribe(emitter);

        try {
            source.subscribe(emitter);
        } catch (Throwable ex) {
            // Exceptions that pass throwIfFatal become an error signal; if the producer already
            // signalled, the error goes to RxJavaPlugins.onError instead.
            ExceptionUtils.throwIfFatal(ex);
            emitter.onError(ex);
        }
    }

    static final class SingleCreateEmitter<T>
    extends AtomicReference<Releasable>
            implements SingleEmitter<T>, Releasable {

        final SingleResultObserver<? super T> downstream;

        SingleCreateEmitter(SingleResultObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onError(Throwable t) {
            if (!tryOnError(t)) {
                RxJavaPlugins.onError(t);
            }
        }

        public boolean tryOnError(Throwable t) {
            if (t == null) {
                t = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
            }
            // The plain get skips the write once disposed; getAndSet then settles any race, so at
            // most one caller sees a value other than DISPOSED and delivers.
            if (get() != DisposableHelper.DISPOSED) {
                Releasable d = getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    try {
                        downstream.onError(t);
                    } finally {
                        // The previous resource is released after delivery, even when the observer
                        // throws.
                        if (d != null) {
                            d.release();
                        }
                    }
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onSuccess(T value) {
            if (get() != DisposableHelper.DISPOSED) {
                Releasable d = getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    try {
                        // A null value becomes a NullPointerException error, which still counts as
                        // the single terminal signal.
                        if (value == null) {
                            downstream.onError(new NullPointerException("onSuccess called with null. Null values are generally not allowed in 2.x operators and sources."));
                        } else {
                            downstream.onSuccess(value);
                        }
                    } finally {
                        if (d != null) {
                            d.release();
                        }
                    }
                }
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

        @Override
        public String toString() {
            return String.format("%s{%s}", SingleCreateEmitter.class.getSimpleName(), super.toString());
        }
    }
}
