package com.ralsadex.eticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in hand-over between the two host stand-ins: the back-end stand-in (ApiClient2) records
 * here each order it holds as paid, for the phone number of the card holder; the card stand-in
 * (ApiClient) reads them when it synchronises the card. Nothing in the project uses it.
 *
 * An order is {"orderId": text, "contractCode": number, "quantity": journeys, and optionally
 * "endDate": "dd/MM/yyyy"}.
 */
public final class PaidContracts {
    private static final Map<String, List<JSONObject>> ORDERS = new HashMap<>();

    private PaidContracts() {
    }

    /** Called by the back-end stand-in once an order is paid. */
    public static synchronized void record(String phone, JSONObject order) {
        ORDERS.computeIfAbsent(phone, k -> new ArrayList<>()).add(order);
    }

    /** The paid orders of the phone, oldest first; empty when there are none. */
    public static synchronized List<JSONObject> forPhone(String phone) {
        List<JSONObject> orders = ORDERS.get(phone);
        return orders == null ? new ArrayList<>() : new ArrayList<>(orders);
    }
}
