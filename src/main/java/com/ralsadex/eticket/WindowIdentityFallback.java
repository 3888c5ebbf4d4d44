package com.ralsadex.eticket;

import android.os.IBinder;

/**
 * Identifies a window by its window token, for SDKs without WindowId.
 */
class WindowIdentityFallback implements WindowIdentity {
    private final IBinder token;

    WindowIdentityFallback(IBinder token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WindowIdentityFallback && ((WindowIdentityFallback) o).token.equals(token);
    }

    @Override
    public int hashCode() {
        return token.hashCode();
    }
}
