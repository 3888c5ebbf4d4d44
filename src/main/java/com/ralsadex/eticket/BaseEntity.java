/*
 * Abstract base type with no members or behaviour of its own.
 */
package com.ralsadex.eticket;

public abstract class BaseEntity {
}
