package com.ralsadex.eticket;

/**
 * Runs one request and returns its response; failures surface as BaseRuntimeException.
 */
public interface RequestExecutor {
    NetworkResponse performRequest(NetworkRequest<?> endpoint) throws BaseRuntimeException;
}
