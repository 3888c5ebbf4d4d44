/*
 * Observes a Completable, running completeAction on completion or errorConsumer on error, sending
 * any non-fatal throw from either to RxJavaPlugins.onError, then marking itself disposed. The
 * resource from onSuccess is stored at most once; release disposes it.
 */
package com.ralsadex.eticket;

import java.util.concurrent.atomic.AtomicReference;

public final class ErrorCallbackObserver
extends AtomicReference<Releasable>
implements CompletableObserver, Releasable, ThrowingConsumer<Throwable> {

    final ThrowingConsumer<? super Throwable> errorConsumer;
    final Action completeAction;

    public ErrorCallbackObserver(ThrowingConsumer<? super Throwable> errorConsumer,
                                 Action completeAction) {
        this.errorConsumer = errorConsumer;
        this.completeAction = completeAction;
    }

    @Override
    public void onError(Throwable e) {
        try {
            errorConsumer.accept(e);
        } catch (Throwable ex) {
            ExceptionUtils.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
        }
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public void onComplete() {
        try {
            completeAction.run();
        } catch (Throwable e) {
            ExceptionUtils.throwIfFatal(e);
            RxJavaPlugins.onError(e);
        }
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public void onSuccess(Releasable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void accept(Throwable e) {
        // As its own error consumer, it reports the error wrapped in
        // OnErrorNotImplementedException.
        RxJavaPlugins.onError(new OnErrorNotImplementedException(e));
    }

    @Override
    public void release() {
        DisposableHelper.dispose(this);
    }

}
