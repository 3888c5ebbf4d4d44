/*
 * Serves fixed sample data instead of real products. fetchProducts emits two contracts from
 * createContract, fetchProductList emits an empty product list after a 1000 ms delay, and
 * fetchStatus emits a StubTicketInfo after the same delay. Each stream is subscribed on
 * IoScheduler.io() and observed on the scheduler from MainThreadSchedulers. purchase returns null
 * and getTimestamp returns 0.
 */
package com.ralsadex.eticket;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ContractService extends EticketManager implements ProductRepository {

    /**
     * Builds an anonymous TicketData whose only varying answers come from active. isReady returns
     * it, and getCount returns 0 when it is true and 19 otherwise. The other getters return fixed
     * empty values, except getExpiryDate, which returns the time of each call.
     */
    private TicketData createContract(final String name, final boolean active, final boolean set) {
        TicketData contract = new TicketData() {

            @Override
            public String getTitle() {
                return "";
            }

            @Override
            public void setLanguage(String language) {}

            @Override
            public Product getTicket() {
                return null;
            }

            @Override
            public boolean isActive() {
                return false;
            }

            @Override
            public boolean isReady() {
                return active;
            }

            @Override
            public boolean isAllowedFor(Product option) {
                return false;
            }

            @Override
            public Date getStartDate() {
                return null;
            }

            @Override
            public Date getExpiryDate() {
                return new Date();
            }

            @Override
            public int getCount() {
                return (active) ? 0 : 19;
            }

            @Override
            public Station getSettings() {
                return null;
            }

            @Override
            public JSONObject toJson() {
                return null;
            }
        };
        return contract;
    }

    private void emitTicketInfo(SingleEmitter callback) {
        callback.onSuccess(new StubTicketInfo(this));
    }

    /**
     * Emits contract 1 (ready, count 0) and contract 2 (not ready, count 19) together in one list.
     */
    private void emitContracts(SingleEmitter callback) {
        TicketData contract1 = createContract("contrat 1", true, true);
        TicketData contract2 = createContract("contrat 2", false, true);
        List<TicketData> contracts = new ArrayList<TicketData>();
        contracts.add(contract1);
        contracts.add(contract2);
        callback.onSuccess(contracts);
    }

    /**
     * Hands a new empty product list to the callback's onSuccess.
     */
    private static void emitEmptyList(ResultCallback callback) {
        List<Product> products = new ArrayList<Product>();
        callback.onSuccess(products);
    }

    public ContractService(Context context) {
        super(context);
    }

    @Override
    public Observable<List<TicketData>> fetchProducts(Object... arguments) {
        ContractService local = this;
        Observable<List<TicketData>> observable = Observable.create(
                localEmitter -> local.emitContracts(localEmitter)
        );
        observable = observable
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadSchedulers.getMainThreadScheduler());
        return observable;
    }

    @Override
    public Flowable<List<Product>> fetchProductList(Object... arguments) {
        return Flowable.<List<Product>>create(
                ContractService::emitEmptyList
        )
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadSchedulers.getMainThreadScheduler());
    }

    @Override
    public Completable purchase(Product option) {
        return null;
    }

    @Override
    public long getTimestamp() {
        return 0L;
    }

    @Override
    public Observable<Record> fetchStatus(Object... arguments) {
        ContractService local = this;
        return Observable.<Record>create(
                localEmitter -> local.emitTicketInfo(localEmitter)
        )
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadSchedulers.getMainThreadScheduler());
    }

}
