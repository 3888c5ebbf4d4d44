/*
 * Exposes catalog, basin, news, card, receipt, billing and purchase operations as reactive streams
 * over callback-based TicketManager and ApiClient requests. Most public methods only wrap a
 * private loader in create(), so nothing reaches the network until subscription. The loader checks
 * the user and connectivity, then starts a request, and an on… handler parses the JSON answer and
 * signals the emitter. Catalog and basin loads chain a products request with
 * ApiClient.checkContracts and store the count of invalid contracts in the static responseCount,
 * which later decides how purchase status 327 is reported. Purchases first synchronize and may
 * refresh products, then send either one pay-without-card request or a two-step card request whose
 * first answer fills paymentUrl and bankIdentifier for the second.
 */
package com.ralsadex.eticket;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Adapts the callback-driven TicketManager and ApiClient calls to Completable, Observable
 * and Flowable. The fare offer, basin and news caches are static, so every instance shares
 * them, and they are the only data returned while offline.
 */
public class TicketDataProvider extends EticketManager implements TicketService {

    /**
     * Continuation that the pre-purchase sync chain runs once it has finished, used to start the
     * actual purchase request.
     */
    private interface SafetyCallback {
        void run();
    }

    /**
     * Set from the first card-purchase answer when it carries a paymentUrl, and copied into the
     * second answer's JSON so the subscriber receives it.
     */
    private String paymentUrl = null;
    /**
     * Set to false when the first card-purchase answer has a paymentUrl and to true when it has an
     * info object.
     */
    private boolean paymentByInfo;
    /**
     * Taken from info.identifier in the first card-purchase answer and sent as the identifier of
     * the second purchase request.
     */
    private String bankIdentifier;
    /**
     * Static count of invalid contracts from the latest checkContracts answer, with null counting
     * as 0; it stays -1 until a catalog or basin load parses one. A purchase status of 327 is
     * reported as code 3272 only while this value is below 4.
     */
    private static int responseCount = -1;
    /**
     * Static caches replaced after each successful load, so any instance serves the last loaded
     * lists when offline; they stay null until the first success.
     */
    private static List<Product> fareOffers;
    private static List<TicketCategory> cachedBasins;
    private static List<TicketItem> cachedNews;

    /**
     * Fallback used when the server's message object has no entry for the current language;
     * defaultErrorMessage is used when the answer has no message at all.
     */
    private String serverRejectMessage;
    private String defaultErrorMessage;

    public TicketDataProvider(Context appContext) {
        super(appContext);
        this.paymentUrl = null;
        this.paymentByInfo = false;
        this.bankIdentifier = null;
        this.serverRejectMessage = "Votre demande ne peut aboutir car un problème a été rencontré (server_reject)";
        this.defaultErrorMessage = "Votre demande ne peut aboutir car un problème a été rencontré";
        // The language is fixed at construction and picks the localized server message and the
        // language of built products and receipts.
        setLanguage(LanguageProvider.getLanguage());
    }

    @Override
    public Completable fetchToken(String firstAndLastName, String address, String zip, String city) {

        final String finalZip = address;
        final String finalCity = zip;
        final String finalStreet = city;
        final String finalName = firstAndLastName;

        // The billing-address JSON is built right away at call time, while the server update waits
        // for subscription; it is saved locally after the update answer and also when the request
        // cannot be sent.
        final JSONObject billingAddress = buildBillingAddress(firstAndLastName, address, zip, city);

        // The Completable emitter serves as the Callback, so onSuccess and onFailure complete or
        // fail the stream.
        return Completable.create(c ->
                updateBillingAddress(finalName, finalCity, finalStreet, finalZip, billingAddress, c)
        );
    }

    @Override
    public Completable fetchConfig() {

        // Fails with code 3 when offline; otherwise completes only on a status 0 sync answer.
        return Completable.create(c ->
                synchronize(c)
        );
    }

    /**
     * Sends the given receipt.
     *
     *
     * @param receipt : receipt to send
     * @return completable task
     */
    @Override
    public Completable fetchDetail(final Receipt receipt) {
        // sendReceipt fails the stream before any request when the user is null, corrupted or not
        // validated, or when the device is offline.
        return Completable.create(c ->
                sendReceipt(receipt, c)
        );
    }

    @Override
    public Observable<JSONObject> submitRequest(final BankCard bankCard, final List<Product> items, String firstAndLastName, String address, String zip, String city, boolean registerBillingAddress) {

        final String finalZip = address;
        final String finalCity = zip;
        final String finalStreet = city;
        final String finalName = firstAndLastName;
        final boolean finalRegisterAddress = registerBillingAddress;

        // Runs sync and the optional product refresh first, then the two-step card purchase; the
        // stream emits the second step's answer JSON.
        return Observable.create(c ->
            safePurchase(items, finalRegisterAddress, finalName, finalZip, finalCity, finalStreet, bankCard, c)
        );
    }

    @Override
    public Flowable<List<TicketCategory>> fetchRecords(Object... parameters) {

        // The parameters are ignored; every subscription runs the same basin load.
        return Flowable.create(c ->
                loadBasins(c)
        );
    }

    @Override
    public Flowable<List<Receipt>> fetchItems() {

        return Flowable.create(c ->
            loadPurchases(c)
        );
    }

    @Override
    public JSONObject getStatus() {

        // Stays an empty object whenever no usable address is stored, so callers can test length()
        // instead of handling an exception.
        JSONObject billingInfo = new JSONObject();
        String bformmat = getPreferenceStore().getString(userInfoKey, "{}");


        try {
            // A missing key returns the "{}" default, which is treated the same as an empty stored
            // object.
            if (bformmat == null || bformmat.equals("{}")) {
                throw new Exception("no billing address in permastore");
            }

            billingInfo = new JSONObject(bformmat);

            if (billingInfo.length() == 0) {
                throw new Exception("no valid billing address in permastore");
            }

            // All four of street, zipcode, city and country must be non-empty; for example a
            // stored city of "" resets the result to an empty object.
            if ((billingInfo.getString("street").isEmpty() || billingInfo.getString("zipcode").isEmpty() || billingInfo.getString("city").isEmpty() || billingInfo.getString("country").isEmpty())  ) {
                billingInfo = new JSONObject();
                throw new Exception("no properly formatted billing address in permastore");
            }
        } catch (Exception f) {
            EticketLog.logError("getRegisteredBillingAddress", getClass(), f);
        }

        return billingInfo;
    }


    /**
     * Sent with every purchase request; the flag defaults to false and is cleared after a first
     * step answering status 0 or 1, or a pay-without-card answer of status 0, 1 or 2.
     */
    private boolean isPaymentAborted() {
        return getPreferenceStore().getBoolean("TODOHASH:kAbortPaymentFlag", false);
    }

    @Override
    public void saveUser(final JSONObject billingAddress) {
        // Also called after a purchase with billing registration and after a billing update
        // answer.
        super.saveUser(billingAddress);
    }

    @Override
    public Observable<List<BankCard>> fetchEntries() {

        // Credit cards are fetched only for a logged-in user while online; otherwise the stream
        // fails with no request.
        return Observable.create(c ->
                loadCreditCards(c)
        );
    }

    @Override
    public Flowable<List<TicketItem>> fetchGroups() {

        // Pruning runs synchronously when fetchGroups is called, not at subscription, so the
        // stored news list is already trimmed before any network request.
        String oldNews = getPreferenceStore().getString("65f956c905bb31fa264b74f853bd783079a9167a", "[]");
        try {
            JSONArray jsonObjectsNews = new JSONArray(oldNews);
            JSONArray jsonArrayFinal = new JSONArray();

            Date dateNow = new Date(System.currentTimeMillis());

            // keep only the stored news that have not ended yet
            for(int i =0; i < jsonObjectsNews.length(); i++) {
                JSONObject nw = (JSONObject) jsonObjectsNews.get(i);
                // End dates are stored in seconds; for example 1700000000 becomes 1700000000000 ms
                // before the comparison.
                Date d = new Date(nw.getLong("TODOHASH:kNewsEndDate") * 1000);
                // after() is strict, so an item whose end equals the current millisecond is kept.
                if(dateNow.after(d)) {
                    // Do nothing
                } else {
                    jsonArrayFinal.put(nw);
                }
            }

            // The filtered array replaces the stored one; if parsing fails first, the exception is
            // logged and the stored value is left as it was.
            getPreferenceStore().putString("65f956c905bb31fa264b74f853bd783079a9167a", jsonArrayFinal.toString());

        } catch (Exception ef) {
            EticketLog.logError("fetchNews", this.getClass(), ef);
        }

        return Flowable.create(c ->
                fetchNews(c)
        );
    }

    @Override
    public Observable<JSONObject> submitForm(boolean bankCardvalid, final List<Product> items, String firstAndLastName, String address, String zip, String city, boolean registerBillingAddress) {

        // The flag is passed on as payWithPreregistredCreditCard for the single pay-without-card
        // request.
        final boolean finallyBankCardValid = bankCardvalid;
        final String finalZip = address;
        final String finalCity = zip;
        final String finalStreet = city;
        final String finalName = firstAndLastName;
        final boolean finalRegisterAddress = registerBillingAddress;

        return Observable.create(c ->
                purchase(finalRegisterAddress, items, finallyBankCardValid, finalName, finalZip, finalCity, finalStreet, c)
        );
    }

    @Override
    public Flowable<List<Product>> fetchOptions(Object... parameters) {

        // Parameters are ignored; offline subscriptions get the cached fare offers or fail with
        // code 3.
        return Flowable.create(c ->
                loadCatalog(c)
        );
    }

    /**
     * Failures from the user check, the connectivity check or starting the request are logged and
     * sent to the emitter instead of being thrown.
     */
    private void loadCreditCards(final SingleEmitter<List<BankCard>> callback) {
        try {


            BasicUser user = getUser();
            if (user == null) {
                throw new Exception("user can't be null, you must be logged to purchase");


            }

            if (!isOnline()) {
                throw new ApiException("no connection", 3);
            }

            // TicketManager is initialized with the user's password and phone before each request.
            TicketManager.getInstance()
                    .initialize(getAppContext(), getAuthMode(), user.getPwd(), user.getPhone())
                    .getCreditCards(getAppContext(), (status, ts, response) -> onCreditCardsFetched(callback, status, ts, response));

        } catch (Exception e) {
            EticketLog.logErrorDetail("subscribe", getClass(), e, "fetchCreditCardInfo");
            callback.onError(e);
        }
    }

    /**
     * Only status 0 is parsed; any other status fails with an ApiException that carries that
     * status.
     */
    private void onCreditCardsFetched(SingleEmitter<List<BankCard>> callback, int status, int proxyTryInt, JSONObject response) {
        if (status == 0) {
            try {
                JSONArray creditCardsJSONArray = response.getJSONArray("creditCards");
                List<BankCard> fetchedCreditCards = new ArrayList<>();


                for (int i = 0; i < creditCardsJSONArray.length(); i++) {

                    final JSONObject creditCardJSONObject = creditCardsJSONArray.getJSONObject(i);
                    // An exception while building any card fails the whole emission, so no partial
                    // list is ever delivered.
                    BankCard creditCard = RegisteredCreditCardFactory.create(getAppContext(), creditCardJSONObject);

                    fetchedCreditCards.add(creditCard);
                }

                callback.onSuccess((List<BankCard>) (List<? extends BankCard>) fetchedCreditCards);
            } catch (Exception e) {
                EticketLog.logErrorDetail("onAnswer", getClass(), e, "fetchCreditCardInfo");
                callback.onError(e);
            }
        } else {
            callback.onError(new ApiException("could not get credit card", status));
        }
    }

    /**
     * When offline, the last catalog cached by any instance is served; if none has loaded yet, it
     * fails with code 3.
     */
    private void loadCatalog(final ResultCallback<List<Product>> callback) throws Exception {

        if (!isOnline()) {
            // Reaches the static cache through this, so it is the same list every instance shares.
            final List<Product> fo = this.fareOffers;
            if (fo != null) {
                callback.onSuccess(fo);
            } else {
                callback.onError(new ApiException("no connection", 3));
            }
            return;
        }

        BasicUser user = getUser();
        TicketManager pm = TicketManager.getInstance();


        // Without a logged-in user, TicketManager is initialized with empty password and phone so
        // the catalog can still be requested.
        if (user != null) {
            pm.initialize(getAppContext(), getAuthMode(), user.getPwd(), user.getPhone());
        } else {
            pm.initialize(getAppContext(), getAuthMode(), "", "");
        }

        pm.getProducts(getAppContext(), false, false, (status, ts, ans) -> onContractsLoaded(callback, status, ts, ans));
    }

    /**
     * The first of two answers: it stores the products response and then asks ApiClient to check
     * contracts, so the offer list is only built in onFareOffersLoaded.
     */
    private void onContractsLoaded(final ResultCallback<List<Product>> finalCallback, int status, int proxyTryInt, JSONObject response) {

        try {

            if (status == 0) {
                // isUpdating is inherited state, cleared here after a successful products answer.
                isUpdating = false;
               saveContracts(response);

                final JSONObject rationalizedMarket = loadSettings();


                JSONObject aid = buildAidJson();


                // Contracts are read from the loadSettings result rather than from this response;
                // a missing "contracts" array throws and fails the stream.
                final JSONArray contracts = rationalizedMarket.getJSONArray("contracts");
                final List<Product> fetchedFareOffers = new ArrayList<>();


                ApiClient.getInstance().checkContracts(getAppContext(), aid, (status2, ts2, answer2) -> onFareOffersLoaded(contracts, rationalizedMarket, fetchedFareOffers, finalCallback, status2, ts2, answer2));

            } else {
                // The message object is keyed by language; for example {"fr": "…"} read with
                // language "en" yields serverRejectMessage.
                String msg = "";
                if (response != null && response.has("message")) {
                    msg = response.optJSONObject("message").optString(getLanguage(), serverRejectMessage);
                } else {
                    msg = defaultErrorMessage;
                }
                finalCallback.onError(new ApiException(msg, status));
            }


        } catch (Exception e) {

            finalCallback.onError(e);
        }


    }

    private void onFareOffersLoaded(final JSONArray contracts, final JSONObject rationalizedMarket, final List<Product> fetchedFareOffers, final ResultCallback<List<Product>> finalCallback, int status, int proxyTryInt, JSONObject response) {
        try {

            // The invalid-contract array from this check is handed to every product build and also
            // sets the shared responseCount used by later purchases.
            final JSONArray invalids = parseContracts(response, status);
            responseCount = invalids != null ? invalids.length() : 0;

            for (int i = 0; i < contracts.length(); i++) {
                JSONObject contractJSO = contracts.getJSONObject(i);

                // A null check answer is replaced by an empty object so the factory always
                // receives JSON.
                final Product fo = ContractFactory.getFactory(1).create(getAppContext(), response != null ? response : new JSONObject(), rationalizedMarket, contractJSO, invalids, getCachedItems(), getUser());
                fo.setLanguage(getLanguage());


                // Offers whose sell status is UNSELLABLE_HIDDEN_CONTRACT are dropped; every other
                // status is kept.
                if (fo.getSellStatus() != Product.SellStatus.UNSELLABLE_HIDDEN_CONTRACT) {
                    fetchedFareOffers.add(fo);
                }
            }

            // All fare offers
            TicketDataProvider.fareOffers = fetchedFareOffers;

            // The cache is replaced before emitting and only on full success, so a failure leaves
            // the previous list in place for offline use.
            finalCallback.onSuccess(fetchedFareOffers);
        } catch (Exception xex) {
            EticketLog.logErrorDetail("notifyAnswer", getClass(), xex, "getContents for fetchFareOffer process:");
            finalCallback.onError(xex);
        }

    }

    /**
     * Mirrors loadCatalog but caches basins in cachedBasins; offline with no cache fails with code
     * 3.
     */
    private void loadBasins(final ResultCallback<List<TicketCategory>> callback) throws Exception {

        if (!isOnline()) {
            final List<TicketCategory> pc = TicketDataProvider.cachedBasins;
            if (pc != null) {
                callback.onSuccess(pc);
            } else {
                callback.onError(new ApiException("no connection", 3));
            }
            return;
        }

        BasicUser user = getUser();
        TicketManager pm = TicketManager.getInstance();

        if (user != null) {
            pm.initialize(getAppContext(), getAuthMode(), user.getPwd(), user.getPhone());
        } else {
            pm.initialize(getAppContext(), getAuthMode(), "", "");
        }

        pm.getProducts(getAppContext(), false, false, (status, ts, response) -> onBasinsLoaded(callback, status, ts, response));
    }


    /**
     * Unlike the catalog path, the basins are read straight from the products response rather than
     * from loadSettings.
     */
    private void onBasinsLoaded(final ResultCallback<List<TicketCategory>> finalCallback, int status, int proxyTryInt, JSONObject response) {

        try {
            if (status == 0) {
                isUpdating = false;
                saveContracts(response);

                JSONObject aid = buildAidJson();
                // A response without a "basins" array throws here, and the error reaches the
                // stream through the catch below.
                final JSONArray basins = response.getJSONArray("basins");
                final List<TicketCategory> fetchedTicketCategorys = new ArrayList<>();

                ApiClient.getInstance().checkContracts(getAppContext(), aid, (status2, ts2, answer2) -> onBasinOffersLoaded(basins, fetchedTicketCategorys, finalCallback, status2, ts2, answer2));
            } else {

                String msg = "";
                if (response != null && response.has("message")) {
                    msg = response.optJSONObject("message").optString(getLanguage(), serverRejectMessage);
                } else {
                    msg = defaultErrorMessage;
                }

                finalCallback.onError(new ApiException(msg, status));
            }
        } catch (Exception e) {
            EticketLog.logError("onAnswer", getClass(), e);
            finalCallback.onError(e);
        }
    }

    /**
     * Runs after the contract check and builds one category per basin from the stored basin JSON
     * plus that check's answer.
     */
    private void onBasinOffersLoaded(final JSONArray basins, final List<TicketCategory> fetchedTicketCategorys, final ResultCallback<List<TicketCategory>> finalCallback, int status2, int proxyTryInt, JSONObject answer2) {
        try {


            final JSONArray invalids = parseContracts(answer2, status2);
            responseCount = invalids != null ? invalids.length() : 0;
            // the first basin is skipped
            for (int i = 0; i < basins.length(); i++) {
                // For example five basins yield four categories; a single basin yields an empty
                // list, which is still cached and emitted as success.
                if (i > 0) {

                    JSONObject basinJSO = basins.getJSONObject(i);

                    // create domain TicketCategory class from json Object. in this case, factory methods are used.
                    TicketCategory signal = BasinFactory.getInstance()
                            .create(getAppContext(), basinJSO, invalids, getCachedItems(), answer2 != null ? answer2 : new JSONObject(), getLanguage());
                    fetchedTicketCategorys.add(signal);
                }
            }

            // Like the fare offers, the cached basins are replaced only when every basin builds
            // without error.
            TicketDataProvider.cachedBasins = fetchedTicketCategorys;
            finalCallback.onSuccess(fetchedTicketCategorys);
        } catch (Exception xex) {

            EticketLog.logErrorDetail("notifyAnswer", getClass(), xex, "getContents for fetchFareOffer process:");
            finalCallback.onError(xex);

        }

    }

    /**
     * Requires a user that is present, not corrupted and validated, which is stricter than the
     * null check the purchase paths use.
     */
    private void loadPurchases(final ResultCallback<List<Receipt>> callback) throws Exception {
        final BasicUser user = getUser();

        if (user == null || user.isCorrupted() || !user.isValidated()) {
            // Concatenating a null user prints "null" in the message instead of throwing.
            callback.onError(new Exception("User " + user + " is not ready to do this. did you call PurchaseDataProvider.initialize()? Are you logged? "));
            return;
        }

        if (!isOnline()) {
            callback.onError(new ApiException("no internet", 3));
            return;
        }

        TicketManager.getInstance().initialize(getAppContext(), getAuthMode(), user.getPwd(), user.getPhone()).getPastPurchases(getAppContext(), (status, proxyTryInt, response) -> onPurchasesLoaded(callback, status, proxyTryInt, response));

    }

    /**
     * A null or cancelled callback drops the answer silently.
     */
    private void onPurchasesLoaded(ResultCallback<List<Receipt>> callback, int status, int proxyTryInt, JSONObject response) {
        if (callback == null || callback.isCancelled()) {
            return;
        }

        if (status == 0) {
            final List<Receipt> events = new ArrayList<>();
            try {
                // If parsing fails partway, the error is only logged and the receipts built so far
                // are still emitted as success.
                final JSONArray fetchedEvents = response.getJSONArray("purchases");

                JSONObject fetchedEvent = null;
                for (int i = 0; i < fetchedEvents.length(); i++) {
                    fetchedEvent = fetchedEvents.getJSONObject(i);

                    final Receipt event = PurchaseReceipt.create(PurchaseReceipt.ReceiptType.REAL).buildReceipt(getAppContext(), fetchedEvent);
                    event.setLanguage(getLanguage());

                    if (event.getResult() == 1) { // for now just add valid ones
                        events.add(event);
                    }
                }

            } catch (Exception e) {

                EticketLog.logError("onAnswer", getClass(), e);
            }

            callback.onSuccess(events);
        } else {
            callback.onError(new ApiException("impossible to get receipt", status));
        }
    }

    /**
     * Same user and connectivity checks as loadPurchases; the receipt id is sent as a string built
     * by concatenation.
     */
    private void sendReceipt(final Receipt receipt, final Callback callback) throws Exception {
        final BasicUser user = getUser();

        if (user == null || user.isCorrupted() || !user.isValidated()) {
            callback.onFailure(new Exception("User " + user + " is not ready to do this. did you call PurchaseDataProvider.initialize()? Are you logged? "));
            return;
        }

        if (!isOnline()) {
            callback.onFailure(new ApiException("no internet", 3));
            return;
        }

        TicketManager.getInstance().initialize(getAppContext(), getAuthMode(), user.getPwd(), user.getPhone()).sendReceipt(getAppContext(), "" + receipt.getId(), (status, proxyTryInt, response) -> onReceiptSent(callback, status, proxyTryInt, response));
    }

    private static void onReceiptSent(Callback callback, int status, int proxyTryInt, JSONObject response) {
        if (callback == null || callback.isCancelable()) {
            return;
        }

        // Status 0 completes; any other status fails with that status as the code.
        if (status == 0) {
            callback.onSuccess();
        } else {
            callback.onFailure(new ApiException("sending receipt failed", status));
        }
    }

    /**
     * Continues the purchase chain: the continuation runs whatever the status, so a failed
     * products refresh does not stop the purchase.
     */
    private void onSafetySyncAnswer(final SafetyCallback callback, int status, int proxyTryInt, JSONObject obj) {

        if (status == 0) {
            isUpdating = false;

            // Contracts are saved only when the answer has a non-empty basins array, so an empty
            // answer cannot overwrite the stored contracts.
            if (obj != null && obj.has("basins") && obj.optJSONArray("basins").length() > 0) {


                // save just arrived Contracts, only if non empty list
                saveContracts(obj);
            }

        }
        callback.run();
    }

    /**
     * The status and body of the sync answer are ignored here. A non-zero long stored under
     * "SPTCHPREFVFO" skips the products refresh and runs the continuation at once; a 0 or missing
     * value refreshes products first.
     */
    private void performSafetyMeasuresBeforePurchase(final SafetyCallback callback, final TicketManager pm, int status, int proxyTryInt, JSONObject obj) {

        final long ts = getPreferenceStore().getLong("SPTCHPREFVFO", 0L);

        if (ts != 0) {
            callback.run();
            return;
        }


        try {
            pm.getProducts(getAppContext(), false, false, (status2, ts2, ans) -> onSafetySyncAnswer(callback, status2, ts2, ans));
        } catch (Exception f) {
            // If starting the refresh throws, the exception is only logged and the continuation is
            // not run.
            EticketLog.logError("performSafetyMeasuresBeforePurchase", this.getClass(), f);
        }


    }

    private void synchronize(final Callback callback) {

        if (!isOnline()) {
            callback.onFailure(new ApiException("no connection ", 3));
            return;
        }
        // The application context is passed, unlike the sync in synchronizePurchases, which passes
        // getAppContext() directly.
        ApiClient.getInstance().synchronize(getAppContext().getApplicationContext(), (status, ts, response) -> onSynchronized(callback, status, ts, response));


    }


    /**
     * Status -124 becomes an ApiException with code 972; any other non-zero status is kept, so
     * status 5 fails with code 5.
     */
    private void onSynchronized(final Callback callback, int status, int proxyTryInt, JSONObject response) {

        try {
            if (status == -124) {
                throw new ApiException("timeout in synchronization", 972);
            } else if (status != 0) {

                throw new ApiException("synchronization problem ", status);
            } else {
                callback.onSuccess();
            }

        } catch (Exception e) {
            EticketLog.logErrorDetail("notifyAnswer", getClass(), e, "sync for load process :");
            callback.onFailure(e);
        }

    }

    /**
     * Entry point for the card purchase: it checks the user and connection, synchronizes, and only
     * then sends step one.
     */
    private void safePurchase(final List<Product> items, final boolean listenForChanges, final String name, final String street, final String city, final String zipcode, final BankCard bankCard, final SingleEmitter<JSONObject> callback) {
        try {

            BasicUser user = getUser();
            if (user == null) {
                throw new Exception("user can't be null, you must be logged to purchase");


            }


            if (!isOnline()) {
                throw new ApiException("no connection", 3);
            }

            synchronizePurchases(items, user, () -> sendPurchaseStepOne(items, listenForChanges, name, street, city, zipcode, user, callback, bankCard));

        } catch (Exception x) {
            EticketLog.logErrorDetail("subscribe", getClass(), x, "sync phase");
            callback.onError(x);
        }
    }

    /**
     * Initializes TicketManager with the user's credentials before the sync, so the pm handed to
     * the safety step is ready for its products request.
     */
    private void synchronizePurchases(List<Product> items, final BasicUser user, final SafetyCallback callback) {
        final TicketManager pm = TicketManager.getInstance().initialize(getAppContext(), getAuthMode(), user.getPwd(), user.getPhone());

        // synchronize first, then run the safety measures before purchasing
        ApiClient.getInstance().synchronize(getAppContext(), (status, ts, response) -> performSafetyMeasuresBeforePurchase(callback, pm, status, ts, response));
    }


    private void sendPurchaseStepOne(final List<Product> items, final boolean listenForChanges, final String name, final String street, final String city, final String zipcode, final BasicUser user, final SingleEmitter<JSONObject> callback, BankCard bankCard) {
        final TicketManager pm = TicketManager.getInstance();
        try {

            final JSONArray itemsArray = new JSONArray();
            // Each product's toString() must be JSON text, because it is parsed back into an
            // object for the request array.
            for (final Product item : items) {
                final JSONObject jso = new JSONObject(item.toString());
                itemsArray.put(jso);
            }


            // first all products to purchase
            pm.purchase(getAppContext(), isPaymentAborted(), itemsArray, 2, "", false, listenForChanges, name, street, city, zipcode, user.getPhone(), user.getPwd(), (status, ts, response) -> onPurchaseStepOneAnswer(callback, bankCard, pm, itemsArray, listenForChanges, name, street, city, zipcode, user, status, ts, response));


        } catch (Exception e) {
            EticketLog.logErrorDetail("notifyAnswer", getClass(), e, "purchase step 1");
        }
    }

    /**
     * Handles step one: on status 0 or 1 it records the payment route, checks the card against the
     * returned info, and sends step two with mode 3.
     */
    private void onPurchaseStepOneAnswer(SingleEmitter<JSONObject> callback, BankCard bankCard, TicketManager pm, JSONArray items, boolean listenForChanges, String name, String street, String city, String zipcode, BasicUser user, int status, int proxyTryInt, JSONObject response) {
        if (callback == null || callback.isCancelled()) {
            return;
        }

        if (status == 0 || status == 1) {


            // The abort flag is cleared once step one is accepted, so later requests report no
            // aborted payment.
            getPreferenceStore().putBoolean("TODOHASH:kAbortPaymentFlag", false);

            try {

                JSONObject array = new JSONObject();


                // "noUrl" is the default when the key is absent, so any real paymentUrl value is
                // recorded.
                if (!response.optString("paymentUrl", "noUrl").equals("noUrl")) {
                    this.paymentUrl = response.optString("paymentUrl");
                    this.paymentByInfo = false;
                }

                // When both keys are present, info wins and paymentByInfo ends as true, since this
                // check runs after the URL check.
                if (response.has("info")) {
                    this.paymentByInfo = true;
                    array = response.getJSONObject("info");
                    this.bankIdentifier = array.getString("identifier");
                }

                if (response.optString("paymentUrl", "noUrl").equals("noUrl") && !response.has("info")) {
                    callback.onError(new Exception("server_purchase request cannot lack both url and info!"));
                    return;
                }

                // Without an info object the card is matched against an empty JSONObject; a
                // mismatch fails the stream before step two is sent.
                if (!bankCard.matchesInfo(array)) {
                    callback.onError(new Exception("bank card mismatch " + array + " vs " + bankCard + " !"));
                    return;
                }


                // second step: payment
                pm.purchase(getAppContext(), isPaymentAborted(), items, 3, this.bankIdentifier, false, listenForChanges, name, street, city, zipcode, user.getPhone(), user.getPwd(), (status2, ts2, response2) -> onPurchaseStepTwo(listenForChanges, name, street, city, zipcode, callback, status2, ts2, response2));

            } catch (Exception e) {

                EticketLog.logError("onAnswer", getClass(), e);
                callback.onError(e);
            }

        } else if (status == 327 && responseCount < 4) {
            callback.onError(new ApiException("hack", 3272));
        } else {
            String msg = "";
            if (response != null && response.has("message")) {
                msg = response.optJSONObject("message").optString(getLanguage(), serverRejectMessage);
            } else {
                msg = defaultErrorMessage;
            }
            final ApiException apiException = new ApiException(msg, status);
            // Status 598 also carries additionalErrorCode: -1 when the key is absent, and 0 when
            // there is no response.
            if (status == 598) {
                apiException.setAdditionalErrorCode(response != null ? response.optInt("additionalErrorCode", -1) : 0);
            }
            callback.onError(apiException);
        }
    }

    /**
     * Handles step two: status 0, 1 or 2 counts as success and emits the server's JSON, with the
     * paymentUrl from step one added.
     */
    private void onPurchaseStepTwo(boolean listenForChanges, String name, String street, String city, String zipcode, SingleEmitter<JSONObject> callback, int status, int proxyTryInt, JSONObject response) {
        try {
            if (status == 0 || status == 1 || status == 2) {


                // Empty strings and the "noUrl" default are not copied into the response.
                if (this.paymentUrl != null && !this.paymentUrl.equals("") && !this.paymentUrl.equals("noUrl")) {
                    response.put("paymentUrl", this.paymentUrl);
                }

                // The billing address is saved locally only when the caller asked to register it
                // and the purchase succeeded.
                if (listenForChanges) {

                    final JSONObject billingAddress = buildBillingAddress(name, street, city, zipcode);

                    saveUser(billingAddress);
                }

                callback.onSuccess(response);

            } else {
                if (status == 327 && responseCount < 4) {
                    callback.onError(new ApiException("hack", 3272));
                } else {
                    String msg = "";
                    if (response.has("message")) {
                        msg = response.optJSONObject("message").optString(getLanguage(), serverRejectMessage);
                    } else {
                        msg = defaultErrorMessage;
                    }
                    callback.onError(new ApiException(msg, status));
                }
            }
        } catch (Exception e) {
            EticketLog.logErrorDetail("onAnswer", getClass(), e, "purchase step 2");
            callback.onError(e);
        }
    }

    /**
     * Same checks and sync chain as safePurchase, but it ends in one pay-without-card request
     * instead of two card steps.
     */
    private void purchase(final boolean listenForChanges, final List<Product> items, final boolean payWithPreregistredCreditCard, final String name, final String street, final String city, final String zipcode, final SingleEmitter<JSONObject> callback) {

        try {
            BasicUser user = getUser();

            if (user == null) {
                throw new Exception("user can't be null, you must be logged to purchase");
            }

            if (!isOnline()) {
                throw new ApiException("no connection", 3);
            }

            synchronizePurchases(items, user, () -> sendPayWithoutCard(callback, items, payWithPreregistredCreditCard, listenForChanges, name, street, city, zipcode, user));

        } catch (Exception x) {
            EticketLog.logErrorDetail("subscribe", getClass(), x, "payWithoutRegisteredCard");
            callback.onError(x);

        }
    }

    private void sendPayWithoutCard(SingleEmitter<JSONObject> callback, final List<Product> items, final boolean payWithPreregistredCreditCard, final boolean listenForChanges, final String name, final String street, final String city, final String zipcode, final BasicUser user) {
        if (callback == null || callback.isCancelled()) {
            return;
        }
        try {


            final JSONArray itemsArray = new JSONArray();
            for (final Product item : items) {
                final JSONObject jso = new JSONObject(item.toString());
                itemsArray.put(jso);
            }

            // Sent with mode 1 and an empty identifier, in one step.
            TicketManager.getInstance().purchase(getAppContext(), isPaymentAborted(), itemsArray, 1, "", payWithPreregistredCreditCard, listenForChanges, name, street, city, zipcode, user.getPhone(), user.getPwd(), (status, ts, response) -> onPayWithoutCardAnswer(callback, listenForChanges, name, street, city, zipcode, status, ts, response));


        } catch (Exception z) {
            EticketLog.logErrorDetail("onDone", getClass(), z, "after safety");
            callback.onError(z);
        }
    }

    /**
     * Status 0, 1 or 2 succeeds, clears the abort flag and may save the billing address; failures
     * map to ApiException as described below.
     */
    private void onPayWithoutCardAnswer(SingleEmitter<JSONObject> callback, boolean listenForChanges, String name, String street, String city, String zipcode, int status, int proxyTryInt, JSONObject obj) {
        if (callback == null || callback.isCancelled()) {
            return;
        }
        try {

            if (status == 0 || status == 1 || status == 2) {


                getPreferenceStore().putBoolean("TODOHASH:kAbortPaymentFlag", false);

                if (listenForChanges) {

                    final JSONObject billingAddress = buildBillingAddress(name, street, city, zipcode);

                    saveUser(billingAddress);
                }

                callback.onSuccess(obj);

            } else {
                // A 598 without additionalErrorCode falls through to the later branches, so its
                // exception carries no additional code.
                if (status == 598 && obj != null && obj.has("additionalErrorCode")) {
                    int additionalErrorCode = obj.optInt("additionalErrorCode", -1);

                    String msg = "";
                    if (obj.has("message")) {
                        msg = obj.optJSONObject("message").optString(getLanguage(), serverRejectMessage);
                    } else {
                        msg = defaultErrorMessage;
                    }
                    final ApiException apiException = new ApiException(msg, status);
                    apiException.setAdditionalErrorCode(additionalErrorCode);
                    callback.onError(apiException);

                } else if (status == 327 && responseCount < 4) {
                    callback.onError(new ApiException("hack", 3272));
                } else {

                    String msg = "";
                    if (obj != null && obj.has("message")) {
                        msg = obj.optJSONObject("message").optString(getLanguage(), serverRejectMessage);
                    } else {
                        msg = defaultErrorMessage;
                    }
                    callback.onError(new ApiException(msg, status));
                }
            }

        } catch (Exception z) {
            EticketLog.logErrorDetail("onAnswer", getClass(), z, "payWithoutRegisteredCard");
            callback.onError(z);
        }
    }

    /**
     * Failures before the request is sent still save the billing address locally, then report the
     * failure.
     */
    private void updateBillingAddress(final String firstNamelastName, final String street, final String city, final String zipCode, final JSONObject billingAddress, final Callback callback) {
        try {
            BasicUser user = getUser();

            if (user == null) {
                throw new Exception("user can't be null, you must be logged to purchase");
            }

            if (!isOnline()) {
                throw new ApiException("no connection", 3);
            }

            // The fields left null are not changed by this request; only name and address parts
            // are sent.
            TicketManager
                    .getInstance()
                    .initialize(getAppContext(), getAuthMode(), user.getPwd(), user.getPhone())
                    .update(getAppContext(), null, getAuthMode(), user.getPhone(), user.getPwd(), null, firstNamelastName, street, city, zipCode, null, (status, proxyTryInt, response) -> onBillingAddressUpdated(firstNamelastName, street, city, zipCode, billingAddress, callback, status, proxyTryInt, response));


        } catch (Exception x) {
            EticketLog.logErrorDetail("subscribe", getClass(), x, "updateBillingAddress");
            saveUser(billingAddress);
            callback.onFailure(x);

        }

    }

    /**
     * The server status is ignored: the stream always completes, and only the local save depends
     * on the inputs.
     */
    private void onBillingAddressUpdated(final String firstNamelastName, final String street, final String city, final String zipCode, final JSONObject billingAddress, final Callback callback, int status, int proxyTryInt, JSONObject response) {
        // Any one non-empty field keeps the given address; for example name, street and city empty
        // with zip "75001" still saves it. When all four are null or empty, an empty object is
        // stored.
        if (firstNamelastName != null && !firstNamelastName.isEmpty() || street != null && !street.isEmpty() || city != null && !city.isEmpty() || zipCode != null && !zipCode.isEmpty()) {


            saveUser(billingAddress);

        } else {

            saveUser(new JSONObject());

        }
        callback.onSuccess();
    }

    /**
     * Emits only news that is active now, has a description and is not already stored with the
     * same start time; the kept list also replaces cachedNews.
     */
    private void onNewsLoaded(ResultCallback<List<TicketItem>> callback, int status, int proxyTryInt, JSONObject response) {
        try {
            if (status == 0) {

                isUpdating = false;
                // first thing first : save just arrived Contracts

                saveContracts(response);


                final JSONArray allTheNews = response.getJSONArray("news");
                final List<TicketItem> candidateNews = new ArrayList<>();

                JSONObject newsItem = null;
                for (int i = 0; i < allTheNews.length(); i++) {
                    newsItem = allTheNews.getJSONObject(i);


                    TicketItem t = NewsParser.parse(getAppContext(), newsItem);

                    // The stored list is re-read for each news item; a parse failure there is
                    // ignored, so the item simply stays unchecked.
                    String oldNews = getPreferenceStore().getString("65f956c905bb31fa264b74f853bd783079a9167a", "[]");

                    Date dateNow = new Date(System.currentTimeMillis());
                    // Times come in seconds and are scaled to milliseconds for Date.
                    Date dateStart = new Date(t.getStartTime() * 1000);
                    Date dateEnd = new Date(t.getEndTime() * 1000);

                    // mark news already stored with the same start date as checked
                    try {
                        if(!oldNews.isEmpty()) {
                            JSONArray jsonObjectsNews = new JSONArray(oldNews);
                            JSONObject nw = null;
                            for(int j =0; j < jsonObjectsNews.length(); j++) {
                                nw = (JSONObject) jsonObjectsNews.get(j);
                                if(Long.valueOf(nw.getLong("TODOHASH:kNewsStartDate")).equals(t.getStartTime())) {
                                    t.setChecked(true);
                                }
                            }
                        }

                    } catch (Exception ex11) {

                    }

                    // Both bounds are strict: with start 100 and end 200 in seconds, a time of 150
                    // s passes, while exactly 100 s or 200 s does not.
                    if ((dateNow.after(dateStart) && dateNow.before(dateEnd)) && (t.getDescription() != null && !t.isChecked())) {
                        candidateNews.add(t);
                    }
                }
                TicketDataProvider.cachedNews = candidateNews;

                // A cancelled subscriber gets no emission, but the cache has already been updated.
                if (!callback.isCancelled()) {
                    callback.onSuccess(candidateNews);
                }

            } else {
                String msg = "";
                if (response != null && response.has("message")) {
                    msg = response.optJSONObject("message").optString(getLanguage(), serverRejectMessage);
                } else {
                    msg = defaultErrorMessage;
                }
                // On a failed news answer isUpdating is set to true, the opposite of the success
                // path.
                isUpdating = true;
                if (!callback.isCancelled()) {
                    callback.onError(new ApiException(msg, status));
                }
            }
        } catch (Exception p) {
            if (!callback.isCancelled()) {
                callback.onError(p);
            }
        }
    }

    /**
     * Offline, it serves the news cached by any instance or fails with code 3, and a cancelled
     * subscriber gets neither.
     */
    private void fetchNews(final ResultCallback<List<TicketItem>> callback) throws Exception {

        if (!isOnline()) {
            if (TicketDataProvider.cachedNews != null) {
                if (!callback.isCancelled()) {
                    callback.onSuccess(TicketDataProvider.cachedNews);
                }
            } else {
                if (!callback.isCancelled()) {
                    callback.onError(new ApiException("no connection", 3));
                }
            }
            return;
        }

        final BasicUser user = getUser();

        final TicketManager pm = TicketManager.getInstance();

        if (user != null) {
            pm.initialize(getAppContext(), getAuthMode(), user.getPwd(), user.getPhone());
        } else {
            pm.initialize(getAppContext(), getAuthMode(), "", "");
        }

        // The server mode is set on the shared TicketManager only on this news path, before the
        // products request.
        pm.setServerMode(4800);
        pm.getProducts(getAppContext(), false, false, (status, ts, response) -> onNewsLoaded(callback, status, ts, response));
    }

}
