/*
 * Arbitrates among three APDU sources, each tracked by a volatile waiting flag. Contactless marks
 * itself waiting and stamps the time. Local code and server each poll every 300 ms and pass only
 * when the other of those two is not waiting, and contactless is either not waiting or has waited
 * longer than timeoutMillis. The first pass after such a timeout calls onTimeout once and clears
 * the contactless flag. A passing source stays flagged until clearWaiting releases it, and flag
 * changes are made under a one-second tryLock on a shared ReentrantLock.
 */
package com.ralsadex.eticket;

import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class SourceWaitGate extends AppLogger {
    private AppLogger.Callback listener;

    private volatile boolean serverBlocksWaiting = false;

    private volatile boolean contactlessWaiting = false;

    private volatile boolean localCodeWaiting = false;

    /**
     * Set only when contactless is marked. While it is still 0, the elapsed-time tests below are
     * true, so the first local or server call to pass fires onTimeout.
     */
    private long lastUpdateMillis = 0;

    /**
     * Limits onTimeout to once per contactless marking; markContactlessWaiting resets it.
     */
    private boolean callbackFired = false;

    /**
     * Milliseconds that contactless holds the gate before local or server may pass anyway.
     */
    private long timeoutMillis = 3000;

    private ReentrantLock lock = new ReentrantLock();

    /**
     * Returns true on every call, so the contactless case in goThroughOrWait leaves its loop after
     * the first call.
     */
    private boolean markContactlessWaiting(AppLogger.Callback callback) throws InterruptedException {
        getLock().tryLock(1000, TimeUnit.MILLISECONDS);

        contactlessWaiting = true;
        callbackFired = false;
        lastUpdateMillis =  System.currentTimeMillis();
        if (getLock().isHeldByCurrentThread()) getLock().unlock();
        return true;
    }

    private boolean tryGoThroughLocal(AppLogger.Callback callback) throws InterruptedException {
        boolean result = false;
        // If the lock is not obtained within one second, this round fails and the caller retries
        // after 300 ms.
        if (!getLock().tryLock(1000, TimeUnit.MILLISECONDS)) {
            return false;
        }

        // Example: contactless is marked at 10000 ms. At 12000 the elapsed time is 2000, which is
        // not over 3000, so local waits. At 13001 the elapsed time is 3001, so local passes.
        if (!serverBlocksWaiting // is the server source not waiting?
                && (!contactlessWaiting || (System.currentTimeMillis() - lastUpdateMillis) > timeoutMillis)) // and is contactless not waiting, or has it waited longer than the timeout?
        {

            localCodeWaiting = true;

            // Once this runs, contactlessWaiting is false, so later callers pass the first test
            // without any timing check.
            if (System.currentTimeMillis() - lastUpdateMillis > timeoutMillis && !callbackFired) {

                if (callback != null) {
                    callback.onTimeout();
                }
                callbackFired = true;

                contactlessWaiting = false;
            }

            result = true;

        }

        getLock().unlock();
        return result;
    }

    private boolean tryGoThroughServer(AppLogger.Callback callback) throws InterruptedException {
        boolean result = false;
        if (!getLock().tryLock(1000, TimeUnit.MILLISECONDS)) {
            return false;
        }
        // Same rules as tryGoThroughLocal, with the roles of local code and server swapped.
        if (!localCodeWaiting // is local code not waiting?
                && (!contactlessWaiting || (System.currentTimeMillis() - lastUpdateMillis) > timeoutMillis)) // and is contactless not waiting, or has it waited longer than the timeout?
        {

            serverBlocksWaiting = true;

            if (System.currentTimeMillis() - lastUpdateMillis > timeoutMillis && !callbackFired) {  // timed out, continue with the other transaction

                if (callback != null) {
                    callback.onTimeout();
                }
                callbackFired = true;

                contactlessWaiting = false;
            }

            result = true;

        }

        getLock().unlock();
        return result;
    }

    /**
     * Clears the waiting flag of the given source.
     */
    @Override
    public void clearWaiting(ApduHandler.ApduSource source) throws InterruptedException {
        switch (source) {

            case APDU_BLOCKS_FROM_SERVER:
                getLock().tryLock(1000, TimeUnit.MILLISECONDS);
                serverBlocksWaiting = false;
                break;
            case APDU_FROM_LOCAL_CODE:
                getLock().tryLock(1000, TimeUnit.MILLISECONDS);
                localCodeWaiting = false;
                break;
            case APDUS_FROM_CONTACTLESS:
                getLock().tryLock(1000, TimeUnit.MILLISECONDS);
                contactlessWaiting = false;
                break;
            default:
                return;
        }

        // Unlocks only when the lock is actually held, so a failed tryLock does not cause an
        // IllegalMonitorStateException.
        if (getLock().isHeldByCurrentThread()) getLock().unlock();
    }

    /**
     * Blocks until the given source may go through. A contactless source is marked as waiting at once.
     */
    @Override
    public void goThroughOrWait(ApduHandler.ApduSource source, AppLogger.Callback callback) {
        // Keeps the last non-null callback, so a later call without one still reports timeouts to
        // it.
        if (callback != null) {
            listener = callback;
        }

        try {
            // Looper.prepare throws when the thread already has a Looper, and that exception is
            // ignored.
            Looper.prepare();
        } catch (Exception ex) {
            ;
        }

        try {
            android.os.Process.myTid();
            Looper.myLooper();
            Looper.getMainLooper();

            switch (source) {

                case APDUS_FROM_CONTACTLESS:
                    while (markContactlessWaiting(listener) != true) {
                        Thread.sleep(300);
                        throw new Exception("source CONTACTLESS should never be waiting.");
                    }
                    break;

                case APDU_FROM_LOCAL_CODE:
                    // Polls every 300 ms with no upper limit until the gate lets local code
                    // through.
                    while (tryGoThroughLocal(listener) != true) {
                        Thread.sleep(300);
                    }
                    break;

                case APDU_BLOCKS_FROM_SERVER:
                    while (tryGoThroughServer(listener) != true) {
                        Thread.sleep(300);
                    }
                    break;

                default:
                    break;
            }

        } catch (Exception x) {
            // Any exception, including InterruptedException from sleep or tryLock, is logged here,
            // and the source is then left unmarked.
            EticketLog.logError("goThroughOrWait", this.getClass(), x, "GOORWAIT");
        }
    }

    @Override
    public boolean isWaiting(ApduHandler.ApduSource source) {
        // Reads the volatile flags without taking the lock.
        boolean result = false;
        switch (source) {
            case APDUS_FROM_CONTACTLESS:
                result = contactlessWaiting;
                break;

            case APDU_FROM_LOCAL_CODE:
                result = localCodeWaiting;
                break;
            case APDU_BLOCKS_FROM_SERVER:
                result = serverBlocksWaiting;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Recreates the lock if the field is null.
     */
    protected ReentrantLock getLock() {
        if (lock == null) {
            lock = new ReentrantLock();
        }
        return lock;
    }
}
