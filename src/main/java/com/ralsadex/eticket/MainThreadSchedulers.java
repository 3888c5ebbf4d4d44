package com.ralsadex.eticket;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Static factory resolving main thread scheduler instances.
 */
public final class MainThreadSchedulers {

    /**
     * Returns a shared Scheduler instance dedicated for main thread operations.
     *
     * @return The shared Scheduler for main thread.
     */
    public static Scheduler getMainThreadScheduler() {
        // Decorated on every call, so a hook installed after class load still applies.
        return SchedulerPlugins.decorateScheduler(mainThreadScheduler);
    }

    // --------------------------------------------------
    //                       Nested Types
    // --------------------------------------------------

    private static final class MainThreadHolder {
        /**
         * Holder idiom: the main-looper Handler is created when MainThreadHolder is first
         * accessed.
         */
        static final Scheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()),false);
    }

    // --------------------------------------------------
    //                      Attributes
    // --------------------------------------------------

    private static final Scheduler mainThreadScheduler = SchedulerPlugins.initScheduler(new Callable<Scheduler>(){
        @Override
        public Scheduler call() {
            return MainThreadHolder.scheduler;
        }
    });


}
