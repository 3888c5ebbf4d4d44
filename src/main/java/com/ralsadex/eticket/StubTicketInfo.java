/*
 * Fixed Record served by ContractService.fetchStatus: never valid or active, timestamp 0, and its
 * label is always "12345".
 */
package com.ralsadex.eticket;

class StubTicketInfo implements Record {

    final ContractService contractService;

    StubTicketInfo(ContractService service) {
        this.contractService = service;
    }

    @Override
    public boolean isValid() {
        return false;
    }
    @Override
    public long getTimestamp() {
        return 0;
    }
    @Override
    public boolean isActive() {
        return false;
    }
    @Override
    public String getLabel() {
        return "12345";
    }
}
