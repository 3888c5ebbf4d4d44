/*
 * Emits ticks once per second, subscribed on the io scheduler and delivered on the main thread,
 * ending when a tick equals 5.
 */
package com.ralsadex.eticket;

import java.util.concurrent.TimeUnit;

public class CountdownSignal {

    public static Observable<Long> fiveSecondCountdown() {
        return Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadSchedulers.getMainThreadScheduler())
                .takeUntil(CountdownSignal::isFive);
    }

    private static boolean isFive(Long tick) {
        // The Long is unboxed for this comparison, so tick values are compared numerically.
        return tick == 5;
    }

}
