/*
 * Carries either a value with its cache status or an error. The private constructors and two
 * factories keep those cases apart, and isSuccess checks only that error is null, so success(null,
 * null) still counts as a success.
 */
package com.ralsadex.eticket;

public class Result<T> {
  public final T value;
  public final CacheStore.Entry status;
  public final BaseRuntimeException error;
  /**
   * Mutable flag that starts as false.
   */
  public boolean handled = false;

  private Result(BaseRuntimeException error) {
      this.value = null;
      this.status = null;
      this.error = error;
  }

  private Result(T value, CacheStore.Entry status) {
      this.value = value;
      this.status = status;
      this.error = null;
  }

  public boolean isSuccess() {
    return error == null;
  }

  public static <T> Result<T> error(BaseRuntimeException error) {
      return new Result<>(error);
  }

  public static <T> Result<T> success(T value, CacheStore.Entry status) {
      return new Result<>(value, status);
  }

  public interface ValueConsumer<T> {
    void onSuccess(T value);
  }

  public interface ErrorConsumer {
    void onError(BaseRuntimeException error);
  }
}
