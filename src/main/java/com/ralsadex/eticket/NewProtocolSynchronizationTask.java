package com.ralsadex.eticket;

/**
 * Synchronization under the new protocol: builds the same task as SynchronizationTask.
 */
public class NewProtocolSynchronizationTask extends SynchronizationTask {
}
