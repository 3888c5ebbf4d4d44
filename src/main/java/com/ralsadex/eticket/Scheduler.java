package com.ralsadex.eticket;

import java.util.concurrent.TimeUnit;

/**
 * Runs tasks, now or after a delay, on the threads it stands for.
 */
public abstract class Scheduler {

    public abstract Worker createWorker();

    public Releasable scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0L, TimeUnit.NANOSECONDS);
    }

    /**
     * Runs the task once on a new worker, which is released after it.
     */
    public Releasable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        final Worker w = createWorker();
        final Runnable task = RxJavaPlugins.onSchedule(run);
        w.schedule(() -> {
            try {
                task.run();
            } finally {
                w.release();
            }
        }, delay, unit);
        return w;
    }

    public Releasable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        Worker w = createWorker();
        w.schedulePeriodically(run, initialDelay, period, unit);
        return w;
    }

    /**
     * Runs tasks one after another; releasing it drops the tasks not run yet.
     */
    public abstract static class Worker implements Releasable {

        public Releasable schedule(Runnable run) {
            return schedule(run, 0L, TimeUnit.NANOSECONDS);
        }

        public abstract Releasable schedule(Runnable run, long delay, TimeUnit unit);

        /**
         * Runs the task after initialDelay, then again each period after the previous run started.
         */
        public Releasable schedulePeriodically(final Runnable run, long initialDelay, final long period, final TimeUnit unit) {
            final DisposableRef current = new DisposableRef();
            final long periodNanos = unit.toNanos(period);
            current.replace(schedule(new Runnable() {
                long next = System.nanoTime() + unit.toNanos(initialDelay);

                @Override
                public void run() {
                    run.run();
                    if (!DisposableHelper.isDisposed(current.get())) {
                        next += periodNanos;
                        current.replace(schedule(this, Math.max(0L, next - System.nanoTime()), TimeUnit.NANOSECONDS));
                    }
                }
            }, initialDelay, unit));
            return current;
        }
    }
}
