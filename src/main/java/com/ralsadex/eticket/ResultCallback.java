/*
 * Generic callback that receives either a result or a throwable, and reports cancellation.
 */
package com.ralsadex.eticket;

public interface ResultCallback<T> {
  void onSuccess(T result);
  void onError(Throwable error);
  boolean isCancelled();
}
