package com.ralsadex.eticket;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractLoader extends EticketManager implements TicketService {

    /**
     * Parsed again by each call to buildFakeContract and fetchContracts; both expect a top-level
     * "contracts" array in it.
     */
    private String contractsJson;

    public ContractLoader(String contractsJson, Context appContext) {
        super(appContext);
        // Has to be assigned before the cart is built below, because buildFakeContract parses this
        // field.
        this.contractsJson = contractsJson;

        // An exception from building or storing the cart is caught and dropped, so construction
        // still completes, just without a stored cart.
        try {
            List<Product> contractsToBuy = new ArrayList<>();

            // buildFakeContract returns null when parsing fails, so the list can then hold one
            // null element. The product is built even when the session key is already set, and it
            // is then discarded.
            contractsToBuy.add(buildFakeContract());
            // A cart already stored under this key is left untouched; only a missing value is
            // written.
            if(getSessionValue("TODOHASH:contractsToBuy") == null)
            putSessionValue("TODOHASH:contractsToBuy", contractsToBuy);
        } catch (Exception e) {
        }
    }

    /**
     * Builds one Product per contract, in array order, then reports the whole list once. The
     * index and code values are not read. The first exception goes to onError, and no success
     * follows.
     */
    private void parseContracts(
            JSONArray contractArray,
            JSONObject jsonObject,
            List<Product> contracts,
            ResultCallback resultCallback,
            int index,
            int code,
            JSONObject jsonObject1
    ) {
        try {
            for (int i = 0; i < contractArray.length(); i++) {
                JSONObject e = contractArray.getJSONObject(i);
                // Factory type 1 receives the context, the response object (an empty one when the
                // callback passed null), the whole parsed document and this contract entry.
                Product ce = ContractFactory
                        .getFactory(1)
                        .create(
                                getAppContext(),
                                jsonObject1 != null ? jsonObject1 : new JSONObject(),
                                jsonObject,
                                e);

                // Each product takes the manager's language as it is at parse time.
                ce.setLanguage(getLanguage());
                contracts.add(ce);
            }

            resultCallback.onSuccess(contracts);
        } catch (Exception e) {
            resultCallback.onError(e);
        }
    }

    private void fetchContracts(ResultCallback resultCallback) throws JSONException {
        JSONObject aid = buildAidJson();
        JSONObject jsonObject = new JSONObject(contractsJson);
        // The document is saved before "contracts" is read. A document without that key is
        // therefore still saved, and the JSONException then leaves this method before any request
        // is sent.
        saveContracts(jsonObject);

        JSONArray contractArray = jsonObject.getJSONArray("contracts");

        // One list is shared by every run of the response callback below. If the callback fires
        // twice, the second run appends another full set of products to the same list and reports
        // it again.
        List<Product> contracts = new ArrayList<>();
        ApiClient.getInstance().request(getAppContext(), aid,
                (index, code, jsonObject1) -> {
                    parseContracts(contractArray, jsonObject, contracts, resultCallback, index, code, jsonObject1);
                });
    }

    private void fetchDummyReceipts(ResultCallback resultCallback) throws Exception {
        // Blocks the running thread for one second before building anything. An interrupt ends the
        // method with InterruptedException and no result.
        Thread.sleep(1000);
        List<Receipt> receipts = new ArrayList<>();

        // Three receipts, each made by a fresh DUMMY factory, so their content depends on that
        // factory alone.
        receipts.add(PurchaseReceipt.create(PurchaseReceipt.ReceiptType.DUMMY).buildReceipt(getAppContext()));
        receipts.add(PurchaseReceipt.create(PurchaseReceipt.ReceiptType.DUMMY).buildReceipt(getAppContext()));
        receipts.add(PurchaseReceipt.create(PurchaseReceipt.ReceiptType.DUMMY).buildReceipt(getAppContext()));

        resultCallback.onSuccess(receipts);
    }

    @Override
    public Completable fetchToken(String contractId, String cardPan, String cvc, String expiryDate) {
        return null;
    }

    @Override
    public Completable fetchConfig() {
        // Completion is signalled at once and then held back 5000 ms by the delay operator,
        // whereas fetchDetail sleeps inside its source.
        return Completable.create(ContractLoader::runCompletion)
                .delay(5000, TimeUnit.MILLISECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadSchedulers.getMainThreadScheduler());
    }

    private static void runCompletion(Callback c) {
        c.onSuccess();
    }

    @Override
    public Completable fetchDetail(Receipt receipt) {
        return Completable.create(ContractLoader::delayedComplete)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadSchedulers.getMainThreadScheduler());
    }

    private static void delayedComplete(Callback c) throws InterruptedException {
        // Sleeps five seconds on the thread running the source. If that thread is interrupted, the
        // exception leaves before onSuccess, so no completion is signalled.
        Thread.sleep(5000);
        c.onSuccess();
    }

    @Override
    public Observable<JSONObject> submitRequest(BankCard cardPan, List<Product> items, String cvc, String expiryDate, String name, String contractId, boolean register) {
        return null;
    }

    @Override
    public Flowable<List<TicketCategory>> fetchRecords(Object... args) {
        return null;
    }

    @Override
    public Flowable<List<Receipt>> fetchItems() {
        // Emits once: the list of three dummy receipts, after the one-second sleep in
        // fetchDummyReceipts.
        return Flowable.<List<Receipt>>create(this::fetchDummyReceipts)
                .subscribeOn(IoScheduler.io())
                .observeOn((MainThreadSchedulers.getMainThreadScheduler()));

    }

    // Builds a placeholder cart item from the first contract of the stored JSON
    private Product buildFakeContract() {
        Product result = null;
        try {
            JSONObject jsonObject = new JSONObject(contractsJson);
            JSONArray contractArray = jsonObject.getJSONArray("contracts");

            // An empty "contracts" array makes this throw, and the catch below turns that into a
            // null result.
            JSONObject contract = contractArray.getJSONObject(0);
            // Uses the five-argument factory call, with an empty JSONObject as the response and an
            // empty JSONArray, unlike the four-argument call in parseContracts.
            result = ContractFactory.getFactory(1).create(getAppContext(), new JSONObject(), jsonObject, contract, new JSONArray());
        } catch (Exception e) {
            EticketLog.logError("buildFakeContract", getClass(), e);
        }
        return result;
    }

    @Override
    public JSONObject getStatus() {
        return null;
    }

    @Override
    public Observable<List<BankCard>> fetchEntries() {
        // Emits an empty card list, delayed 5000 ms.
        return Observable.<List<BankCard>>create(ContractLoader::emitEmptyContracts)
                .delay(5000, TimeUnit.MILLISECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadSchedulers.getMainThreadScheduler());
    }

    private static void emitEmptyContracts(SingleEmitter c) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject tplInfo = new JSONObject();
        tplInfo.put("cardPan", "972");
        jsonObject.put("info", tplInfo);

        c.onSuccess(new ArrayList<>());
    }


    @Override
    public Flowable<List<TicketItem>> fetchGroups() {
        return null;
    }

    @Override
    public Observable<JSONObject> submitForm(boolean silent, List<Product> items, String cvc, String expiryDate, String contractId, String licenseCode, boolean register) {
        return null;
    }

    @Override
    public Flowable<List<Product>> fetchOptions(Object... args) {
        // args are ignored. The list comes from the ApiClient response path in fetchContracts, and
        // its emission is delayed a further 500 ms.
        return Flowable.<List<Product>>create(this::fetchContracts)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn((IoScheduler.computation()))
                .observeOn((MainThreadSchedulers.getMainThreadScheduler()));
    }
}
