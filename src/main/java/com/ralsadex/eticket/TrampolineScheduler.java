package com.ralsadex.eticket;

import java.util.concurrent.TimeUnit;

/**
 * Runs each task on the calling thread, after sleeping out its delay.
 */
public final class TrampolineScheduler extends Scheduler {

    @Override
    public Worker createWorker() {
        return new Worker() {
            volatile boolean released;

            @Override
            public Releasable schedule(Runnable run, long delay, TimeUnit unit) {
                if (!released) {
                    try {
                        unit.sleep(delay);
                        if (!released) {
                            RxJavaPlugins.onSchedule(run).run();
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return EmptyDisposable.INSTANCE;
            }

            @Override
            public void release() {
                released = true;
            }
        };
    }
}
