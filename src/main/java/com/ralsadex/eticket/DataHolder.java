/*
 * Empty generic class: one type parameter, no fields or methods.
 */
package com.ralsadex.eticket;

public class DataHolder<D> {
}
