/*
 * Emits an increasing Long counter, starting at 0, on a scheduler after an initial delay and then
 * once per period. subscribeActual hands the downstream observer an IntervalObserver first. It
 * then schedules that same object as the periodic task and stores the returned handle in it, so
 * releasing it stops further ticks.
 */
package com.ralsadex.eticket;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class IntervalObservable extends Observable<Long> {

    final Scheduler         scheduler;
    final long              initialDelay;
    final long              period;
    final TimeUnit          unit;

    public IntervalObservable(long initialDelay, long period, TimeUnit unit, Scheduler scheduler) {
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Observer2<? super Long> observer) {
        IntervalObserver  is = new IntervalObserver(observer);
        observer.onSubscribe(is);

        Scheduler sch = scheduler;
        // A trampoline scheduler is driven through a worker, which is itself kept as the handle;
        // other schedulers get the task directly.
        if (sch instanceof TrampolineScheduler) {
            Scheduler.Worker worker = sch.createWorker();
            is.setDisposable(worker);
            worker.schedulePeriodically(is, initialDelay, period, unit);
        } else {
            Releasable d = sch.schedulePeriodicallyDirect(is, initialDelay, period, unit);
            is.setDisposable(d);
        }
    }

    static final class IntervalObserver
            extends AtomicReference<Releasable>
            implements Releasable, Runnable {
        long                      count;
        final Observer2<? super Long>    actual;

        IntervalObserver(Observer2<? super Long> actual) {
            this.actual = actual;
        }

        public void setDisposable(Releasable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void release() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void run() {
            // Ticks that arrive after release are dropped, and count advances only on an emitted
            // tick, so values run 0, 1, 2 without gaps.
            if (get() != DisposableHelper.DISPOSED) {
                actual.onNext(count++);
            }
        }
    }
}
