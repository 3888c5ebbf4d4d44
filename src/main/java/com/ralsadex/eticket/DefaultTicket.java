/*
 * BaseTicket subclass that adds nothing, so it behaves exactly as BaseTicket.
 */
package com.ralsadex.eticket;

class DefaultTicket extends BaseTicket {
}
