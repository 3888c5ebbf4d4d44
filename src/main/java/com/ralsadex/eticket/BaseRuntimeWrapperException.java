/*
 * Unchecked exception that wraps any throwable by passing it to BaseRuntimeException.
 */
package com.ralsadex.eticket;

public class BaseRuntimeWrapperException extends BaseRuntimeException {
    public BaseRuntimeWrapperException(Throwable ex) {
        super(ex);
    }
}
