package com.ralsadex.eticket;

/**
 * Status of the card: validity, expiry time in seconds and the label shown to the user.
 */
public interface Record {
    boolean isValid();

    long getTimestamp();

    boolean isActive();

    String getLabel();
}
