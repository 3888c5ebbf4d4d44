package com.ralsadex.eticket;

/**
 * Raised when a BDM, an alias or a format given to the BDM processor is not valid.
 */
public class GenericException extends Exception {
    public GenericException(String message) {
        super(message);
    }
}
