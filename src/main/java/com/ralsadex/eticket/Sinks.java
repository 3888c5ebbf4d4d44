package com.ralsadex.eticket;

/**
 * Helpers for Consumer2 sinks.
 */
final class Sinks {

    private Sinks() {
    }

    /**
     * Returns a sink that passes each value to first, then to second.
     */
    static <T> Consumer2<T> concat(final Consumer2<? super T> first, final Consumer2<? super T> second) {
        ObjectHelper.requireNonNull(first);
        ObjectHelper.requireNonNull(second);
        return new Consumer2<T>() {
            @Override
            public void accept(T value) {
                first.accept(value);
                second.accept(value);
            }
        };
    }
}
