/*
 * Moves delivery of a single result onto a Scheduler. Subscribing passes an inner observer to the
 * source. That observer stores the value or error and schedules itself, and its run method hands
 * the stored outcome downstream on the scheduler.
 */
package com.ralsadex.eticket;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleObserveOn<T> extends ResultSource<T> {
  final SingleSource<T> source;
  final Scheduler scheduler;

  public SingleObserveOn(SingleSource<T> source, Scheduler scheduler) {
      this.source = source;
      this.scheduler = scheduler;
  }

  @Override
  protected void subscribeActual(SingleResultObserver<? super T> observer) {
      source.subscribe(new ObserveOnSingleObserver<T>(observer, scheduler));
  }

  /**
   * Its own atomic slot first holds the upstream handle, then the scheduled task, so release
   * disposes whichever one is held at that moment.
   */
  static final class ObserveOnSingleObserver<T>
          extends AtomicReference<Releasable>
          implements SingleResultObserver<T>, Releasable, Runnable {
      final SingleResultObserver<? super T> downstream;
      final Scheduler scheduler;
      T value;
      Throwable error;

      ObserveOnSingleObserver(SingleResultObserver<? super T> downstream, Scheduler scheduler) {
          this.downstream = downstream;
          this.scheduler = scheduler;
      }

      @Override
      public void onError(Throwable e) {
          this.error = e;
          DisposableHelper.replace(this, scheduler.scheduleDirect(this));
      }

      @Override
      public void onSubscribe(Releasable d) {
          // Downstream gets onSubscribe only when setOnce returns true.
          if (DisposableHelper.setOnce(this, d)) {
              downstream.onSubscribe(this);
          }
      }

      @Override
      public void onSuccess(T t) {
          this.value = t;
          DisposableHelper.replace(this, scheduler.scheduleDirect(this));
      }

      @Override
      public void release() {
          DisposableHelper.dispose(this);
      }

      @Override
      public void run() {
          // Error is checked first; with no error, the value is delivered even if it is null.
          Throwable ex = error;
          if (ex != null) {
              downstream.onError(ex);
          } else {
              downstream.onSuccess(value);
          }
      }
  }
}
