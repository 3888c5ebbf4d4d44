/*
 * Completable that subscribes to a source through an inner observer and runs callbacks at each
 * signal: subscription, error, completion, after-terminate, finally and release. A callback that
 * throws on the error or completion path has its exception sent downstream as an error, while
 * failures in finally or release go to the global RxJavaPlugins handler. The inner observer is
 * itself handed downstream as the Releasable, so a downstream release first runs the dispose
 * action and then releases the upstream.
 */
package com.ralsadex.eticket;

/**
 * Calls Consumer/Actions on the downstream events of the source.
 */
public final class DoOnCallbacksSource extends Completable {

    final CompletableSource source;
    final ThrowingConsumer<? super Releasable> onSubscribeConsumer;
    final ThrowingConsumer<? super Throwable> onErrorConsumer;
    final Action onCompleteAction;
    final Action onAfterTerminateAction;
    final Action onFinallyAction;
    final Action onDisposeAction;

    public DoOnCallbacksSource(CompletableSource source,
                               ThrowingConsumer<? super Releasable> onSubscribeConsumer,
                               ThrowingConsumer<? super Throwable> onErrorConsumer,
                               Action onCompleteAction,
                               Action onAfterTerminateAction,
                               Action onFinallyAction,
                               Action onDisposeAction
    ) {
        this.source = source;
        this.onSubscribeConsumer = onSubscribeConsumer;
        this.onErrorConsumer = onErrorConsumer;
        this.onCompleteAction = onCompleteAction;
        this.onAfterTerminateAction = onAfterTerminateAction;
        this.onFinallyAction = onFinallyAction;
        this.onDisposeAction = onDisposeAction;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.onResult(new DoOnCallbacksObserver(observer));
    }

    final class DoOnCallbacksObserver implements CompletableObserver, Releasable {

        final CompletableObserver downstream;
        Releasable upstream;

        DoOnCallbacksObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }


        @Override
        public void onError(Throwable e) {
            // Once marked DISPOSED, a late error goes to the global handler instead of the
            // downstream.
            if (upstream == DisposableHelper.DISPOSED) {
                RxJavaPlugins.onError(e);
                return;
            }
            try {
                onErrorConsumer.accept(e);
                onAfterTerminateAction.run();
            } catch (Throwable ex) {
                ExceptionUtils.throwIfFatal(ex);
                // A throwing callback does not replace the source error: both travel downstream in
                // one CompositeException.
                e = new CompositeException(e, ex);
            }
            downstream.onError(e);

            runFinally();
        }

        @Override
        public void onComplete() {
            // Completion that arrives after a failed subscribe callback is dropped.
            if (upstream == DisposableHelper.DISPOSED) {
                return;
            }

            try {
                onCompleteAction.run();
                onAfterTerminateAction.run();
            } catch (Throwable e) {
                ExceptionUtils.throwIfFatal(e);
                downstream.onError(e);
                return;
            }
            downstream.onComplete();

            runFinally();
        }

        @Override
        public void onSuccess(Releasable d) {
            try {
                // The subscribe callback runs before the upstream is stored; if it throws, the
                // upstream is released, marked DISPOSED so later signals are not passed on, and
                // the downstream receives the error through EmptyDisposable.
                onSubscribeConsumer.accept(d);
            } catch (Throwable ex) {
                ExceptionUtils.throwIfFatal(ex);
                d.release();
                upstream = DisposableHelper.DISPOSED;
                EmptyDisposable.error(ex, downstream);
                return;
            }

            // validate rejects a second subscription while one is already set, so the upstream is
            // assigned only once.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.onSuccess(this);
            }
        }

        void runFinally() {
            try {
                onFinallyAction.run();
            } catch (Throwable ex) {
                ExceptionUtils.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }

        @Override
        public void release() {
            try {
                onDisposeAction.run();
            } catch (Throwable ex) {
                ExceptionUtils.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
            upstream.release();
        }

    }
}
