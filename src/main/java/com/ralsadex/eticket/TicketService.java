/*
 * Declares the ticket back-end calls in reactive form: fetches that only signal success or failure
 * return Completable, list queries return Flowable or Observable streams, the two submit methods
 * emit a JSONObject, and getStatus returns its JSONObject directly.
 */
package com.ralsadex.eticket;

import java.util.List;

import org.json.JSONObject;

public interface TicketService extends ServiceBase {
    Completable fetchConfig();

    Completable fetchDetail(Receipt receipt);

    Completable fetchToken(String first, String second, String third, String fourth);

    Flowable<List<TicketItem>> fetchGroups();

    Observable<List<BankCard>> fetchEntries();

    Flowable<List<Product>> fetchOptions(Object... args);

    Flowable<List<Receipt>> fetchItems();

    JSONObject getStatus();

    Flowable<List<TicketCategory>> fetchRecords(Object... args);

    Observable<JSONObject> submitForm(boolean flag, List<Product> items, String first, String second, String third, String fourth, boolean enabled);

    Observable<JSONObject> submitRequest(BankCard bankCard, List<Product> items, String first, String second, String third, String fourth, boolean enabled);
}
