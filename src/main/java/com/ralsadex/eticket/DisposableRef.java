package com.ralsadex.eticket;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds one Releasable that can be replaced; releasing the holder releases the current one and
 * any set later.
 */
final class DisposableRef extends AtomicReference<Releasable> implements Releasable {
    public boolean replace(Releasable next) {
        return DisposableHelper.replace(this, next);
    }

    @Override
    public void release() {
        DisposableHelper.dispose(this);
    }
}
