package com.ralsadex.eticket;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 *
 * A {@code Future} implementation delegating to a {@code NetworkRequest}, providing the additional ability
 * to wait for the response to come up.
 *
 */
public class BlockingFuture<T> implements Future<T>,Result.ValueConsumer<T>,Result.ErrorConsumer {
    private NetworkRequest<?> subscription;
    private boolean done = false;
    private T value;
    private BaseRuntimeException error;


    private BlockingFuture() {
    }

    /**
     * Waits at most once. After waking, a stored error wins over a value, and no result yet means
     * TimeoutException. A null timeout waits until notified. A zero or negative timeout does not
     * wait at all.
     */
    private synchronized T awaitResult(Long millis) throws InterruptedException,ExecutionException,TimeoutException {
        if (error != null) throw new ExecutionException(error);
        if (done) return value;

        if (millis != null) {
            if (millis > 0) {
                wait(millis);
            }
        }else {
            wait(0);
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        if (!done) throw new TimeoutException();
        return value;
    }

    // ---------------------------------------------------------------
    //                     Static Methods
    // ---------------------------------------------------------------

    /**
     * Factory method building an empty blocking future.
     *
     * @param <E> Value type.
     *
     * @return an empty future.
     */
    public static <E> BlockingFuture<E> create() {
        return new BlockingFuture<>();
    }

    // ---------------------------------------------------------------
    //                   Result value & error consumers
    // ---------------------------------------------------------------

    @Override
    public synchronized void onSuccess(T value) {
        // done is set before notifyAll so woken waiters see the value.
        done = true;
        this.value = value;
        notifyAll();
    }

    @Override
    public synchronized void onError(BaseRuntimeException error) {
        // An error does not set done. isDone and awaitResult check error separately.
        this.error = error;
        notifyAll();
    }

    // ---------------------------------------------------------------
    //                        Future API
    // ---------------------------------------------------------------

    /**
     * Attempts to cancel the subscription if not already terminated.
     *
     * @param ignored Ignored.
     *
     * @return {@code true} if the future was cancelled, otherwise {@code false}.
     */
    @Override
    public synchronized boolean cancel(boolean ignored) {
        // With no subscription, cancel always returns false and isCancelled stays false.
        if (subscription == null) return false;
        if (!isDone()) {
            subscription.cancel();
            return true;
        }
        return false;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return awaitResult(null);// wait forever
        } catch (TimeoutException ignored) {
            throw new AssertionError(ignored);// won't happen
        }
    }

    @Override
    public T get(long timeout,TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is cut to milliseconds. 2 SECONDS gives 2000, but 500 MICROSECONDS gives 0,
        // which times out at once unless a result is already present.
        return awaitResult(TimeUnit.MILLISECONDS.convert(timeout,unit));
    }

    /**
     * Returns {@code true} if the corresponding subscription has been cancelled, {@code false} otherwise.
     *
     * @return {@code true} if the subscription is cancelled, {@code false} otherwise.
     */
    @Override
    public boolean isCancelled() {
        if (subscription == null) return false;
        return subscription.isCancelled();
    }

    @Override
    public synchronized boolean isDone() {
        // Complete once there is a value, an error, or a cancelled subscription.
        return done || (error != null) || isCancelled();
    }
}
