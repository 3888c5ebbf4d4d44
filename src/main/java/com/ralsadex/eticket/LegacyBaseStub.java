package com.ralsadex.eticket;

/**
 * Base of LegacyTransportStub; declares nothing of its own.
 */
class LegacyBaseStub {
}
