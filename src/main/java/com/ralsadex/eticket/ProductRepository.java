/*
 * Service that fetches products and status as reactive streams and performs a purchase as a
 * Completable.
 */
package com.ralsadex.eticket;

import java.util.List;

public interface ProductRepository extends ServiceBase {

    Observable<List<TicketData>> fetchProducts(Object... params);
    Flowable<List<Product>> fetchProductList(Object... params);

    Completable purchase(Product p);

    long getTimestamp();

    Observable<Record> fetchStatus(Object... params);
}
