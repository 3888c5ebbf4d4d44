/*
 * Hands out Releasable handles: a shared empty instance, or a new one wrapping a Runnable, which
 * must not be null.
 */
package com.ralsadex.eticket;

import java.util.Objects;

public final class Completables
{
    public static Releasable empty()
    {
        return EmptyDisposable.INSTANCE;
    }

    public static Releasable fromRunnable(Runnable run)
    {
        Objects.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }
}
