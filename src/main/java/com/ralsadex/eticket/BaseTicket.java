/*
 * Empty subclass of StringSearchKt that adds no fields or methods.
 */
package com.ralsadex.eticket;

class BaseTicket extends StringSearchKt {
}
