/*
 * Drives a ticket list screen: it loads the user's status record and then the product list, and
 * caches both so refresh can redraw them until clearEventPending empties the cache. Loads chain
 * through callbacks: fetchStatus ends in onDetailsLoaded or onDetailsError, both of which call
 * loadTickets, whose result lands in onTicketsLoaded or onTicketsError. Buying checks the cart
 * options for an item with the same validity days and sends a navigation event. Load, sync, cart
 * and purchase failures all go through handleError, and preference flags remember one-time notices
 * and a start counter.
 */
package com.ralsadex.eticket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import surpass.app.data.common.brick.model.BasicUser;

public class TicketListPresenter extends LoadingPresenter<TicketListView>
{
    public enum NavigationTarget
    {
        GO_TO_FAREOFFER,
        GO_TO_PURCHASE_WITH_CART,
        CANCEL,
        SYNC_NOTIFICATION
    }

    private TicketService cartService;
    private UserSessionManager session;
    private ProductRepository dataSource;
    private BasicUser user;
    private Product selectedTicket;
    private boolean loading2 = false;
    /**
     * Status record from fetchStatus; it is null until loaded and after clearEventPending, and
     * refresh refetches while it or tickets is null.
     */
    private Record entitlement = null;
    private List<Product> tickets = null;
    /**
     * Set by matchSeason once any option has the requested validity days, cleared only by a lookup
     * error, and returned by isMatched.
     */
    private boolean hasMatch = false;

    public TicketListPresenter(ProductRepository dataSource, UserSessionManager session, TicketService cartService)
    {
        this.dataSource=dataSource;
        this.session=session;
        this.cartService=cartService;
        // The override dereferences all three collaborators, so it must run after they are
        // assigned; it also starts the cache empty.
        clearEventPending();
    }

    private boolean hasItemInCart()
    {
        if(tickets==null)
            return false;

        for (Product ticket : tickets)
            if (ticket.isAvailable())
                return true;

        return false;
    }

    private void handleError(Throwable t)
    {
        if(isScreenEmpty())
            return;

        // Any Throwable that is not an ApiException is reported as onProgress(0).
        if (!(t instanceof ApiException))
        {
            getScreen().onProgress(0);
            return;
        }

        ApiException ex = (ApiException) t;

        // Codes 99 and 598 show the exception's message, -124 and 972 the no-connection view, -125
        // the server error view, 3 clears the list, and any other code goes to onProgress
        // unchanged, so code 41 gives onProgress(41).
        switch (ex.getCode())
        {
            case 99:
            case 598:
                getScreen().onError(ex.getMessage());
                return;
            case -124:
            case 972:
                getScreen().showNoConnection();
                break;
            case -125:
                getScreen().showServerError();
                break;
            case 3:
                getScreen().clearItems();
                return;

            default:
                getScreen().onProgress(ex.getCode());
        }
    }

    /**
     * Sums the quantities of every entry sharing the ticket's validity days, the ticket itself
     * included: entries of 30, 30 and 7 days holding 1, 2 and 5 give 3 for a 30-day ticket.
     */
    private int countMatchingQuantity(Product ticket, List<Product> tickets)
    {
        int count=0;

        for (Product cartItem : tickets)
            if (cartItem.getValidityDays()==ticket.getValidityDays())
                count +=cartItem.getQuantity();

        return count;
    }

    private void matchSeason(int days, List<Product> results)
    {
        for (Product ticket : results)
            if (ticket.getValidityDays() == days)
                hasMatch=true;
    }

    private void onMatchError(Throwable e)
    {
        hasMatch=false;
    }

    /**
     * Only the first option with the same validity days is used: it is stored alone in a one-item
     * list as a session value, and a monthly or yearly season item also stores its validity days.
     */
    private void onCartChecked(Product ticket, List<Product> results)
    {
        if(isScreenEmpty())
            return;

        setLoading(false);
        boolean existsSameItem=false;
        boolean existsSeason=false;

        for (Product cartItem : results)
        {
            if (cartItem.getValidityDays()!=ticket.getValidityDays())
                continue;

            existsSameItem =true;

            List<Product> cart=new ArrayList<>();
            cart.add(cartItem);
            cartService.putSessionValue("55b15af9930ba145559783b2b74b772c9b12cfb1", cart);

            if (cartItem.getProductType() == Product.ProductType.SEASON && (cartItem.getPeriodicity() == Product.Periodicity.MONTHLY || cartItem.getPeriodicity() == Product.Periodicity.YEARLY))
            {
                existsSeason=true;
                cartService.putSessionValue("86f5c437d6bab6769e7877dd8531e3bb7d68cecb", cartItem.getValidityDays());
            }
            break;
        }

        // A match that is not a monthly or yearly season goes to purchase with the cart, no match
        // reports progress 0, and a season match goes to the fare offer, so a 30-day monthly
        // SEASON option for a 30-day ticket sends GO_TO_FAREOFFER.
        if (existsSameItem && !existsSeason)
        {
            sendEvent(0, NavigationTarget.GO_TO_PURCHASE_WITH_CART);
            return;
        }

        if (!existsSeason)
        {
            getScreen().onProgress(0);
            return;
        }

        sendEvent(0, NavigationTarget.GO_TO_FAREOFFER);
    }

    private void onCartCheckError(Throwable e)
    {
        if(isScreenEmpty())
            return;

        setLoading(false);
        handleError(e);
    }

    private void syncNotifications()
    {
        if(isScreenEmpty())
            return;

        // Loading is cleared around the event and set again for the status fetch, whose success
        // leads through onDetailsLoaded to loadTickets(1).
        setLoading(false);
        sendEvent(0, NavigationTarget.SYNC_NOTIFICATION);
        setLoading(true);

        navigate(dataSource.fetchStatus(1).
                subscribe((ret) -> onDetailsLoaded(ret), (throwable) -> onDetailsError(throwable)));
    }

    private void onSyncError(Throwable e)
    {
        if(isScreenEmpty())
            return;

        setLoading(false);
        handleError(e);
    }

    private void onSyncDone()
    {
        if(isScreenEmpty())
            return;

        setLoading(false);
        loadTickets(2);
    }

    private void onNotifyError(Throwable e)
    {
        if(isScreenEmpty())
            return;

        setLoading(false);
        handleError(e);
    }

    private void onTicketsLoaded(List<Product> data)
    {
        if(isScreenEmpty())
            return;

        setLoading(false);

        // The last sync date is shown only once: the flag is set after showing it, and it stays
        // unset while no sync date exists.
        if(!dataSource.getPreferenceStore().getBoolean("42f601ac1cdc5544e78a97a7340c6c563ffba827", false) && session.getLastSyncDate()!=null)
        {
            getScreen().showDate(session.getLastSyncDate());
            dataSource.getPreferenceStore().putBoolean("42f601ac1cdc5544e78a97a7340c6c563ffba827", true);
        }

        tickets = data;

        if(tickets.size()==0)
        {
            getScreen().setEnabledState(true);
            return;
        }

        getScreen().setEnabledState(false);
        getScreen().showItems(tickets);
    }

    private void onTicketsError(Throwable e)
    {
        if(isScreenEmpty())
            return;

        setLoading(false);
        handleError(e);
        getScreen().hideContent();
    }

    private void onDetailsLoaded(Record data)
    {
        if(isScreenEmpty())
            return;

        setLoading(false);
        entitlement = data;
        getScreen().showUser(user, entitlement);
        // The screen refreshes when the record is active or valid. The busy state is set only
        // while the notice flag is unset, so valid but inactive gives setBusy(true) and active
        // gives setBusy(false).
        boolean ent=entitlement.isActive()||entitlement.isValid();
        getScreen().setRefreshing(ent);

        if(!cartService.getPreferenceStore().getBoolean("cbc298674ffa0d10097f5165451f4bd59801fac0", false) && ent)
            getScreen().setBusy(!entitlement.isActive());

        loadTickets(1);
    }

    private void onDetailsError(Throwable e)
    {
        if(isScreenEmpty())
            return;

        setLoading(false);
        // A failed status load still reloads the tickets, with target 2 instead of the 1 used
        // after success.
        handleError(e);
        getScreen().setVisibleState(true);
        loadTickets(2);
    }

    private void loadTickets(Integer target)
    {
        setLoading(true);

        navigate(dataSource.fetchProductList(target).
                subscribe((data) -> onTicketsLoaded(data), (err) -> onTicketsError(err)));
    }

    // Returns the last known result; the lookup started here completes asynchronously
    public boolean isMatched(int days)
    {
        navigate(cartService.fetchOptions().
                subscribe((data) -> matchSeason(days, data), (throwable) -> onMatchError(throwable)));

        return hasMatch;
    }

    public void dismissNotice()
    {
        if(isScreenEmpty())
            return;

        cartService.getPreferenceStore().putBoolean("cbc298674ffa0d10097f5165451f4bd59801fac0", false);
        getScreen().setBusy(entitlement.isValid());
    }

    public void onTicketClicked(int index)
    {
        // Rejects a null list and any index outside 0 to size-1; the item is passed to the screen,
        // and the cached list is left as it is.
        if(isScreenEmpty() || tickets==null || index<0 || index>=tickets.size())
            return;

        getScreen().removeItem(tickets.get(index));
    }

    public void onTicketSelected(int index)
    {
        if(isScreenEmpty() || tickets==null || index<0 || index>=tickets.size())
            return;

        selectedTicket = tickets.get(index);

        // If any ticket in the list is available, the done view is shown instead; otherwise only a
        // non-transferable selection is shown, and the selection is kept for purchaseSelected
        // either way.
        if(hasItemInCart())
        {
            getScreen().showDone();
            return;
        }

        if (!selectedTicket.isTransferable())
            getScreen().showItem(selectedTicket);
    }

    public void goToFareOffer()
    {
        if(isScreenEmpty())
            return;

        sendEvent(0, NavigationTarget.GO_TO_FAREOFFER);
    }

    public void onBuyClicked(int index)
    {
        if(isScreenEmpty() || tickets==null || index<0 || index>=tickets.size())
            return;

        Product ticket=tickets.get(index);
        int count = countMatchingQuantity(ticket, tickets);

        // No cart check runs once the summed quantity reaches the ticket's minimum; with a minimum
        // of 3 and a count of 2, options are fetched and onCartChecked picks the navigation.
        if (count>=ticket.getMinQuantity())
            return;

        setLoading(true);

        navigate(cartService.fetchOptions().
                subscribe((data) -> onCartChecked(ticket, data), (err) -> onCartCheckError(err)));
    }

    public void sync()
    {
        if(isScreenEmpty())
            return;

        setLoading(true);
        navigate(cartService.fetchConfig().
            subscribe(() -> syncNotifications(), (e) -> onSyncError(e)));
    }

    public void markNotified()
    {
        // Sets the same flag that onNotifyDismissed sets and that start reads to suppress the
        // empty view.
        cartService.getPreferenceStore().putBoolean("97c754f96b72ad95658efec56a0086758c16c930", true);
    }

    public void purchaseSelected()
    {
        if(isScreenEmpty() || selectedTicket==null)
            return;

        setLoading(true);

        navigate(dataSource.purchase(selectedTicket).
            subscribe(() -> onSyncDone(), (e) -> onNotifyError(e)));
    }

    public void onNotifyDismissed()
    {
        cartService.getPreferenceStore().putBoolean("97c754f96b72ad95658efec56a0086758c16c930", true);
        getScreen().showProgress();
    }

    public void refresh()
    {
        if(isScreenEmpty())
            return;

        if(!session.hasUserSession())
        {
            getScreen().setEnabledState(true);
            getScreen().showUser(null, null);
            return;
        }

        setLoading(isLoading());
        getScreen().setEnabledState(false);
        getScreen().setVisibleState(false);
        user = session.getUser();

        if (user.isCorrupted())
        {
            getScreen().onFinish();
            return;
        }

        // A missing list or record starts a fresh status load unless one is already running, and
        // that chain fills both caches; otherwise the cached record and list are drawn again under
        // the same notice rules as onDetailsLoaded.
        if ((tickets==null || entitlement==null) && !isLoading())
        {
            setLoading(true);

            navigate(dataSource.fetchStatus(1).subscribe((ret) -> onDetailsLoaded(ret), (throwable) -> onDetailsError(throwable)));
            return;
        }

        if (entitlement!=null)
        {
            getScreen().showUser(user, entitlement);
            if (tickets!=null)
            {
                getScreen().showItems(tickets);
                getScreen().setEnabledState(tickets.size()==0);
            }
            boolean ent=entitlement.isActive()||entitlement.isValid();
            getScreen().setRefreshing(ent);

            if(!cartService.getPreferenceStore().getBoolean("cbc298674ffa0d10097f5165451f4bd59801fac0", false) && ent)
                getScreen().setBusy(!entitlement.isActive());
        }
    }

    public void acceptNotice()
    {
        // Sets the notice flag that onDetailsLoaded and refresh check, and starts a sync only for
        // a loaded, valid record.
        cartService.getPreferenceStore().putBoolean("cbc298674ffa0d10097f5165451f4bd59801fac0", true);

        if(entitlement==null || !entitlement.isValid())
            return;

        sync();
    }

    @Override
    public void start()
    {
        boolean no=cartService.getPreferenceStore().getBoolean("97c754f96b72ad95658efec56a0086758c16c930", false);
        // Each start adds one to the stored counter, so a stored 9 becomes 10 and reaches the
        // threshold below.
        int errorRow=cartService.getPreferenceStore().getInt("1cdce6ecfb5f3ef300804973d150a885542b308b", 0)+1;
        cartService.getPreferenceStore().putInt("1cdce6ecfb5f3ef300804973d150a885542b308b", errorRow);
        // At 10 or more counted starts, with the notify flag unset, the empty view is shown once
        // and the counter restarts at 0.
        if (errorRow >= 10 && !no)
        {
            getScreen().showEmpty();
            cartService.getPreferenceStore().putInt("1cdce6ecfb5f3ef300804973d150a885542b308b", 0);
        }
    }

    @Override
    public void clearEventPending()
    {
        super.clearEventPending();
        // Dropping the cached record and list makes the next refresh fetch both again; the current
        // language is then pushed to all three services.
        entitlement=null;
        tickets=null;
        user=null;
        selectedTicket=null;
        cartService.setLanguage(LanguageProvider.getLanguage());
        dataSource.setLanguage(LanguageProvider.getLanguage());
        session.setLanguage(LanguageProvider.getLanguage());
    }

}
