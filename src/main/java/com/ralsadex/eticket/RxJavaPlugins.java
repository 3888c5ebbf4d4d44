package com.ralsadex.eticket;

/**
 * Global handling of errors that can't be delivered, and of scheduled tasks.
 */
public final class RxJavaPlugins {
    private RxJavaPlugins() {
    }

    /**
     * An error with nowhere to go is handed to the thread's uncaught-exception handler.
     */
    public static void onError(Throwable error) {
        if (error == null) {
            error = new NullPointerException("onError called with null.");
        }
        error.printStackTrace();
        Thread current = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = current.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(current, error);
        }
    }

    /**
     * Returns the task to schedule; there is no hook, so it is the task itself.
     */
    public static Runnable onSchedule(Runnable run) {
        return ObjectHelper.requireNonNull(run);
    }
}
