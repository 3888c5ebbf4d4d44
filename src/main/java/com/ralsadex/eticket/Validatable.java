package com.ralsadex.eticket;

/**
 * An item that can tell whether it is valid.
 */
public interface Validatable {
    boolean isValid();
}
