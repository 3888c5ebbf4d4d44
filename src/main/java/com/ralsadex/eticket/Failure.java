/*
 * Runtime exception built either empty or from a NetworkResponse, both passed unchanged to
 * BaseRuntimeException.
 */
package com.ralsadex.eticket;

public class Failure extends BaseRuntimeException {
  public Failure() {
    super();
  }

  public Failure(NetworkResponse response) {
    super(response);
  }
}
