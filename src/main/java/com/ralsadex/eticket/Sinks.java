package com.ralsadex.eticket;

/**
 * Helpers for ValueConsumer sinks.
 */
final class Sinks {

    private Sinks() {
    }

    /**
     * Returns a sink that passes each value to first, then to second.
     */
    static <T> ValueConsumer<T> concat(final ValueConsumer<? super T> first, final ValueConsumer<? super T> second) {
        ObjectHelper.requireNonNull(first);
        ObjectHelper.requireNonNull(second);
        return new ValueConsumer<T>() {
            @Override
            public void accept(T value) {
                first.accept(value);
                second.accept(value);
            }
        };
    }
}
