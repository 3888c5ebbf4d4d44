package com.ralsadex.eticket;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services hand their results to the presenters through create, subscribeOn(io) and
 * observeOn(main): the value, the error and a release before delivery must arrive as such.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReactiveCoreTest {

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void valueAndErrorArriveOnTheMainThread() throws Exception {
        List<Object> seen = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        Observable.<String>create(e -> e.onSuccess(Thread.currentThread().getName()))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadSchedulers.getMainThreadScheduler())
                .subscribe(v -> { seen.add(v); threads.add(Thread.currentThread()); }, seen::add);
        Completable.create(c -> c.onFailure(new IllegalStateException("no connection")))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadSchedulers.getMainThreadScheduler())
                .subscribe(() -> seen.add("completed"), seen::add);
        idleUntil(() -> seen.size() == 2);

        assertEquals(2, seen.size());
        assertTrue("produced on an io thread", seen.stream().anyMatch(o -> String.valueOf(o).startsWith("io-")));
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
        assertTrue(seen.stream().anyMatch(o -> o instanceof IllegalStateException));
    }

    @Test
    public void releasedSubscriptionGetsNothing() throws Exception {
        AtomicBoolean delivered = new AtomicBoolean();
        AtomicBoolean produced = new AtomicBoolean();
        Releasable r = Flowable.<String>create(e -> { produced.set(true); e.onSuccess("late"); })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadSchedulers.getMainThreadScheduler())
                .subscribe(v -> delivered.set(true), e -> delivered.set(true));
        for (int i = 0; i < 200 && !produced.get(); i++) Thread.sleep(10);
        Thread.sleep(50);
        r.release();
        idleUntil(() -> false);
        assertTrue(produced.get());
        assertFalse(delivered.get());
    }

    @Test
    public void releaseAfterTheFirstTickStopsTheCountdown() throws Exception {
        List<Long> ticks = new ArrayList<>();
        Releasable r = CountdownSignal.fiveSecondCountdown().subscribe(ticks::add, e -> { }, () -> { });
        idleUntil(() -> !ticks.isEmpty());
        r.release();
        idleUntil(() -> false);
        assertEquals(1, ticks.size());
    }
}
