package com.ralsadex.eticket;

/**
 * Where a transport channel exchanges its APDUs: with a validating device over the contactless
 * link, or with the local card image.
 */
public enum TransportMode {
    VALIDATING_DEVICE_APDU,
    LOCAL_APDUS
}
