package com.ralsadex.eticket;

/**
 * The type Transport stub.
 */
class LegacyTransportStub extends LegacyBaseStub
{

}
