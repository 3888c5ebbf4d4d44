package com.ralsadex.eticket;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Schedulers backed by thread pools: io() for blocking work, computation() for timers and work
 * that does not block.
 */
public final class IoScheduler extends Scheduler {

    private static final IoScheduler IO = new IoScheduler(
            Executors.newScheduledThreadPool(4, new RxThreadFactory("io", Thread.NORM_PRIORITY, true)));
    private static final IoScheduler COMPUTATION = new IoScheduler(
            Executors.newScheduledThreadPool(Math.max(1, Runtime.getRuntime().availableProcessors()),
                    new RxThreadFactory("computation", Thread.NORM_PRIORITY, true)));

    private final ScheduledExecutorService executor;

    private IoScheduler(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public static Scheduler io() {
        return IO;
    }

    public static Scheduler computation() {
        return COMPUTATION;
    }

    @Override
    public Releasable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        RunnableFutureTask task = new RunnableFutureTask(RxJavaPlugins.onSchedule(run));
        Future<?> f = delay <= 0L ? executor.submit(task) : executor.schedule(task, delay, unit);
        task.setFuture(f);
        return task;
    }

    @Override
    public Worker createWorker() {
        return new Worker() {
            final ListenerHolder tasks = new ListenerHolder();

            @Override
            public Releasable schedule(Runnable run, long delay, TimeUnit unit) {
                Releasable task = scheduleDirect(run, delay, unit);
                tasks.navigate(task);
                return task;
            }

            @Override
            public void release() {
                tasks.release();
            }
        };
    }
}
