package com.ralsadex.eticket;

/**
 * Runs the given Runnable once, when released.
 */
final class RunnableDisposable extends DisposableReference<Runnable> {
    RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    protected void onDisposed(Runnable value) {
        value.run();
    }
}
