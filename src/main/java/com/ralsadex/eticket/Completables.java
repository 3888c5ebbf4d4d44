package com.ralsadex.eticket;

public final class Completables
{
    public static Releasable empty()
    {
        return EmptyDisposable.INSTANCE;
    }

    public static Releasable fromRunnable(Runnable run)
    {
        // A null runnable is rejected here rather than when the releasable is used.
        Comparisons.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }
}
