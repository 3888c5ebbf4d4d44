/*
 * A single check that reports whether the implementer is ready.
 */
package com.ralsadex.eticket;

public interface Readiness {

    boolean isReady();
}
