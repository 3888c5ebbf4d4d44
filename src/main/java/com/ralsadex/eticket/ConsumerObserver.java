/*
 * Turns three callbacks into an observer whose own AtomicReference slot holds the upstream
 * Releasable, which onSubscribe sets and release disposes. If a callback throws, a fatal exception
 * is rethrown and any other goes to RxJavaPlugins.onError, so it never reaches the caller.
 */
package com.ralsadex.eticket;

import java.util.concurrent.atomic.AtomicReference;

public final class ConsumerObserver<T> extends AtomicReference<Releasable> implements Observer2<T>, Releasable {

    final ThrowingConsumer<? super T> onNextAction;
    final ThrowingConsumer<? super Throwable> onErrorAction;
    final Action onCompleteAction;

    public ConsumerObserver(ThrowingConsumer<? super T> onNextAction, ThrowingConsumer<? super Throwable> onErrorAction, Action onCompleteAction) {
        this.onNextAction = onNextAction;
        this.onErrorAction = onErrorAction;
        this.onCompleteAction = onCompleteAction;
    }

    @Override
    public void onError(Throwable t) {
        // The reference is marked DISPOSED before the callback runs, here and in onComplete.
        // onNext keeps it, so that release still reaches a stream that goes on.
        lazySet(DisposableHelper.DISPOSED);
        try {
            onErrorAction.accept(t);
        } catch (Throwable ex) {
            ExceptionUtils.throwIfFatal(ex);
            // The delivered error and the callback's own failure are reported together as one
            // CompositeException.
            RxJavaPlugins.onError(new CompositeException(t, ex));
        }
    }

    @Override
    public void onComplete() {
        lazySet(DisposableHelper.DISPOSED);
        try {
            onCompleteAction.run();
        } catch (Throwable ex) {
            ExceptionUtils.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
        }
    }

    @Override
    public void onSubscribe(Releasable d) {
        // The upstream handle goes into this object's own reference slot, which release later
        // clears through DisposableHelper.
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onNext(T t) {
        try {
            onNextAction.accept(t);
        } catch (Throwable ex) {
            ExceptionUtils.throwIfFatal(ex);
            // A failing onNext callback is reported, but the stream is neither stopped nor
            // released.
            RxJavaPlugins.onError(ex);
        }
    }

    @Override
    public void release() {
        DisposableHelper.dispose(this);
    }
}
