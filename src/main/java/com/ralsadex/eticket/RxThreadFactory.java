package com.ralsadex.eticket;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Creates threads at a fixed priority, named with a prefix and a running number kept in the
 * inherited AtomicLong.
 */
public final class RxThreadFactory extends AtomicLong implements ThreadFactory {

    final String namePrefix;

    final int priority;

    final boolean daemon;

    public RxThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY, false);
    }

    public RxThreadFactory(String prefix, int priority) {
        this(prefix, priority, false);
    }

    public RxThreadFactory(String prefix, int priority, boolean nonBlocking) {
        this.namePrefix = prefix;
        this.priority = priority;
        this.daemon = nonBlocking;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet starts at 1, so the prefix "io" gives "io-1", then "io-2".
        String name = namePrefix + '-' + incrementAndGet();
        Thread t;
        // The third constructor argument only chooses NamedThread over a plain Thread.
        if (daemon) {
            t = new NamedThread(r, name);
        } else {
            t = new Thread(r, name);
        }
        t.setPriority(priority);
        // Every thread is a daemon, whatever that argument was.
        t.setDaemon(true);
        return t;
    }

    @Override
    public String toString() {
        return "RxThreadFactory[" + namePrefix + "]";
    }

    static final class NamedThread extends Thread {
        NamedThread(Runnable run, String name) {
            super(run, name);
        }
    }
}
