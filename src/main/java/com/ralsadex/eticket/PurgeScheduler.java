/*
 * Registers scheduled thread pools and, from one shared background pool, periodically calls purge
 * on each so cancelled tasks leave their queues. Settings are read from system properties when the
 * class is initialized, which also starts the purge pool. createScheduler builds and registers a
 * single-thread pool, and PurgeTask walks the registry each period, dropping pools that are shut
 * down. With the purge disabled, both registration and the purge pool are skipped.
 */
package com.ralsadex.eticket;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps track of scheduled executors and periodically purges their cancelled tasks
 * from a single dedicated thread.
 */
public final class PurgeScheduler {

    /**
     * Reads purge settings from properties. The enabled flag defaults to true when its key is
     * absent; the period is 1 second when the purge is off, the key is absent or the value is not
     * an integer.
     */
    static final class PurgeConfig {
        boolean purgeEnabled;
        int purgePeriodSeconds;

        void loadProperties(Properties properties) {
            if (properties.containsKey("rx2.purge-enabled")) {
                // parseBoolean treats any value other than true, in any letter case, as false.
                purgeEnabled = Boolean.parseBoolean(properties.getProperty("rx2.purge-enabled"));
            }else {
                purgeEnabled = true;
            }

            if (purgeEnabled) {
                if (properties.containsKey("rx2.purge-period-seconds")) {
                    try {
                        // The parsed value is used as is; the scheduleAtFixedRate call in
                        // startPurgeThread requires it to be positive.
                        purgePeriodSeconds = Integer.parseInt(properties.getProperty("rx2.purge-period-seconds"));
                        return;// ok
                    } catch (NumberFormatException ignored) {
                    }
                }

            }
            purgePeriodSeconds = 1;
        }
    }

    static final class PurgeTask implements Runnable {

        @Override
        public void run() {
            // Iterates a copy of the keys, so removing shut-down executors does not alter the set
            // being walked; purge drops cancelled tasks from each live executor's queue.
            for (ScheduledThreadPoolExecutor executor: new ArrayList<ScheduledThreadPoolExecutor>(purgeRegistry.keySet())) {
                if (executor.isShutdown()) {
                    purgeRegistry.remove(executor);
                } else {
                    executor.purge();
                }
            }
        }
    }

    // --------------------------------------------------
    //                      Attributes
    // --------------------------------------------------

    final static AtomicReference<ScheduledExecutorService> purgeExecutorRef = new AtomicReference<>();
    /**
     * Used as a set: the value is the executor itself and is not read in this class.
     */
    final static Map<ScheduledThreadPoolExecutor,Object> purgeRegistry = new ConcurrentHashMap<>();

    public static final boolean purgeEnabled;
    public static final int purgePeriodSeconds;
    static {
        // This block runs after purgeExecutorRef and purgeRegistry are assigned, because static
        // initializers run in textual order; moving it above them would leave startPurge with a
        // null reference.
        Properties properties = System.getProperties();

        PurgeConfig config = new PurgeConfig();
        config.loadProperties(properties);
        purgeEnabled = config.purgeEnabled;
        purgePeriodSeconds = config.purgePeriodSeconds;
        // The purge pool starts as soon as this class is initialized, for example on the first
        // createScheduler call.
        startPurge();
    }

    // --------------------------------------------------
    //                      Public methods
    // --------------------------------------------------

    /**
     * Creates a new scheduler instance.
     *
     * @param factory Factory of the scheduler's thread.
     *
     * @return The created scheduler.
     */
    public static ScheduledExecutorService createScheduler(ThreadFactory factory) {
        // newScheduledThreadPool returns a ScheduledThreadPoolExecutor, so with the purge enabled
        // this pool is always registered.
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1,factory);
        registerExecutor(purgeEnabled,scheduler);
        return scheduler;
    }

    /**
     * Starts the purge thread if the purge is enabled.
     */
    public static void startPurge() {
        startPurgeThread(purgeEnabled);
    }

    // --------------------------------------------------
    //                      Private methods
    // --------------------------------------------------

    /**
     * Registers an executor for future purge.
     *
     * @param purgeEnabled Whether the purge is enabled.
     * @param executor The executor to register.
     */
    static void registerExecutor(boolean purgeEnabled,ScheduledExecutorService executor) {
        if (purgeEnabled) {
            if (executor instanceof ScheduledThreadPoolExecutor) {
                ScheduledThreadPoolExecutor scheduledExecutor = (ScheduledThreadPoolExecutor)executor;
                purgeRegistry.put(scheduledExecutor,executor);
            }
        }
    }

    static void startPurgeThread(boolean purgeEnabled) {
        if (purgeEnabled) {
            while (true) {
                AtomicReference<ScheduledExecutorService> reference = purgeExecutorRef;
                ScheduledExecutorService existing = reference.get();
                // The loop ends once any thread has published an executor.
                if (existing != null) break;// Already initialized.

                ScheduledExecutorService executor = Executors.newScheduledThreadPool(1,
                        new RxThreadFactory("RxSchedulerPurge"));

                // compareAndSet from null succeeds for one thread only. The winner schedules
                // PurgeTask with the period as both initial delay and interval, 1 second by
                // default. A loser shuts down its unused pool, loops, finds the winner's executor
                // and exits.
                if (reference.compareAndSet(existing,executor)) {
                    executor.scheduleAtFixedRate(new PurgeTask(),purgePeriodSeconds,purgePeriodSeconds,TimeUnit.SECONDS);
                    break;
                }
                // Thread has been initialized already. Get rid of this useless executor.
                executor.shutdownNow();
            }
        }
    }
}
