/*
 * Schedules runnables on an Android Handler, optionally as asynchronous messages. Direct
 * scheduling and workers both wrap each task in a ScheduledRunnable, which sends any thrown error
 * to RxJavaPlugins.onError and can take itself out of the queue through release. Each worker tags
 * its messages with itself, so releasing the worker removes everything it posted.
 */
package com.ralsadex.eticket;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

final class HandlerScheduler extends Scheduler {
    private final Handler handler;

    /**
     * When true, each posted Message is marked asynchronous, which lets it pass Looper
     * synchronization barriers.
     */
    private final boolean async;

    HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new HandlerWorker(this.handler, this.async);
    }

    @SuppressLint({"NewApi"})
    @Override
    public Releasable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        Objects.requireNonNull(run, "run == null");
        Objects.requireNonNull(unit, "unit == null");
        // The plugin hook may wrap or replace the runnable before it is queued.
        run = RxJavaPlugins.onSchedule(run);
        ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, run);
        Message message = Message.obtain(this.handler, scheduled);
        if (this.async)
            message.setAsynchronous(true);
        // The delay is converted to milliseconds; for example, 2 seconds becomes 2000.
        this.handler.sendMessageDelayed(message, unit.toMillis(delay));
        return scheduled;
    }

    private static final class HandlerWorker extends Scheduler.Worker {
        /**
         * Volatile, so a release on one thread is seen by schedule on another.
         */
        private volatile boolean disposed;

        private final Handler handler;

        private final boolean async;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @SuppressLint({"NewApi"})
        @Override
        public Releasable schedule(Runnable run, long delay, TimeUnit unit) {
            Objects.requireNonNull(run, "run == null");
            Objects.requireNonNull(unit, "unit == null");
            // Once released, the worker posts nothing and hands back an empty releasable.
            if (this.disposed)
                return Completables.empty();
            run = RxJavaPlugins.onSchedule(run);
            ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, run);
            Message message = Message.obtain(this.handler, scheduled);
            // Tagging the message with this worker lets removeCallbacksAndMessages(this) in
            // release find it.
            message.obj = this;
            if (this.async)
                message.setAsynchronous(true);
            this.handler.sendMessageDelayed(message, unit.toMillis(delay));
            // Checked again after posting: if release ran between the first check and the send,
            // the message just posted is withdrawn.
            if (this.disposed) {
                this.handler.removeCallbacks(scheduled);
                return Completables.empty();
            }
            return scheduled;
        }

        @Override
        public void release() {
            this.disposed = true;
            this.handler.removeCallbacksAndMessages(this);
        }
    }

    private static final class ScheduledRunnable implements Runnable, Releasable {
        private final Handler handler;

        private final Runnable task;

        private volatile boolean disposed;

        ScheduledRunnable(Handler handler, Runnable task) {
            this.handler = handler;
            this.task = task;
        }

        @Override
        public void release() {
            this.handler.removeCallbacks(this);
            this.disposed = true;
        }

        @Override
        public void run() {
            // Errors from the task go to the plugin handler instead of propagating into the
            // Handler's looper.
            try {
                this.task.run();
            } catch (Throwable t) {
                RxJavaPlugins.onError(t);
            }
        }
    }
}
