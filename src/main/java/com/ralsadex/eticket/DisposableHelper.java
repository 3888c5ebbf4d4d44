package com.ralsadex.eticket;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Atomic handling of the Releasable held by a reference; DISPOSED marks a released holder.
 */
public enum DisposableHelper implements Releasable {
    DISPOSED;

    public static boolean isDisposed(Releasable d) {
        return d == DISPOSED;
    }

    /**
     * Sets d unless the holder was released, in which case d is released; the old value is
     * released.
     */
    public static boolean set(AtomicReference<Releasable> field, Releasable d) {
        for (;;) {
            Releasable current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.release();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                if (current != null) {
                    current.release();
                }
                return true;
            }
        }
    }

    /**
     * Sets d only when nothing was set yet; otherwise d is released.
     */
    public static boolean setOnce(AtomicReference<Releasable> field, Releasable d) {
        ObjectHelper.requireNonNull(d);
        if (!field.compareAndSet(null, d)) {
            d.release();
            return false;
        }
        return true;
    }

    /**
     * Like set, but the old value is not released.
     */
    public static boolean replace(AtomicReference<Releasable> field, Releasable d) {
        for (;;) {
            Releasable current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.release();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                return true;
            }
        }
    }

    public static boolean dispose(AtomicReference<Releasable> field) {
        Releasable current = field.get();
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    current.release();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True when next may be taken as the upstream: nothing is held yet. A second upstream is
     * released.
     */
    public static boolean validate(Releasable current, Releasable next) {
        if (next == null) {
            RxJavaPlugins.onError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.release();
            return false;
        }
        return true;
    }

    @Override
    public void release() {
    }
}
