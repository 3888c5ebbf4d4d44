package com.ralsadex.eticket;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the Shop tab. It loads the basins of fare offers, shows one page per basin and
 * keeps one ShopController per page; a controller's add to cart ends in GO_TO_PURCHASE.
 */
public class ShopHost extends ScreenViewModel<ShopView> {

    public enum NavigationTarget {
        GO_TO_PURCHASE
    }

    private TicketService ticketService;
    private List<TicketCategory> basins = null;
    private final List<ShopController> controllers = new ArrayList<>();

    public ShopHost(TicketService ticketService) {
        this.ticketService = ticketService;
    }

    /**
     * The basins are loaded once; a later start shows the pages already built.
     */
    @Override
    public void start() {
        if (isScreenEmpty()) {
            return;
        }
        ticketService.setLanguage(LanguageProvider.getLanguage());
        if (basins == null) {
            load();
        } else {
            showBasins(false);
        }
    }

    public void retry() {
        if (isScreenEmpty()) {
            return;
        }
        load();
    }

    /**
     * Called when the Shop tab's view goes; the controllers keep their pages' offers.
     */
    public void unbind() {
        for (ShopController controller : controllers) {
            controller.detachView();
        }
    }

    /**
     * Null for an index without a page.
     */
    public ShopController getController(int index) {
        if (index < 0 || index >= controllers.size()) {
            return null;
        }
        return controllers.get(index);
    }

    /**
     * The cart is in the session; the main screen opens the purchase.
     */
    void openPurchase() {
        sendEvent(0, NavigationTarget.GO_TO_PURCHASE);
    }

    TicketService getTicketService() {
        return ticketService;
    }

    private void load() {
        getScreen().showLoading();
        navigate(ticketService.fetchRecords()
                .subscribe(result -> onBasinsLoaded(result),
                        error -> onBasinsError(error)));
    }

    /**
     * New controllers, so the pages are built again.
     */
    private void onBasinsLoaded(List<TicketCategory> result) {
        if (isScreenEmpty()) {
            return;
        }
        basins = result;
        controllers.clear();
        for (TicketCategory basin : basins) {
            controllers.add(new ShopController(this, basin.getSections()));
        }
        showBasins(true);
    }

    private void showBasins(boolean forceUpdate) {
        List<String> names = new ArrayList<>();
        for (TicketCategory basin : basins) {
            names.add(basin.getName());
        }
        // The tab shown before a reload stays selected.
        int selectedTab = getScreen().getSelectedTab();
        getScreen().showPages(names, forceUpdate);
        if (names.size() < 2) {
            getScreen().hideTabs();
        }
        if (selectedTab > 0 && selectedTab < names.size()) {
            getScreen().showPage(selectedTab);
        }
    }

    private void onBasinsError(Throwable error) {
        if (isScreenEmpty()) {
            return;
        }
        if (!(error instanceof ApiException)) {
            getScreen().popDeveloperError("" + error, false);
            getScreen().showError(0);
            return;
        }
        int code = ((ApiException) error).getCode();
        switch (code) {
            case 3:
                getScreen().showNoConnection();
                break;
            case -124:
            case 972:
                getScreen().showTimeoutError();
                break;
            case -2:
            case 599:
                getScreen().showServerUnavailable();
                break;
            case 99:
            case 598:
                getScreen().showMessage(error.getMessage());
                getScreen().showError(code);
                break;
            default:
                getScreen().showError(code);
        }
    }
}
