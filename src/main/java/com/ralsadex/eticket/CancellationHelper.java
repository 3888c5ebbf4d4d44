/*
 * Implements a cancellation flag that can be set only once. Setting it runs the registered
 * listener and, on API 16 and later, cancels an attached platform CancellationSignal. Its fields
 * are guarded by the instance monitor, but the callbacks run outside the lock. While a cancel is
 * running, cancelInProgress stays set, so setOnCancelListener waits for that cancel to finish
 * before it swaps the listener.
 */
package com.ralsadex.eticket;

import android.os.Build;
import android.os.CancellationSignal;

public final class CancellationHelper {

    private boolean canceled;
    private Object cancellationSignal;
    private OnCancelListener cancelListener;
    private boolean cancelInProgress;


    public void cancel() {
        final OnCancelListener listener;
        final Object remoteCancellationSignal;
        synchronized (this) {
            // Every call after the first returns at once, so the body below runs a single time.
            if (canceled) return;
            canceled = true;
            cancelInProgress = true;
            // The listener and signal are copied while the lock is held, so the calls below do not
            // run under the monitor.
            listener = cancelListener;
            remoteCancellationSignal = cancellationSignal;
        }
        try {

            if (listener != null) {
                listener.onCancel();
            }

            if (remoteCancellationSignal != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES
                    .JELLY_BEAN) {
                ((CancellationSignal) remoteCancellationSignal).cancel();
            }
        } finally {
            // Runs even if the listener throws, so the flag is always cleared and any waiting
            // thread is woken.
            synchronized (this) {
                cancelInProgress = false;
                notifyAll();
            }
        }
    }

    public boolean isCanceled() {
        synchronized (this) {
            return canceled;
        }
    }



    public void setOnCancelListener(OnCancelListener listener) {
        synchronized (this) {
            waitForCancelCompletion();
            if (cancelListener == listener) {
                return;
            }
            cancelListener = listener;
            // Setting the same listener again does nothing. A new listener set after cancellation
            // is called right away, outside the lock.
            if (!canceled || listener == null) {
                return;
            }
        }
        listener.onCancel();
    }

    private void waitForCancelCompletion() {
        // Must be called while holding the monitor. An interrupt does not end the wait; the loop
        // checks the flag again.
        while (cancelInProgress) {
            try {
                wait();
            } catch (InterruptedException ex) {
            }
        }
    }


    public interface OnCancelListener {
        void onCancel();
    }
}
