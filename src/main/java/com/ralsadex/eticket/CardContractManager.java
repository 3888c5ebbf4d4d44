/*
 * Serves card tickets, the contract list, card status and contract preselection as reactive
 * streams, all derived from a card-contents JSON fetched through ApiClient and kept in the static
 * cachedCardContents, which successful fetches overwrite and the cache paths read back.
 * fetchProducts parses up to four ticket slots. fetchProductList parses up to four contracts,
 * first loading products from TicketManager when no settings are stored and the device is online.
 * fetchStatus reads card info, runs a card validation when the card timestamp is near, and
 * re-reads card info from the server after a successful validation. purchase sends a preselection
 * built from the contract pointer.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import surpass.app.data.common.brick.model.BasicUser;

public class CardContractManager extends EticketManager
        implements ProductRepository {

    /**
     * Static, so shared by every instance: set by successful card-contents and card-info fetches
     * and by the pending-contents path of requestCardInfo, and read by the cache paths and by
     * onContractsLoaded.
     */
    protected static JSONObject cachedCardContents;
    /**
     * Millisecond time of the last validation started by refreshCardInfo; it starts at 0, so
     * isRecentlyValidated stays false until the first one.
     */
    private long lastRefreshTime = 0L;
    public CardContractManager(Context ctx) {
        super(ctx);
        TicketFieldLayouts.registerLayouts(ctx);
        setLanguage(LanguageProvider.getLanguage());
    }

    /**
     * Marks the slot named by the contractPointer label with 1 and the other three with 2; e.g.
     * pointer "3" gives {2,2,1,2}, and a pointer outside 1..4 gives all 2s. A null label throws,
     * and so does Integer.parseInt on a non-numeric one; requestPreselection reports either as a
     * failure.
     */
    private int[] buildContractSelection(Product ctr) throws Exception{
        int actualProfile  = 1;
        int numOfContracts = 4;
        int[] selection    = new int[numOfContracts];
        String pointer     = ctr.formatLabel("contractPointer");
        if ( pointer == null ){
            throw new Exception("contract must be read from card");
        }
        actualProfile = Integer.parseInt(pointer);
        for (int i=1; i<=numOfContracts; i++)
            if ( i == actualProfile )
                selection[i-1] = 1;
            else
                selection[i-1] = 2;
        return selection;
    };

    /**
     * Compares in seconds, since the millisecond clock is divided by 1000; e.g. now 1000000 and
     * timestamp 1100000 give 100000 < 172800, so true. A timestamp already passed also gives true;
     * a null card gives false.
     */
    private boolean isExpiringSoon(Record cardInfo) {
        return ( cardInfo != null &&
                ((cardInfo.getTimestamp()) - System.currentTimeMillis() / 1000) < 172800 );
    }

    private boolean hasStoredData() {
        return (loadSettings() != null && loadSettings().length() != 0);
    }

    private Observable<Record> createCardInfoObservable(Object... args) {
        return Observable.create(emitter -> requestCardInfo(args, emitter));
    }

    /**
     * Returns null for "NOREC", and for an empty record except at index 1, so slot 1 is still
     * built from an empty record. If building throws, a warning is logged and null is returned.
     */
    private TicketData parseCardContent(JSONObject content, int index) {
        String sQR = ContractFields.getRecord(content, 8, index);
        if (sQR.equals("NOREC") || (ContractFields.isEmptyRecord(sQR) && index != 1)) {
            return null;
        }
        TicketData cardDataItem = null;
        try {
            cardDataItem = CardValidationEventFactory.create(
                    getAppContext(),
                    sQR,
                    content,
                    new JSONObject(),
                    loadSettings(),
                    loadContracts(),
                    index
            );
            cardDataItem.setLanguage(this.getLanguage());
        } catch (Exception e) {
            EticketLog.logWarning("parseCardContent", this.getClass(), e);
        }
        return cardDataItem;
    }

    /**
     * A true flag means validation succeeded, so card info is fetched again with argument 2, which
     * bypasses the pending-contents shortcut and asks the server; a false flag re-emits the record
     * already held.
     */
    private SingleSource resolveCardInfo(Pair<Boolean, Record> result) {
        if (result.first) {
            return this.createCardInfoObservable(2);
        }
        return Observable.just(result.second);
    }

    private SingleSource refreshExpiringCard(Record cardInfo) {
        return this.refreshCardInfoObservable(cardInfo);
    }

    /**
     * Status 0 overwrites the shared cache before parsing it, even when callback is null; other
     * statuses report an ApiException carrying the status.
     */
    private void onCardContentsFetched(SingleEmitter callback, int status, int errType, JSONObject data) {
        if (status == 0) {
            cachedCardContents = data;
            if (callback != null) {
                callback.onSuccess(this.parseCardContents(cachedCardContents));
            }
        } else if (callback != null) {
            callback.onError(new ApiException("card contents failure", status));
        }
    }

    /**
     * Only a first argument of Integer 1 with a cache present answers from cachedCardContents
     * without a network call; anything else, null args included, fetches fresh contents.
     */
    private void requestCardContents(Object[] args, SingleEmitter callback) {
        if (args != null && args.length >= 1 && args[0] instanceof Integer &&
                ((Integer) args[0]).intValue() == 1 && cachedCardContents != null) {
            if (callback != null) {
                callback.onSuccess(this.parseCardContents(cachedCardContents));
            }
        } else {
            JSONObject payload = this.buildAidJson();
            ApiClient.getInstance().fetchCardContents(
                    this.getAppContext().getApplicationContext(),
                    payload,
                    (int st, int et, JSONObject d) -> this.onCardContentsFetched(callback, st, et, d)
            );
        }
    }

    /**
     * Runs after TicketManager's product request. Status 0 clears isUpdating and saves the
     * response, ignoring any exception from that; on any status the contracts are then parsed from
     * the cache onContractListFetched set, and a null list is reported as an error.
     */
    private void onContractsLoaded(ResultCallback cb, int status, int errType, JSONObject data) {
        if (status == 0) {
            try {
                isUpdating = false;
                saveContracts(data);
            } catch (Exception ignored) {}
        }
        List<Product> contracts = this.parseContractList(cachedCardContents);
        this.setItems(contracts);
        if (contracts != null) {
            cb.onSuccess(contracts);
        } else {
            cb.onError(new Exception("contract list null. "));
        }
    }

    /**
     * A null callback returns at once, so the cache is not updated. On status 0 the response is
     * cached; with no stored settings and a network, TicketManager is initialized with the session
     * user's password and phone, or empty strings, and onContractsLoaded finishes the work, while
     * an exception from getProducts becomes the error.
     */
    private void onContractListFetched(ResultCallback cb, int status, int errType, JSONObject data) {
        if (cb == null) {
            return;
        }
        if (status == 0) {
            cachedCardContents = data;
            List<Product> contracts;
            Exception failureException;

            if (!this.hasStoredData() && this.isOnline()) {
                TicketManager tm = TicketManager.getInstance();
                BasicUser user;
                if (this.hasUserSession() && (user = this.getUser()) != null) {
                    tm.initialize(this.getAppContext(), this.getAuthMode(), user.getPwd(), user.getPhone());
                } else {
                    tm.initialize(this.getAppContext(), this.getAuthMode(), "", "");
                }
                if (isUpdating) {
                    tm.setServerMode(4800);
                }
                try {
                    tm.getProducts(this.getAppContext(), false, false,
                            (int st, int et, JSONObject d) -> this.onContractsLoaded(cb, st, et, d));
                    return;
                } catch (Exception e) {
                    failureException = e;
                }
            } else {
                contracts = this.parseContractList(cachedCardContents);
                this.setItems(contracts);
                if (contracts != null) {
                    cb.onSuccess(contracts);
                    return;
                }
                failureException = new Exception("contract list null. ");
            }
            cb.onError(failureException);

        } else {
            cb.onError(new ApiException("card contents failure", status));
        }
    }

    /**
     * Mode 3 returns the non-empty list from getCachedItems; any mode but 2, given a cache and
     * stored settings, parses cachedCardContents locally. Mode 2, null args, a non-Integer first
     * argument or a missing cache goes to the server; e.g. mode 1 with no cached items but a cache
     * and settings parses locally.
     */
    private void requestContractList(Object[] args, ResultCallback cb) {
        System.currentTimeMillis();

        if (args != null && args.length >= 1 && args[0] instanceof Integer) {
            int mode = ((Integer) args[0]).intValue();
            List<Product> cached = EticketManager.getCachedItems();

            if (mode == 3 && cached != null && cached.size() != 0) {
                if (cb != null) {
                    cb.onSuccess(cached);
                }
                return;
            }

            if (mode != 2 && cachedCardContents != null && this.hasStoredData()) {
                List<Product> contracts = this.parseContractList(cachedCardContents);
                this.setItems(contracts);
                if (cb != null) {
                    cb.onSuccess(contracts);
                }
                return;
            }
        }

        JSONObject payload = this.buildAidJson();
        ApiClient.getInstance().fetchCardContents(
                this.getAppContext().getApplicationContext(),
                payload,
                (int st, int et, JSONObject d) -> this.onContractListFetched(cb, st, et, d)
        );
    }

    /**
     * Only a null result counts as failure; status is not checked. Success is withheld once the
     * subscriber cancels, but errors are still sent.
     */
    private void onCardInfoFetched(SingleEmitter callback, int status, int errType, JSONObject result) {
        if (result != null) {
            cachedCardContents = result;
            try {
                Record card = CardInfoFactory.create(this.getAppContext(), cachedCardContents);
                if (!callback.isCancelled()) {
                    callback.onSuccess(card);
                }
            } catch (Exception e) {
                EticketLog.logError("notifyAnswer", this.getClass(), e, "fetchCardInfo");
                callback.onError(new Exception(e));
            }
        } else {
            callback.onError(new Exception("result is null"));
        }
    }

    /**
     * Pending contents in preferences are used only for a first argument of Integer 1, a value
     * other than "{}" and a last validation within 900000 ms; e.g. 600000 ms ago qualifies,
     * 1000000 ms ago goes to the server.
     */
    private void requestCardInfo(Object[] args, SingleEmitter callback) {
        String pendingContents = PreferenceStore.getInstance(this.getAppContext())
                .getString("todohash:kPostValidationContents", "{}");
        long timestamp = this.getTimestamp();

        if (args != null && args.length >= 1 && args[0] instanceof Integer &&
                ((Integer) args[0]).intValue() == 1 && !pendingContents.equals("{}") &&
                System.currentTimeMillis() - timestamp < 900000L) {
            try {
                cachedCardContents = new JSONObject(pendingContents);
                // Resetting the preference after the JSON parses consumes the pending contents
                // once, even if building the Record then fails.
                PreferenceStore.getInstance(this.getAppContext())
                        .putString("todohash:kPostValidationContents", "{}");
                Record card = CardInfoFactory.create(this.getAppContext(), cachedCardContents);
                if (!callback.isCancelled()) {
                    callback.onSuccess(card);
                }
            } catch (Exception e) {
                EticketLog.logWarning("fetchCardInfo", this.getClass(), e);
                callback.onError(new Exception(e));
            }
        } else {
            JSONObject payload = this.buildAidJson();
            ApiClient.getInstance().fetchCardContents(
                    this.getAppContext(),
                    payload,
                    (int st, int et, JSONObject d) -> this.onCardInfoFetched(callback, st, et, d)
            );
        }
    }

    /**
     * The flag reflects only whether validation returned status 0; the card passed in is returned
     * unchanged and the response data is not read.
     */
    private static void emitRefreshResult(SingleEmitter callback, Record card, int status, int errType, JSONObject data) {
        if (callback.isCancelled()) {
            return;
        }
        callback.onSuccess(status == 0
                ? new Pair<>(true, card)
                : new Pair<>(false, card));
    }

    /**
     * Validation runs only for a card that expires soon, while online and outside the 180000 ms
     * window; otherwise (false, card) is emitted at once.
     */
    private void refreshCardInfo(Record cardInfo, SingleEmitter callback) {
        if (!this.isExpiringSoon(cardInfo) || !this.isOnline() || this.isRecentlyValidated()) {
            if (!callback.isCancelled()) {
                callback.onSuccess(new Pair<>(false, cardInfo));
            }
        } else {
            // Set before the request, so another call within the window skips validation even
            // while this one is still pending.
            this.lastRefreshTime = System.currentTimeMillis();
            ApiClient.getInstance().validateCards(
                    this.getAppContext(),
                    (int st, int et, JSONObject d) -> emitRefreshResult(callback, cardInfo, st, et, d)
            );
        }
    }

    private static void onPreselectionResult(Callback callback, int status, int errType, JSONObject result) {
        if (status != 0) {
            callback.onFailure(new ApiException("preselection failure", status));
        } else {
            callback.onSuccess();
        }
    }

    /**
     * Offline fails at once with ApiException code 3, and a bad contract pointer fails with the
     * selection error; no request is sent in either case.
     */
    private void requestPreselection(Product item, Callback callback) {
        if (!this.isOnline()) {
            callback.onFailure(new ApiException("no connection", 3));
            return;
        }

        int[] contracts;
        try {
            contracts = this.buildContractSelection(item);
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }

        ApiClient.getInstance().fetchPreselection(
                this.getAppContext(),
                "A0000004040125",
                contracts,
                (int st, int et, JSONObject d) -> onPreselectionResult(callback, st, et, d)
        );
    }

    private Observable<Pair<Boolean, Record>> refreshCardInfoObservable(Record cardInfo) {
        return Observable.create(emitter -> refreshCardInfo(cardInfo, emitter));
    }

    /**
     * E.g. last refresh at 100000 ms and now 250000 ms gives 150000 <= 180000, so true.
     */
    private boolean isRecentlyValidated() {
        return System.currentTimeMillis() - this.lastRefreshTime <= 180000L;
    }

    /**
     * Null data returns null, which callers report as "contract list null". Slot 1 of record 8
     * becomes the parent card given to each contract and may be null; record 9 slots that are
     * neither "NOREC" nor empty become Products, and a slot whose build throws is logged and left
     * out.
     */
    private List<Product> parseContractList(JSONObject data) {
        if (data == null) {
            return null;
        }
        TicketData parentCard = this.parseCardContent(data, 1);
        List<Product> result = new ArrayList<>();

        for (int i = 1; i <= 4; i++) {
            String fieldValue = ContractFields.getRecord(data, 9, i);
            if (!fieldValue.equals("NOREC") && !ContractFields.isEmptyRecord(fieldValue)) {
                try {
                    Product item = ContractFactory.getFactory(0)
                            .create(this.getAppContext(), fieldValue, data, i, this.loadSettings(), parentCard);
                    item.setLanguage(this.getLanguage());
                    result.add(item);
                } catch (Exception e) {
                    EticketLog.logWarning("turnJSONCardDumpIntoContractList", this.getClass(), e);
                }
            }
        }

        // The list is ordered by Product's natural ordering.
        Collections.sort(result);
        return result;
    }

    /**
     * Slots that yield null are skipped, so the list holds zero to four tickets; the language is
     * also set on each nested ticket.
     */
    private List<TicketData> parseCardContents(JSONObject data) {
        List<TicketData> result = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            TicketData item = this.parseCardContent(data, i);
            if (item != null) {
                if (item.getTicket() != null) {
                    item.getTicket().setLanguage(this.getLanguage());
                }
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public Observable<List<TicketData>> fetchProducts(Object... args) {
        return Observable.create(emitter -> requestCardContents(args, emitter));
    }

    @Override
    public Flowable<List<Product>> fetchProductList(Object... args) {
        return Flowable.create(emitter -> requestContractList(args, emitter));
    }

    @Override
    public Completable purchase(Product item) {
        return Completable.create(emitter -> requestPreselection(item, emitter));
    }

    /**
     * Returns 0 when no time is stored, which keeps requestCardInfo off the pending-contents path.
     */
    @Override
    public long getTimestamp() {
        return PreferenceStore.getInstance(this.getAppContext())
                .getLong("todohash:kLastValidationTime", 0L);
    }

    @Override
    public Observable<Record> fetchStatus(Object... args) {
        return this.createCardInfoObservable(args)
                .flatMap(card -> this.refreshExpiringCard(card))
                .flatMap(result -> this.resolveCardInfo((Pair<Boolean, Record>) result));
    }

}
