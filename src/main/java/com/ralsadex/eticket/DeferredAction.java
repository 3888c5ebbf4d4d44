package com.ralsadex.eticket;

/**
 * The type Deferred action.
 */
public abstract class DeferredAction
{
    /**
     * The Retry count.
     */
    int retryCount = 8;

    /**
     * Execute.
     *
     * @param supplier  the supplier
     * @param takeCallback the take callback
     * @param delay     the delay
     */
    abstract public void execute(final ValueSupplier supplier, final ResultCallback takeCallback, final long delay);

    /**
     * The interface Result callback.
     */
    public interface ResultCallback
    {
        /**
         * On result.
         *
         * @param result the result
         * @param value  the value
         */
        void onResult(Object result, String value);

        /**
         * On message.
         *
         * @param location the location
         */
        void onMessage(String location);
    }

    /**
     * The interface Value supplier.
     */
    public interface ValueSupplier
    {
        /**
         * Produce object.
         *
         * @return the object
         */
        Object produce();
    }
}
