/*
 * Checked exception with an optional NetworkResponse in errorDetail, which is null unless the
 * NetworkResponse constructor is used; setTimestamp is callable only within this package.
 */
package com.ralsadex.eticket;

public class BaseRuntimeException extends Exception {
	
    private long timestamp;
    public final NetworkResponse errorDetail;
    public BaseRuntimeException() {
    	this.errorDetail = null;
    }
    
    public BaseRuntimeException(NetworkResponse errorDetail) {
        this.errorDetail = errorDetail;
    }

	public BaseRuntimeException(Throwable e) {
		super(e);
		this.errorDetail = null;
	}
	
	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
