/*
 * Drives the billing address form: it loads the saved address into the view, validates what the
 * user typed, and then purchases the cart, saves the address or deletes it through TicketService.
 * A purchase takes its inputs from session values. Results arrive in subscribe callbacks, which
 * clear the loading flag and then either send an Outcome to the listener or pass the error to
 * handleError. The loading and stopped fields gate every request, and clearEventPending or onStart
 * reopens that gate.
 */
package com.ralsadex.eticket;

import java.util.List;

import org.json.JSONObject;

public class BillingAddressPresenter extends ScreenViewModel<BillingAddressView> {

    /**
     * Set by onStart and read by onConclude to choose between the empty-edit case, purchasing and
     * saving; it is NOSTATE until onStart runs and again after clearEventPending.
     */
    private BillingAddressView.BillingState state = BillingAddressView.BillingState.NOSTATE;

    public void onBack() {
        if (!checkPrerequisites()) return;

        sendEvent(2, Outcome.BACK);

    }

    public void clearAddress() {
        if (!checkPrerequisites()) return;

        getScreen().setStreet("");
        getScreen().setPostalCode("");
        getScreen().setCity("");
        getScreen().setCountry("");
    }

    public void onConclude() {
        // A second conclusion while a request is running is ignored.
        if (!checkPrerequisites() || loading) return;
        JSONObject addressBundle = getScreen().toJsonAddress();
        // The view's JSON uses prefixed keys; a missing key becomes an empty string, which
        // validateAddress counts as not filled.
        AddressValidity validity = validateAddress(
                addressBundle.optString("todohash:street", ""),
                addressBundle.optString("todohash:postalCode", ""),
                addressBundle.optString("todohash:city", ""),
                addressBundle.optString("todohash:country", ""), state);
        if (validity == AddressValidity.KO) {
            // KO means some field is blank outside the all-empty edit case, so no request is sent.
            getScreen().showConfirmation();
        } else {
            // Each session value falls back to false or null when it is absent or of another type;
            // for the cart only the List type is checked, not its elements.
            boolean useRegCard = (api.getSessionValue("9631041b1ede631d0c02891416ce0b9027c27296") instanceof Boolean) ? (Boolean) api.getSessionValue("9631041b1ede631d0c02891416ce0b9027c27296") : false;
            BankCard pcard = (api.getSessionValue("c4156d006ef767deacdeac8b158e18ece645f73c") instanceof BankCard) ? (BankCard) api.getSessionValue("c4156d006ef767deacdeac8b158e18ece645f73c") : null;
            List<Product> cart = (api.getSessionValue("55b15af9930ba145559783b2b74b772c9b12cfb1") instanceof List) ? (List<Product>) api.getSessionValue("55b15af9930ba145559783b2b74b772c9b12cfb1") : null;
            boolean saveSelectedCard = (api.getSessionValue("9713b723481705b252754c3a95ea73d638c3cf3d") instanceof Boolean) ? (Boolean) api.getSessionValue("9713b723481705b252754c3a95ea73d638c3cf3d") : false;
            // An all-empty form in edit mode only shows the billing form; no request is sent from
            // here.
            if (validity == AddressValidity.OK_BUT_WILL_DELETE_ADDRESS) {
                getScreen().showBillingForm();
            } else if (state != BillingAddressView.BillingState.EDIT_BILLING_ADDRESS) {
                // Any state other than edit, including NOSTATE, purchases; edit mode falls through
                // to saveAddress below.
                purchase(useRegCard, pcard, cart, addressBundle, getScreen().isSameAddress(), saveSelectedCard);
            } else {
                saveAddress(addressBundle);
            }
        }
    }

    public void deleteAddress() {
        if (!checkPrerequisites()) return;

        if (loading || stopped) return;
        setLoading(true);
        // Deletion calls fetchToken with four empty strings; success sends DELETED and failure
        // goes to handleError.
        navigate(api.fetchToken("", "", "", "").subscribe(this::onDeleted, this::onDeleteError));
    }

    public void onStart() {
        if (!checkPrerequisites()) return;
        // Reopens the gate that handleError closes for codes 327 and 3272.
        stopped = false;
        JSONObject addressBundle = getAddressJson();

        boolean isEdit = (api.getSessionValue("548e0a46a60f9c8a9f2f1f54bfb1a5d489661519") instanceof Boolean) ? (Boolean) api.getSessionValue("548e0a46a60f9c8a9f2f1f54bfb1a5d489661519") : false;
        // The session's edit value wins. Otherwise an empty status object such as {} gives
        // ENTER_BILLING_ADDRESS, and any stored field gives CONFIRM_BILLING_ADDRESS.
        BillingAddressView.BillingState o = isEdit ? BillingAddressView.BillingState.EDIT_BILLING_ADDRESS : (addressBundle.length() == 0) ? BillingAddressView.BillingState.ENTER_BILLING_ADDRESS : BillingAddressView.BillingState.CONFIRM_BILLING_ADDRESS;
        state = o;
        getScreen().setState(o);
        // The status JSON is read with unprefixed keys, and the postal code comes from "zipcode".
        getScreen().setStreet(addressBundle.optString("street", ""));
        getScreen().setPostalCode(addressBundle.optString("zipcode", ""));
        getScreen().setCity(addressBundle.optString("city", ""));
        getScreen().setCountry(addressBundle.optString("country", ""));
    }

    private enum AddressValidity {
        OK,
        OK_BUT_WILL_DELETE_ADDRESS,
        KO
    }

    public enum Outcome {
        DONE,
        OUTDATED_FAREOFFER_PROBLEM,
        DELETED,
        BACK
    }

    private TicketService api;
    private UserSessionManager prerequisites;
    /**
     * loading is true from the start of a request until its callback runs. stopped is set by
     * handleError for codes 327 and 3272 and blocks purchase, saveAddress and deleteAddress.
     */
    private boolean loading = false;
    private boolean stopped = false;

    public BillingAddressPresenter(TicketService api, UserSessionManager prerequisites) {
        this.api = api;
        this.prerequisites = prerequisites;
        stopped = false;
    }

    private JSONObject getAddressJson() {
        return api.getStatus();
    }

    private boolean checkPrerequisites() {
        if (isScreenEmpty()) return false;

        boolean hasSession = prerequisites.hasUserSession();
        if (!hasSession) {
            getScreen().onResult("prerequisite failure Billing Address feature",false);
        }
        return hasSession;
    }

    private void onPaymentResponse(JSONObject response) {
        if (isScreenEmpty()) return;

        setLoading(false);
        // Without a paymentUrl the loading state is cleared but no outcome is sent, so the screen
        // stays open.
        if (response.has("paymentUrl")) {
            String url = response.optString("paymentUrl", "");
            api.putSessionValue("d58e38517bd1b835bff0b701b549074fc55ef536", url);
            sendEvent(2, Outcome.DONE);

        }
    }

    private void onPaymentError(Throwable err) {
        if (isScreenEmpty()) return;

        setLoading(false);
        handleError(err);
    }

    private void onConfirmResponse(JSONObject response) {
        if (isScreenEmpty()) return;

        setLoading(false);
        if (response.has("paymentUrl")) {
            String url = response.optString("paymentUrl", "");
            api.putSessionValue("d58e38517bd1b835bff0b701b549074fc55ef536", url);
            sendEvent(2, Outcome.DONE);
        }
    }

    private void onConfirmError(Throwable err) {
        if (isScreenEmpty()) return;
        setLoading(false);
        handleError(err);
    }

    /**
     * Both request paths need a cart, and the registered card path also needs useRegCard true and
     * a card. Example: useRegCard true with a null card but a cart falls through to submitForm.
     */
    private void purchase(boolean useRegCard, BankCard pcard, List<Product> cart, JSONObject addressBundle, boolean sameAddress, boolean saveSelectedCard) {
        if (isScreenEmpty()) return;

        if (loading || stopped) return;
        EticketLog.log("SITUATION", android.util.Log.ERROR, " useRegCard " + useRegCard + " pcard " + pcard + "  cart " + cart + " addressBundle " + addressBundle + " register billing" + sameAddress + " register banck card " + saveSelectedCard + " ");
        // The local api shadows the field, so the TicketService is reached below through this.api.
        Observable<JSONObject> api; ThrowingConsumer<JSONObject> onResponse; ThrowingConsumer<Throwable> onError;
        if (useRegCard && pcard != null && cart != null) {
            setLoading(true);
            api = this.api.submitRequest(pcard, cart,
                    addressBundle.optString("todohash:street"),
                    addressBundle.optString("todohash:postalCode"),
                    addressBundle.optString("todohash:city"),
                    addressBundle.optString("todohash:country"), sameAddress);
            onResponse = response -> onPaymentResponse(response);
            onError = error -> onPaymentError(error);
        } else if (cart != null) {
            setLoading(true);
            api = this.api.submitForm(saveSelectedCard, cart,
                    addressBundle.optString("todohash:street"),
                    addressBundle.optString("todohash:postalCode"),
                    addressBundle.optString("todohash:city"),
                    addressBundle.optString("todohash:country"), sameAddress);
            onResponse = response -> onConfirmResponse(response);
            onError = error -> onConfirmError(error);
        } else {
            getScreen().onResult("error in purchase and conclude",false);
            return;
        }
        // Each path has set its own callbacks: payment responses go to onPaymentResponse and form
        // responses go to onConfirmResponse.
        navigate(api.subscribe(onResponse, onError));
    }

    /**
     * The view gets onCancel when a request starts and onReady when it ends; without a screen the
     * flag is left unchanged.
     */
    private void setLoading(boolean loading) {
        if (isScreenEmpty()) return;

        BillingAddressView view = getScreen();
        if (loading) {
            view.onCancel();
        } else {
            view.onReady();
        }
        this.loading = loading;
    }

    /**
     * Example: in EDIT_BILLING_ADDRESS four empty fields give OK_BUT_WILL_DELETE_ADDRESS, while in
     * ENTER_BILLING_ADDRESS the same input gives KO. Four non-empty fields give OK in any state,
     * and null counts as empty.
     */
    private AddressValidity validateAddress(String street, String postalCode, String city, String country, BillingAddressView.BillingState currentState) {
        // in edit mode with every field empty, the address will be deleted
        if (currentState == BillingAddressView.BillingState.EDIT_BILLING_ADDRESS && (street == null || street.isEmpty()) && (postalCode == null || postalCode.isEmpty()) && (city == null || city.isEmpty()) && (country == null || country.isEmpty())) {
            return AddressValidity.OK_BUT_WILL_DELETE_ADDRESS;
            // it's all filled so okay
        } else if (street != null && !street.isEmpty() && postalCode != null && !postalCode.isEmpty() && city != null && !city.isEmpty() && country != null && !country.isEmpty()) {
            return AddressValidity.OK;
            // something is not filled in
        } else {
            return AddressValidity.KO;
        }
    }

    /**
     * A ServerException passes its errorCode to setStepIndex, an ApiException's code picks the
     * view reaction, and any other throwable reports progress 0.
     */
    private void handleError(Throwable err) {
        if (isScreenEmpty()) return;

        if (err instanceof ServerException) {
            ServerException se = (ServerException) err;
            getScreen().setStepIndex(se.errorCode);
        } else if (err instanceof ApiException) {
            ApiException apiEx = (ApiException) err;
            switch (apiEx.getCode()) {
                case 3:
                    getScreen().hideLoading();
                    break;
                case -124:
                case 972:
                    getScreen().showLoading();
                    break;
                case 327:
                    // Codes 327 and 3272 both block further requests until onStart or
                    // clearEventPending resets stopped.
                    stopped = true;
                    getScreen().clearAddress();
                    break;
                case 3272:
                    stopped = true;
                    getScreen().goBack();
                    break;
                case 99:
                case 598:
                    // Codes 99 and 598 show the detailed error only when the additional code is
                    // exactly 346; a null additional code takes the plain onError path.
                    if (apiEx.getAdditionalErrorCode() != null && apiEx.getAdditionalErrorCode() == 346) {
                        getScreen().showErrorDetail(apiEx.getMessage());
                    } else {
                        getScreen().onError(apiEx.getMessage());
                    }
                    break;
                default:
                    // Codes not listed above are passed to onProgress unchanged.
                    getScreen().onProgress(apiEx.getCode());
                    break;
            }
        } else {
            getScreen().onProgress(0);
        }
    }

    private void saveAddress(JSONObject addressBundle) {
        if (isScreenEmpty()) return;

        if (loading || stopped) return;
        setLoading(true);
        // Saving sends the four prefixed fields, and optString without a default reads a missing
        // one as an empty string.
        navigate(api.fetchToken(
                addressBundle.optString("todohash:street"),
                addressBundle.optString("todohash:postalCode"),
                addressBundle.optString("todohash:city"),
                addressBundle.optString("todohash:country")).subscribe(this::onDone, this::onDoneError));
    }

    private void onDone() {
        if (isScreenEmpty()) return;

        setLoading(false);
        sendEvent(2, Outcome.DONE);
    }

    /**
     * A failed save is not reported: it clears loading and sends DONE, as a successful save does.
     */
    private void onDoneError(Throwable err) {
        if (isScreenEmpty()) return;

        setLoading(false);
        sendEvent(2, Outcome.DONE);
    }

    /**
     * Empty; this presenter does its work through onStart, onConclude and the other public calls.
     */
    @Override
    public void start() {

    }

    private void onDeleted() {
        if (isScreenEmpty()) return;

        setLoading(false);
        sendEvent(2, Outcome.DELETED);
    }

    private void onDeleteError(Throwable err) {
        if (isScreenEmpty()) return;

        setLoading(false);
        handleError(err);
    }

    private class ServerException extends Exception {
        public int errorCode;
    }

    /**
     * Besides the base reset, it returns to NOSTATE and clears both gates, so the next onStart
     * begins fresh.
     */
    @Override
    public void clearEventPending() {
        super.clearEventPending();
        state = BillingAddressView.BillingState.NOSTATE;
        loading = false;
        stopped = false;
    }
    /**
     * Sends OUTDATED_FAREOFFER_PROBLEM without the session check that the other public calls make.
     */
    public void onOutdatedFare() {
        if (isScreenEmpty()) return;

        sendEvent(2, Outcome.OUTDATED_FAREOFFER_PROBLEM);
    }
    /**
     * Lets a host presenter hand out its BillingAddressPresenter instance.
     */
    public interface Provider {
        BillingAddressPresenter get();
    }
}
