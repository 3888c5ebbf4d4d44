package com.ralsadex.eticket;

import java.util.concurrent.Callable;

/**
 * Runs the wrapped {@link Runnable} as a {@link Callable}, recording the running thread
 * and marking the task completed when done.
 */
public final class RunnableFutureTask extends FutureTaskBase implements Callable<Void> {
  public RunnableFutureTask(Runnable runnable) {
    super(runnable);
  }

  @Override
  public Void call() {
    runnerThread = Thread.currentThread();
    try {
      // Completion is recorded and the runner thread cleared even when run() throws.
      runnable.run();
    } finally {
      lazySet(completedState);
      runnerThread = null;
    }
    return null;
  }
}
