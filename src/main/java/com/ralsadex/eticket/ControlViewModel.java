package com.ralsadex.eticket;

import java.util.List;

/**
 * Presenter of the main screen: keeps the tab shown, the NFC header and the screens opened from
 * the tabs, and creates the tabs' presenters from its services.
 */
public class ControlViewModel extends ScreenViewModel<MainView> {
    private static final int TAB_HOME = 0;
    private static final int TAB_SHOP = 1;
    private static final int TAB_CONTROL = 2;
    private static final int TAB_USER = 3;
    private static final int TAB_MORE = 4;

    ProductRepository productRepository;
    UserSessionManager sessionManager;
    TicketService ticketService;
    NfcReaderApi nfcReaderApi;
    TicketSource ticketSource;
    NotificationScheduling notificationScheduling;

    private TicketListPresenter ticketListPresenter;
    private ControlPresenter controlPresenter;
    private UserPresenter userPresenter;
    private MorePresenter morePresenter;
    private ShopHost shopPresenter;
    private int currentTab = TAB_HOME;
    /**
     * The permissions and the topology download are asked for on the first start only.
     */
    private boolean started = false;

    public ControlViewModel(ProductRepository productRepository, UserSessionManager sessionManager, TicketService ticketService,
                            NfcReaderApi nfcReaderApi, TicketSource ticketSource, NotificationScheduling notificationScheduling) {
        this.productRepository = productRepository;
        this.sessionManager = sessionManager;
        this.ticketService = ticketService;
        this.nfcReaderApi = nfcReaderApi;
        this.ticketSource = ticketSource;
        this.notificationScheduling = notificationScheduling;
    }

    private void showTab(int tab) {
        currentTab = tab;
        if (isScreenEmpty()) return;
        switch (tab) {
            case TAB_SHOP:
                getScreen().showShopTab();
                break;
            case TAB_CONTROL:
                getScreen().showControlTab();
                break;
            case TAB_USER:
                UserPresenter shownBefore = userPresenter;
                getScreen().showUserTab();
                // A tab shown again keeps its views, so its profile is read again.
                if (shownBefore != null) shownBefore.loadUser();
                break;
            case TAB_MORE:
                getScreen().showMoreTab();
                break;
            default:
                getScreen().showHomeTab();
                break;
        }
    }

    private void updateNfcHeader() {
        if (isScreenEmpty()) return;
        getScreen().setNfcHeaderVisible(!nfcReaderApi.isNfcEnabled());
    }

    /**
     * Puts the enrolment mode RegisterActivity starts from in the session, then opens it. Mode 3
     * is account creation followed by the profile; its connect form continues as mode 7.
     */
    private void openRegistration(int enrollMode) {
        if (isScreenEmpty()) return;
        sessionManager.putSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3", enrollMode);
        getScreen().openRegistration();
    }

    /**
     * Contracts on the card changed: the next Home refresh reads them again.
     */
    private void resetTicketList() {
        if (ticketListPresenter != null) ticketListPresenter.clearEventPending();
    }

    private void onMoreEvent(int eventId, Object args) {
        if (isScreenEmpty()) return;
        switch ((MorePresenter.Destination) args) {
            case FAQ:
                getScreen().openHelpDetails();
                break;
            case CONTACT:
                getScreen().openSupportDetails();
                break;
            case TERMS:
                getScreen().openTermsDetails();
                break;
            case LEGAL_MENTION:
                getScreen().openProfileDetails();
                break;
            case WEBSITE:
                getScreen().openLegalUrl(0);
                break;
            case CONDITIONS:
                getScreen().openLegalUrl(1);
                break;
            case PRIVACY:
                getScreen().openLegalUrl(2);
                break;
        }
    }

    private void onTicketListEvent(int eventId, Object args) {
        if (isScreenEmpty()) return;
        switch ((TicketListPresenter.NavigationTarget) args) {
            case GO_TO_PURCHASE_WITH_CART:
                getScreen().openPurchase();
                break;
            case GO_TO_FAREOFFER:
                showTab(TAB_SHOP);
                break;
            case SYNC_NOTIFICATION:
                scheduleExpiryNotifications();
                break;
            case CANCEL:
                break;
        }
    }

    /**
     * Schedules the expiry reminder of each contract on the card, read again after a sync.
     */
    private void scheduleExpiryNotifications() {
        navigate(productRepository.fetchProductList(2).subscribe(contracts -> onContractsForNotification(contracts),
                error -> EticketLog.logError("scheduleExpiryNotifications", getClass(), error)));
    }

    private void onContractsForNotification(List<Product> contracts) {
        for (Product contract : contracts) {
            notificationScheduling.scheduleNotification(new ExpiryNotification(contract.getName()), contract);
        }
    }

    @Override
    public void start() {
        if (isScreenEmpty()) return;
        // Set by the launcher shortcut's landing screen: this start shows the Control tab.
        if (Boolean.TRUE.equals(nfcReaderApi.getSessionValue("67b1266e2c4d6373809cb0811cd3331fc3b54c00"))) {
            nfcReaderApi.putSessionValue("67b1266e2c4d6373809cb0811cd3331fc3b54c00", null);
            currentTab = TAB_CONTROL;
        }
        showTab(currentTab);
        updateNfcHeader();
        if (started) return;
        started = true;
        getScreen().requestAppPermissions(nfcReaderApi.getTypeNames(0));
        navigate(ticketSource.getTicket().subscribe(() -> EticketLog.logMessage("start", getClass(), null, "topology updated"),
                error -> EticketLog.logError("start", getClass(), error, "topology")));
    }

    public void onResume() {
        updateNfcHeader();
    }

    public void onBackPressed() {
        if (isScreenEmpty()) return;
        if (currentTab != TAB_HOME) {
            showTab(TAB_HOME);
            return;
        }
        getScreen().finish();
    }

    /**
     * Back from a validation at the gate: Home shows the contents the validation left.
     */
    public void onPostValidation() {
        resetTicketList();
        showTab(TAB_HOME);
    }

    public void onHomeSelected() {
        showTab(TAB_HOME);
    }

    public void onShopSelected() {
        showTab(TAB_SHOP);
    }

    public void onControlSelected() {
        showTab(TAB_CONTROL);
    }

    public void onUserSelected() {
        showTab(TAB_USER);
    }

    public void onMoreSelected() {
        showTab(TAB_MORE);
    }

    public void onNfcHeaderClicked() {
        if (isScreenEmpty()) return;
        if (nfcReaderApi.isNfcEnabled()) {
            updateNfcHeader();
            return;
        }
        getScreen().showNfcDisabledDialog();
    }

    public void onActivateNfcClicked() {
        if (isScreenEmpty()) return;
        getScreen().openNfcSettings();
    }

    public void onPurchaseResult(boolean purchased) {
        if (!purchased) return;
        resetTicketList();
        showTab(TAB_HOME);
    }

    /**
     * A finished registration or login: the card is enrolled, Home reads it.
     */
    public void onRegistrationResult(boolean registered) {
        sessionManager.putSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3", null);
        if (!registered) return;
        resetTicketList();
        showTab(TAB_HOME);
    }

    /**
     * A profile update (true) or a registration left before its end (false).
     */
    public void onWeakRegistrationResult(boolean updated) {
        sessionManager.putSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3", null);
        if (!updated) return;
        resetTicketList();
        showTab(TAB_USER);
    }

    /**
     * "Log in" on a details screen (the logged-out contact form) leads on to the registration
     * with the identity page; leaving the screen otherwise opens nothing.
     */
    public void onTermsDetailsResult(boolean cancelled) {
        if (cancelled) return;
        openRegistration(3);
    }

    public TicketListPresenter getTicketListPresenter() {
        if (ticketListPresenter == null) {
            ticketListPresenter = new TicketListPresenter(productRepository, sessionManager, ticketService);
            ticketListPresenter.setListener((eventId, args) -> onTicketListEvent(eventId, args));
        }
        return ticketListPresenter;
    }

    public ControlPresenter getControlPresenter() {
        if (controlPresenter == null) {
            controlPresenter = new ControlPresenter(productRepository, sessionManager);
        }
        return controlPresenter;
    }

    public UserPresenter getUserPresenter() {
        if (userPresenter == null) {
            userPresenter = new UserPresenter(sessionManager, productRepository);
            userPresenter.setListener((eventId, args) -> onUserEvent(eventId, args));
        }
        return userPresenter;
    }

    /**
     * The registration is opened in the enrolment mode the event id carries.
     */
    private void onUserEvent(int eventId, Object args) {
        if (isScreenEmpty()) return;
        switch ((UserPresenter.NavigationTarget) args) {
            case OPEN_REGISTRATION:
                openRegistration(eventId);
                break;
            case OPEN_BILLING_ADDRESS:
                getScreen().openBillingAddress();
                break;
            default:
                break;
        }
    }

    public MorePresenter getMorePresenter() {
        if (morePresenter == null) {
            morePresenter = new MorePresenter(nfcReaderApi);
            morePresenter.setListener((eventId, args) -> onMoreEvent(eventId, args));
        }
        return morePresenter;
    }

    public ShopHost getShopPresenter() {
        if (shopPresenter == null) {
            shopPresenter = new ShopHost(ticketService);
            shopPresenter.setListener((eventId, args) -> onShopEvent(args));
        }
        return shopPresenter;
    }

    private void onShopEvent(Object args) {
        if (!isScreenEmpty() && args == ShopHost.NavigationTarget.GO_TO_PURCHASE) {
            getScreen().openPurchase();
        }
    }
}
