/*
 * Runs a cart screen. It restores a product list from the ticket service's session store, checks
 * fares when a user session exists, loads offers, and then either submits a purchase request or
 * saves the selection and moves to the billing step. start first checks that the session list
 * exists. On the first run it starts the fare-then-offers request chain; on later runs it only
 * redraws the screen from the fields it kept. Each async handler returns early when no screen is
 * attached. clearEventPending resets every field, and the constructor calls it.
 */
package com.ralsadex.eticket;

import java.util.List;

import org.json.JSONObject;

public class CartPresenter extends ScreenViewModel<CartView> {
	// Navigation events
	public enum NavigationEvent {
		DONE_MOVE_TO_BILLING_STEP,
		DONE_MOVE_TO_PAYMENT_STEP,
		BACK,
		OUTDATED_FAREOFFER_PROBLEM
	}

	private TicketService cartService;
	private UserSessionManager userSession;
	private ProductRepository fareRepository;

	private boolean inProgress = false;
	private boolean pendingSelection = false;
	private boolean sellable = false;
	private List<Product> items = null;
	private String lastMessage = null;
	private String lastError = null;
	private BankCard selectedOffer = null;
	private Boolean allowed;
	private boolean fareOutdated = false;
	private boolean rememberChoice = false;

	/**
	 * Only the first item's sell status is checked, and the user's sellable flag must also be set.
	 * An outdated fare or an empty or null list makes this false.
	 */
	private boolean isSellable() {
		return !fareOutdated && items != null && !items.isEmpty() && sellable && items.get(0).getSellStatus() == Product.SellStatus.SELLABLE;
	}

	// API response handlers
	private void onFaresLoaded(List products) {
		if (isScreenEmpty()) {
			return;
		}

		getScreen().onReady();
		// Passes null as the reference item when the cart is empty, which makes computeAllowed
		// return null.
		allowed = computeAllowed(items.isEmpty() ? null : items.get(0), products);
		getScreen().setAllowed(allowed);

		// Offers load after the fare request whether it succeeds or fails; onFaresError does the
		// same.
		loadOffers();
	}

	private void onFaresError(Throwable error) {
		if (isScreenEmpty()) {
			return;
		}

		getScreen().onReady();
		allowed = null;
		getScreen().setAllowed(allowed);

		loadOffers();
	}

	private void onPaymentUrlReceived(JSONObject result) {
		if (isScreenEmpty()) {
			return;
		}

		setLoading(false);
		// Takes the value with an empty-string default and stores it in the session before the
		// payment navigation event is sent.
		String purchaseId = result.optString("paymentUrl", "");

		cartService.putSessionValue("d58e38517bd1b835bff0b701b549074fc55ef536", purchaseId);
		sendEvent(1, NavigationEvent.DONE_MOVE_TO_PAYMENT_STEP);
	}

	private void onPaymentError(Throwable error) {
		if (isScreenEmpty()) {
			return;
		}

		setLoading(false);
		handleError(error);
	}

	private void onOffersLoaded(List result) {
		if (isScreenEmpty()) {
			return;
		}

		setLoading(false);
		if (result.size() == 0) {
			getScreen().showNoOffers();
		} else {
			// The first offer is preselected and marked pending, and the remember choice is
			// cleared, as setPendingSelection(true) would do.
			pendingSelection = true;
			rememberChoice = false;
			selectedOffer = (BankCard) result.get(0);
			getScreen().showSelectedOffer(selectedOffer.getOfferCode(), true);
			getScreen().updateSelection(false, rememberChoice);
		}
	}

	private void onOffersError(Throwable error) {
		if (isScreenEmpty()) {
			return;
		}

		setLoading(false);
		// Wrapping sends the error to showWrappedError with its code, so the status-code switch in
		// handleError is skipped.
		handleError(new WrappedError(error));
	}

	private void submitAddress(BankCard offer, List<Product> items, JSONObject address) {
		if (isScreenEmpty()) {
			return;
		}

		// While inProgress is true, onNextClicked and onBackPressed do nothing; the response
		// handlers reset it.
		setLoading(true);
		navigate(
			cartService.submitRequest(
				offer,
				items,
				address.optString("street"), address.optString("zipcode"), address.optString("city"), address.optString("country"),
				true)
				.subscribe(
					response -> onPaymentUrlReceived(response),
					error -> onPaymentError(error))
		);
	}

	/**
	 * Returns null when there is no reference item or no list. Otherwise it returns false as soon
	 * as any item compares below the reference, and true if none does.
	 */
	private Boolean computeAllowed(Product first, List<Product> items) {
		if (first == null) {
			return null;
		}

		if (items == null || items.size() == 0) {
			return null;
		}

		for (Product item: items) {
			if ( item.compareTo(first) < 0) {
				return false;
			}
		}

		return true;
	}

	private void loadOffers() {
		if (isScreenEmpty()) {
			return;
		}

		setLoading(true);
		navigate(
			cartService.fetchEntries()
				.subscribe(
					result -> onOffersLoaded(result),
					error -> onOffersError(error))
		);
	}

	/**
	 * true shows the busy state through onCancel and false shows the ready state through onReady;
	 * inProgress mirrors the flag.
	 */
	private void setLoading(boolean flag) {
		if (isScreenEmpty()) {
			return;
		}

		CartView view = getScreen();

		if (flag) {
			view.onCancel();
		} else {
			view.onReady();
		}
		inProgress = flag;
	}

	/**
	 * Sums getDiscount of each item; for example, discounts of 2.5 and 1.0 give 3.5. An empty list
	 * gives 0.
	 */
	private double computeTotal(List<Product> items) {
		double result = 0;
		for (int i = 0; i < items.size(); i++) {
			result += items.get(i).getDiscount();
		}

		return result;
	}

	private void commitBillingStep(BankCard selectedOffer, List<Product> items, boolean pendingSelection, boolean rememberSelection) {
		if (isScreenEmpty()) {
			return;
		}

		// The billing step gets the items, the pending flag, the offer and the remember flag
		// through the session, all written before the event.
		cartService.putSessionValue("55b15af9930ba145559783b2b74b772c9b12cfb1", items);
		cartService.putSessionValue("9631041b1ede631d0c02891416ce0b9027c27296", pendingSelection);
		cartService.putSessionValue("c4156d006ef767deacdeac8b158e18ece645f73c", selectedOffer);
		cartService.putSessionValue("9713b723481705b252754c3a95ea73d638c3cf3d", rememberSelection);

		sendEvent(1, NavigationEvent.DONE_MOVE_TO_BILLING_STEP);
	}

	// error handler
	private void handleError(Throwable error) {
		if (isScreenEmpty()) {
			return;
		}

		// A WrappedError is checked first. ApiException codes are then matched by the switch,
		// unlisted codes go to onProgress, and any other error gives onProgress(0).
		if (error instanceof WrappedError) {
			WrappedError wrapped = (WrappedError) error;
			getScreen().showWrappedError(wrapped.errorCode);
		} else if (error != null && error instanceof ApiException) {
			ApiException exception = (ApiException) error;

			switch (exception.getCode()) {
				case 99:
				case 598:
					// The null check comes first, so the comparison with 346 is made only when an
					// additional code is present.
					if (exception.getAdditionalErrorCode() != null && exception.getAdditionalErrorCode() == 346) {
						getScreen().showSpecialError(exception.getMessage());
					} else {
						getScreen().showError(exception.getMessage());
					}
					break;

				case 3:
					getScreen().showUnavailable();
					break;

				case -124:
				case 972:
					getScreen().showGenericError();
					break;

				case 327:
				case 3272:
					// Setting fareOutdated makes isSellable false until start resets it, so
					// onNextClicked then shows the no-sellable-items message.
					fareOutdated = true;
					if (exception.getCode() == 3272) {
						getScreen().showAddressRequired();
					} else {
						getScreen().showPriceChanged();
					}
					break;

				default:
					getScreen().onProgress(exception.getCode());
			}
		} else {
			getScreen().onProgress(0);
		}
	}

	// helpers
	private JSONObject getBillingData() {
		return cartService.getStatus();
	}

	private boolean checkPreconditions() {
		if (isScreenEmpty()) {
			return false;
		}

		// The list must be present, be a List, and be either empty or start with a Product. Only
		// the first element's type is checked.
		Object data = cartService.getSessionValue("55b15af9930ba145559783b2b74b772c9b12cfb1");

		if (data == null) {
			getScreen().onResult("conditions initiales minimales de CartPresenter non remplies: données necessaires nulles", true);
		} else if (!(data instanceof List)) {
			getScreen().onResult("conditions initiales minimales de CartPresenter non remplies: données necessaires du mauvais type", true);
		} else {
			List list = (List) data;

			if (list.size() == 0 || list.get(0) instanceof Product) return true;

			getScreen().onResult("conditions initiales minimales de CartPresenter non remplies: données nécessaires vides ou remplies avec un contenu du mauvais type ", true);
		}

		return false;
	}

	// Events
	public void onBackPressed() {
		if (isScreenEmpty()) {
			return;
		}

		// Back is ignored while a request is in progress.
		if (!inProgress) {
			sendEvent(1, NavigationEvent.BACK);
		}
	}

	public void setRememberChoice(boolean flag) {
		if (isScreenEmpty()) {
			return;
		}

		rememberChoice = flag;
	}

	public void setSellable(boolean flag) {
		if (isScreenEmpty()) {
			return;
		}

		sellable = flag;
		getScreen().setSellableState(isSellable());
	}

	public void onRetryClicked() {
		if (isScreenEmpty()) {
			return;
		}

		getScreen().showRetry();
	}

	public void onNextClicked() {
		if (isScreenEmpty()) {
			return;
		}

		if (inProgress) {
			return;
		}

		final JSONObject request = getBillingData();

		// Order matters: a cleared user flag is reported first, then any other sellability
		// failure. A pending offer with non-empty billing data is submitted directly; every other
		// case saves the state and goes to billing.
		if (!sellable) {
			getScreen().showNotSellable();
		} else if (!isSellable()) {
			getScreen().showNoSellableItems();
		} else if (pendingSelection && selectedOffer != null && request.length() != 0) {
			submitAddress(selectedOffer, items, request);
		} else {
			commitBillingStep(selectedOffer, items, pendingSelection, rememberChoice);
		}
	}

	public void onQuantityChanged(int position, boolean increment) {
		if (isScreenEmpty()) {
			return;
		}

		// An index outside the list throws; a null entry only reports onProgress(0).
		Product item = items.get(position);
		if (item == null) {
			getScreen().onProgress(0);
			return;
		}
		// Clamps one step from getPosition(). Incrementing from 4 with a maximum of 5 gives 5, and
		// from 5 it stays 5. Decrementing from 1 with a limit of 1 gives max(0, 1) = 1.
		int quantity = increment ? Math.min(item.getPosition() + 1, item.getMaxQuantityPerOrder()) :
			Math.max(item.getPosition() - 1, item.getPurchaseLimit());

		item.setQuantity(quantity);
		CartView view = getScreen();
		view.updateItems(items, computeTotal(items));
	}

	public void reload() {
		if (isScreenEmpty()) {
			return;
		}

		loadOffers();
	}

	public void setPendingSelection(boolean flag) {
		if (isScreenEmpty()) {
			return;
		}

		pendingSelection = flag;
		// Marking an offer pending clears the remember choice, and the screen receives the inverse
		// of pendingSelection.
		if (flag) {
			rememberChoice = false;
		}
		getScreen().updateSelection(!pendingSelection, rememberChoice);
	}

	public void onOutdatedFare() {
		if (isScreenEmpty()) {
			return;
		}

		sendEvent(1, NavigationEvent.OUTDATED_FAREOFFER_PROBLEM);
	}

	// Presenter Lifecycle
	public CartPresenter(TicketService cartService, UserSessionManager userSessionManager, ProductRepository fareRepository) {
		this.cartService = cartService;
		this.userSession = userSessionManager;
		this.fareRepository = fareRepository;

		// Puts every field into its reset state before start runs.
		clearEventPending();
	}

	@Override
	public void start() {
		// check preconditions
		if (!checkPreconditions()) return;

		// Reapplies the stored loading state to a newly attached screen.
		setLoading(inProgress);
		fareOutdated = false;
		cartService.setLanguage(LanguageProvider.getLanguage());
		fareRepository.setLanguage(LanguageProvider.getLanguage());
		userSession.setLanguage(LanguageProvider.getLanguage());

		// A null list means the first start since a reset. Otherwise the screen is rebuilt from
		// the retained fields with no requests.
		if (items == null) {
			// The unchecked cast depends on checkPreconditions having seen a List of Product.
			items = (List<Product>) cartService.getSessionValue("55b15af9930ba145559783b2b74b772c9b12cfb1");
			getScreen().showItems(items, computeTotal(items));
			if (userSession.hasUserSession()) {
				// Shows the busy state without setting inProgress while fares load.
				getScreen().onCancel();
				navigate(
					fareRepository.fetchProductList(3)
						.subscribe(
							result -> onFaresLoaded(result),
							error -> onFaresError(error))
				);
			} else {
				allowed = null;
				getScreen().setAllowed(allowed);
				loadOffers();
			}
		} else {
			if (selectedOffer != null) {
				getScreen().showSelectedOffer(selectedOffer.getOfferCode(), pendingSelection);
			}
			getScreen().updateSelection(selectedOffer == null, rememberChoice);
			getScreen().showItems(items, computeTotal(items));
			getScreen().setSellableEnabled(sellable);
			getScreen().setSellableState(isSellable());
			getScreen().setAllowed(allowed);
		}
	}

	@Override
	public void clearEventPending() {
		super.clearEventPending();

		inProgress = false;
		pendingSelection = false;
		sellable = false;
		items = null;
		lastMessage = null;
		lastError = null;
		selectedOffer = null;
		fareOutdated = false;
		rememberChoice = false;
		allowed = null;
	}

	// exception management
	private class WrappedError extends Exception {
		/**
		 * Stays -1 unless the wrapped error is an ApiException.
		 */
		public int errorCode = -1;

		public WrappedError(Throwable error) {
			super(error.getMessage());
			if (error instanceof ApiException) {
				errorCode = ((ApiException) error).getCode();
			}
		}
	}
}
