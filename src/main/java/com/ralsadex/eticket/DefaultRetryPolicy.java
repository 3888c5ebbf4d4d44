package com.ralsadex.eticket;

/**
 * Default retry policy for requests.
 */
public class DefaultRetryPolicy implements RetryPolicy {
  /** The current timeout in milliseconds. */
  private int currentTimeoutMs;

  /** The current retry count. */
  private int currentRetryCount;

  /** The maximum number of retries. */
  private final int maxRetries;

  /** The backoff multiplier for the policy. */
  private final float backoffMultiplier;

  /**
   * Constructs a new retry policy using the default timeouts.
   */
  public DefaultRetryPolicy() {
    // 2500 ms timeout, one retry, multiplier 1. The timeout doubles on the retry, 2500 to 5000 ms.
    this(2500, 1, 1f);
  }

  /**
   * Constructs a new retry policy.
   * @param initialTimeoutMs The initial timeout for the policy.
   * @param maxRetries The maximum number of retries.
   * @param backoffMultiplier Backoff multiplier for the policy.
   */
  public DefaultRetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
    currentTimeoutMs = initialTimeoutMs;
    this.maxRetries = maxRetries;
    this.backoffMultiplier = backoffMultiplier;
  }

  /**
   * Returns the current timeout.
   */
  @Override
  public int getCurrentTimeout() {
    return currentTimeoutMs;
  }

  /**
   * Returns the current retry count.
   */
  @Override
  public int getCurrentRetryCount() {
    return currentRetryCount;
  }

  /**
   * Adjusts the retry policy after exceptions.
   *
   * @param error
   *          The error thrown during the attempt; rethrown when no retries are left
   */
  @Override
  public void retry(BaseRuntimeException error) throws BaseRuntimeException {
    // The count is raised before the check. With maxRetries 1, the first retry passes (1 <= 1) and
    // the second throws (2 > 1), giving maxRetries + 1 attempts in all.
    currentRetryCount++;
    // The compound assignment casts the float result back to int, truncating any fraction.
    currentTimeoutMs += (currentTimeoutMs * backoffMultiplier);
    if (!hasRetriesLeft()) {
      throw error;
    }
  }

  /**
   * Returns true if this policy has attempts remaining, false otherwise.
   */
  protected boolean hasRetriesLeft() {
    return (currentRetryCount <= maxRetries);
  }
}
