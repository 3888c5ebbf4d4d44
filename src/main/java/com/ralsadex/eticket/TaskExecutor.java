/*
 * Abstract hooks that test for the main thread and post runnables to it or to a background thread.
 */
package com.ralsadex.eticket;

/**
 * Thread management class
 */
public abstract class TaskExecutor {
	public abstract boolean isMainThread();

	public abstract void postToMainThread(Runnable runnable);

	public abstract void executeOnBackground(Runnable runnable);

}
