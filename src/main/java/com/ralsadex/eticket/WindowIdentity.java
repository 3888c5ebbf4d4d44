package com.ralsadex.eticket;

/**
 * Identifies the window a view is attached to; two identities are equal for the same window.
 */
interface WindowIdentity {
}
