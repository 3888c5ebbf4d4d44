package com.ralsadex.eticket;

/**
 * interface for an object which needs to perform cleanup and release resources before termination
 */
public interface Releasable
{
	/**
	 * release resources kept by instance of object
	 */
	void release();
}
