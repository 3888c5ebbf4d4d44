package com.ralsadex.eticket;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Carries several errors that happened together; the first one is the cause.
 */
public final class CompositeException extends RuntimeException {
    private final List<Throwable> exceptions;

    public CompositeException(Throwable... exceptions) {
        super(exceptions.length + " exceptions occurred", exceptions.length > 0 ? exceptions[0] : null);
        this.exceptions = Collections.unmodifiableList(Arrays.asList(exceptions));
        for (int i = 1; i < exceptions.length; i++) {
            addSuppressed(exceptions[i]);
        }
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }
}
