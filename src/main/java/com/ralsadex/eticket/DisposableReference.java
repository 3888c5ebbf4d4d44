/*
 * Holds a non-null value that release clears at most once, passing it to onDisposed; isDisposed
 * reports whether it has been cleared.
 */
package com.ralsadex.eticket;

import java.util.Objects;

import java.util.concurrent.atomic.AtomicReference;

abstract class DisposableReference<T> extends AtomicReference<T> implements Releasable {

  DisposableReference(final T value) {
    super(Objects.requireNonNull(value, "value is null"));
  }

  public final boolean isDisposed() {
    return get() == null;
  }

  @Override public final void release() {
    if (get() != null) {
      // getAndSet lets only one concurrent caller receive the old value.
      final T value = getAndSet(null);
      if (value != null) {
        onDisposed(value);
      }
    }
  }

  protected abstract void onDisposed(T value);
}
