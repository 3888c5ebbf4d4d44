/*
 * Builds a Completable from a CompletableOnSubscribe: each subscription creates a CreateEmitter,
 * hands it to the observer through onSuccess, then runs the source with it. The emitter delivers
 * at most one terminal signal by atomically swapping its held Releasable for DISPOSED; a throw
 * from the source becomes a failure once fatal errors are rethrown.
 */
package com.ralsadex.eticket;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableCreate extends Completable {

    final CompletableOnSubscribe source;

    public CompletableCreate(CompletableOnSubscribe source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver s) {

        CreateEmitter emitter = new CreateEmitter(s);
        // The emitter goes to the observer before the source runs, so the observer can release it
        // while subscribe is still in progress.
        s.onSuccess(emitter);

        try {
            source.subscribe(emitter);
        } catch (Throwable ex) {
            ExceptionUtils.throwIfFatal(ex);
            emitter.onFailure(ex);
        }
    }

    /**
     * The emitter.
     */
    static final class CreateEmitter
            extends AtomicReference<Releasable>
            implements Callback,
            Releasable {


        final CompletableObserver downstream;

        CreateEmitter(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onFailure(Throwable t) {
            // An error after termination or release goes to RxJavaPlugins.onError instead of being
            // lost.
            if (!tryOnError(t)) {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onSuccess() {
            // getAndSet lets only one terminal call pass; the previous resource is released after
            // onComplete even if it throws.
            Object o = get();
            DisposableHelper d = DisposableHelper.DISPOSED;
            if (o != d) {
                o = getAndSet(d);
                if (o != DisposableHelper.DISPOSED) {
                    try {
                        downstream.onComplete();
                    } finally {
                        if (o != null) {
                            ((Releasable) o).release();
                        }
                    }
                }
            }
        }

        @Override
        public  boolean isCancelable() {
                return DisposableHelper.isDisposed(get());
        }

        public  boolean tryOnError(Throwable t) {
            // A null error is replaced so downstream never receives null.
            if ( t == null ) {
                t = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
            }
            Object o = get();
            DisposableHelper d = DisposableHelper.DISPOSED;
            if (o != d) {
                o = getAndSet(d);
                if (o != d) {
                    try {
                        downstream.onError(t);
                    } finally {
                        if (o != null) {
                            ((Releasable) o).release();
                        }
                    }
                    // True means this call delivered the error; false means a terminal signal
                    // already happened.
                    return true;
                }
            }
            return false;
        }

        @Override
        public void release() {
            DisposableHelper.dispose(this);
        }

        @Override
        public String toString() {
            return String.format("%s{%s}", CreateEmitter.class.getSimpleName(), super.toString());
        }
    }
}
