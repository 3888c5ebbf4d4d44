/*
 * Lets optional hooks replace how a default scheduler is created and wrap a scheduler after
 * creation. initScheduler and decorateScheduler read the two volatile hook fields and fall back to
 * plain behaviour when a hook is null. Any throwable from a hook or callable is rethrown through
 * ExceptionUtils.propagate.
 */
package com.ralsadex.eticket;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class SchedulerPlugins {
    static <T, R> R applyHook(
            Mapper<T, R> hookFunction, T value) {
        try {
            return hookFunction.apply(value);
        } catch (Throwable e) {
            throw ExceptionUtils.propagate(e);
        }
    }

    static Scheduler applyCallableHook(
            Mapper<Callable<Scheduler>, Scheduler> hookFunction, Callable<Scheduler> schedulerCallable) {
        // A creation hook may not return null; a null result becomes a NullPointerException with
        // this message.
        return Objects.requireNonNull(
                applyHook(hookFunction, schedulerCallable), "Scheduler Callable returned null");
    }

    static Scheduler callDirect(Callable<Scheduler> schedulerCallable) {
        try {
            return Objects.requireNonNull(schedulerCallable.call(), "Scheduler Callable returned null");
        } catch (Throwable e) {
            throw ExceptionUtils.propagate(e);
        }
    }

    private static volatile Mapper<Callable<Scheduler>, Scheduler> schedulerInitHook;
    private static volatile Mapper<Scheduler, Scheduler> schedulerDecorateHook;

    public static Scheduler initScheduler(Callable<Scheduler> defaultScheduler) {
        Objects.requireNonNull(defaultScheduler, "scheduler == null");
        // Read once into a local, so the null check and the call see the same hook even if another
        // thread changes the field meanwhile.
        Mapper<Callable<Scheduler>, Scheduler> f = schedulerInitHook;
        if (f == null) {
            return callDirect(defaultScheduler);
        }
        return applyCallableHook(f, defaultScheduler);
    }

    public static Scheduler decorateScheduler(Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");
        Mapper<Scheduler, Scheduler> f = schedulerDecorateHook;
        if (f == null) {
            return scheduler;
        }
        // Unlike creation, the decorate hook's result is returned without a null check.
        return applyHook(f, scheduler);
    }

}
